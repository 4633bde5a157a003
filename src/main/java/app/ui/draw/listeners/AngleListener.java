/*
 * Turns angle seek bar progress into whole degrees with bounds 0 and 360. It clears the preview
 * brush's points, sets the brush angle, and shows the value with a degree sign; the jitter
 * listener follows the same steps.
 */
package app.ui.draw.listeners;

import android.widget.SeekBar;
import android.widget.TextView;

import com.solvalor.newpiceditorrepo.ui.draw.DrawImageFragment;

import app.common.SeekBarChangeListener;
import helpers.MathUtils;

public class AngleListener extends SeekBarChangeListener {
    public final DrawImageFragment drawImageFragment;
    public final TextView textview;

    public AngleListener(DrawImageFragment fragment, TextView textview) {
        this.drawImageFragment = fragment;
        this.textview = textview;
    }

    @Override
    public void onValueChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int angle = (int) drawImageFragment.fromPercent(progress, 0, 360);
        drawImageFragment.previewBrush.clearPoints();
        drawImageFragment.previewBrush.setAngle(angle);
        MathUtils.setValueText(angle, "\u00b0", textview);
    }

}
