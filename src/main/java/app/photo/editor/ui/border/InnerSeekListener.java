/*
 * Passes every progress change to onInnerSizeChanged unchanged, whether the user or code moved the
 * bar, since fromUser is not checked. The touch start and stop callbacks do nothing.
 */
package app.photo.editor.ui.border;

import android.widget.SeekBar;

/**
 * Sets the inner border's width from the bar's progress.
 */
public class InnerSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final BorderListener listener;

    public InnerSeekListener(BorderListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        listener.onInnerSizeChanged(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
