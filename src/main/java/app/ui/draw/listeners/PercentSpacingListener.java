/*
 * Maps spacing progress with bounds 10 and 200, clears the preview brush's points and sets its
 * percent spacing. Unlike the opacity listeners, the label shows the mapped spacing rather than
 * the raw progress.
 */
package app.ui.draw.listeners;

import android.widget.SeekBar;
import android.widget.TextView;

import com.solvalor.newpiceditorrepo.ui.draw.DrawImageFragment;

import app.common.SeekBarChangeListener;
import helpers.MathUtils;

public class PercentSpacingListener extends SeekBarChangeListener {
    public final DrawImageFragment drawImageFragment;
    public final TextView textview;

    public PercentSpacingListener(DrawImageFragment fragment, TextView textview) {
        this.drawImageFragment = fragment;
        this.textview = textview;
    }

    @Override
    public void onValueChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int spacing = (int) drawImageFragment.fromPercent(progress, 10, 200);
        drawImageFragment.previewBrush.clearPoints();
        drawImageFragment.previewBrush.setPercentSpacing(spacing);
        MathUtils.setValueText(spacing, " %", textview);
    }
}
