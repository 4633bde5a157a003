/*
 * Sends hardness slider events to the eraser panel's listener. Each change updates the label and
 * reports the value, and lifting the finger reports the release.
 */
package app.cut.tool;

import android.widget.SeekBar;

public class HardnessSeekListener implements SeekBar.OnSeekBarChangeListener {

    public final EraserFragment fragment;

    public HardnessSeekListener(EraserFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        fragment.hardnessText.setText(String.valueOf(progress));
        // Hardness progress sets the mask's blur radius in EraserToolListener.
        fragment.listener.onHardnessChanged(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        // Release removes the copied image view in EraserToolListener.
        fragment.listener.onHardnessReleased();
    }
}
