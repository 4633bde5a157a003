package app.photo.editor.ui.border;

import android.widget.SeekBar;

/**
 * Sets the corner radius or, inside, the inner border's opacity from the bar's progress.
 */
public class RadiusSeekListener implements SeekBar.OnSeekBarChangeListener {
    public final BorderListener listener;

    public RadiusSeekListener(BorderListener listener) {
        this.listener = listener;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        listener.onRadiusChanged(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
