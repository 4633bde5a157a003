/*
 * Mirrors the opacity bar into the count label and into the selected callout on every change,
 * whether the user or code moved the bar.
 */
package app.photo.editor.ui.callout.details;

import android.widget.SeekBar;

import com.solvalor.newpiceditorrepo.ui.callout.details.CalloutDetailsFragment;

/**
 * The opacity bar: sets the selected callout's opacity (0..100) and shows the number.
 */
public class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    public final CalloutDetailsFragment fragment;

    public SeekBarListener(CalloutDetailsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The label is updated even when no callout is selected, so it always shows the bar's
        // value.
        fragment.tvOpacityCount.setText(String.valueOf(progress));
        if (fragment.selectedCallout != null) {
            // The bar's value from 0 to 100 is passed on without scaling.
            fragment.selectedCallout.setOpacity(progress);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
