/*
 * Converts the angle-jitter seek bar's progress into whole degrees, using bounds 0 and 180 through
 * the draw fragment's fromPercent. It then clears the preview brush's points, applies the value to
 * that brush, and shows it with a degree sign.
 */
package app.ui.draw.listeners;

import android.widget.SeekBar;
import android.widget.TextView;

import com.solvalor.newpiceditorrepo.ui.draw.DrawImageFragment;

import app.common.SeekBarChangeListener;
import helpers.MathUtils;

public class AngleJitterListener extends SeekBarChangeListener {
    public final DrawImageFragment drawImageFragment;
    public final TextView textview;

    public AngleJitterListener(DrawImageFragment fragment, TextView textview) {
        this.drawImageFragment = fragment;
        this.textview = textview;
    }

    @Override
    public void onValueChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The int cast drops any fractional part of fromPercent's result.
        int angleJitter = (int) drawImageFragment.fromPercent(progress, 0, 180);
        drawImageFragment.previewBrush.clearPoints();
        drawImageFragment.previewBrush.setAngleJitter(angleJitter);
        MathUtils.setValueText(angleJitter, "\u00b0", textview);
    }

}
