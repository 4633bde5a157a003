/*
 * Maps brush opacity progress to an alpha with bounds 0 and 255, clears the preview brush's points
 * and sets its opacity.
 */
package app.ui.draw.listeners;

import android.widget.SeekBar;
import android.widget.TextView;

import com.solvalor.newpiceditorrepo.ui.draw.DrawImageFragment;

import app.common.SeekBarChangeListener;
import helpers.MathUtils;

public class OpacityBrushListener extends SeekBarChangeListener {
    public final DrawImageFragment drawImageFragment;
    public final TextView textview;

    public OpacityBrushListener(DrawImageFragment fragment, TextView textview) {
        this.drawImageFragment = fragment;
        this.textview = textview;
    }

    @Override
    public void onValueChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int alpha = (int) drawImageFragment.fromPercent(progress, 0, 255);
        drawImageFragment.previewBrush.clearPoints();
        drawImageFragment.previewBrush.setOpacityBrush(alpha);
        // The label shows the raw progress as a percent, while the brush receives the mapped
        // alpha.
        MathUtils.setValueText(progress, " %", textview);
    }

}
