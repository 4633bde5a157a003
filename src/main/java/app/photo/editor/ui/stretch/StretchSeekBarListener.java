/*
 * Passes moves of the restore bar to the stretch screen's deform filter. Each progress value
 * becomes an intensity from 0 to 1 and is queued on the image view as a deform action.
 */
package app.photo.editor.ui.stretch;

import android.widget.SeekBar;

import com.solvalor.newpiceditorrepo.ui.stretch.StretchActivity;

/**
 * The restore bar: moving it takes the picture from the last deform step (0) back towards the
 * undeformed picture (100).
 */
public class StretchSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final StretchActivity activity;

    public StretchSeekBarListener(StretchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // With no filter there is nothing to restore. The filter is checked again inside the
        // action because it may be gone when the queued action runs.
        if (activity.deformFilter == null) {
            return;
        }
        // Dividing by 100.0f keeps the fraction: progress 40 gives 0.4, where integer division
        // would give 0.
        final float intensity = progress / 100.0f;
        activity.imageView.queueDeformAction(true, () -> {
            if (activity.deformFilter != null) {
                activity.deformFilter.restoreWithIntensity(intensity);
            }
        });
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
