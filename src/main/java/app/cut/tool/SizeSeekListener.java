/*
 * Sends size slider events to the eraser panel's listener. Each change updates the label and
 * reports the value, and lifting the finger reports the release.
 */
package app.cut.tool;

import android.widget.SeekBar;

public class SizeSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final EraserFragment fragment;

    public SizeSeekListener(EraserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        fragment.sizeText.setText(String.valueOf(progress));
        // Size progress sets the mask's stroke width in EraserToolListener.
        fragment.listener.onSizeChanged(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Release removes the copied image view in EraserToolListener.
        fragment.listener.onSizeReleased();
    }
}
