/*
 * Maps brush-size progress to a pixel size with bounds 10 and 128, shows it with "px", and
 * rebuilds the preview brush's brush list at that size. The points are cleared and the view is
 * invalidated so the preview is redrawn.
 */
package app.ui.draw.listeners;

import android.widget.SeekBar;
import android.widget.TextView;

import com.solvalor.newpiceditorrepo.ui.draw.DrawImageFragment;

import app.common.SeekBarChangeListener;
import helpers.MathUtils;

public class BrushSizeListener extends SeekBarChangeListener {
    public final DrawImageFragment drawImageFragment;
    public final TextView textview;

    public BrushSizeListener(DrawImageFragment fragment, TextView textview) {
        this.drawImageFragment = fragment;
        this.textview = textview;
    }

    @Override
    public void onValueChanged(SeekBar seekBar, int progress, boolean fromUser) {
        int brushSize = (int) drawImageFragment.fromPercent(progress, 10, 128);
        drawImageFragment.previewBrush.clearPoints();
        MathUtils.setValueText(brushSize, "px", textview);
        // Passing the preview brush's own colour to makeListBrush keeps the chosen colour when
        // only the size changes.
        drawImageFragment.previewBrush.setListBrush(
                drawImageFragment.makeListBrush(brushSize, drawImageFragment.previewBrush.getColorBrush()));
        drawImageFragment.previewBrush.clearPoints();
        // invalidate requests a redraw that uses the rebuilt brush list.
        drawImageFragment.previewBrush.invalidate();
    }

}
