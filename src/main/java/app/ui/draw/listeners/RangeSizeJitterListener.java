/*
 * Shows the raw progress as a percent, clears the preview brush's points, and sets its size-jitter
 * range. That range is a float from fromPercent with the bounds passed as 1 first and 0.3 second,
 * in that order.
 */
package app.ui.draw.listeners;

import android.widget.SeekBar;
import android.widget.TextView;

import com.solvalor.newpiceditorrepo.ui.draw.DrawImageFragment;

import app.common.SeekBarChangeListener;
import helpers.MathUtils;

public class RangeSizeJitterListener extends SeekBarChangeListener {
    public final DrawImageFragment drawImageFragment;
    public final TextView textview;

    public RangeSizeJitterListener(DrawImageFragment fragment, TextView textview) {
        this.drawImageFragment = fragment;
        this.textview = textview;
    }

    @Override
    public void onValueChanged(SeekBar seekBar, int progress, boolean fromUser) {
        MathUtils.setValueText(progress, " %", textview);
        drawImageFragment.previewBrush.clearPoints();
        float sizeJitter = drawImageFragment.fromPercent(progress, 1f, 0.3f);
        drawImageFragment.previewBrush.setRangeSizeJitter(sizeJitter);
    }

}
