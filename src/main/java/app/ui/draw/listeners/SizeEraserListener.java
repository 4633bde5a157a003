/*
 * Drives the eraser size seek bar. It maps progress to a pixel size with bounds 1 and 128 and
 * applies it to the draw view, the size label and the circle preview. While the thumb is held, the
 * circle preview is shown; it is seeded with the current hardness and size on touch start and
 * hidden on release.
 */
package app.ui.draw.listeners;

import android.widget.SeekBar;

import com.solvalor.newpiceditorrepo.ui.draw.DrawImageFragment;

import helpers.MathUtils;

public class SizeEraserListener implements SeekBar.OnSeekBarChangeListener {
    public final DrawImageFragment drawImageFragment;

    public SizeEraserListener(DrawImageFragment fragment) {
        this.drawImageFragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Math.round rounds to the nearest pixel, whereas the int casts in the brush listeners
        // truncate.
        int eraserSize = Math.round(drawImageFragment.fromPercent(progress, 1, 128));
        drawImageFragment.drawView.setSizeEraser(eraserSize);
        MathUtils.setValueText(eraserSize, " px", drawImageFragment.tvAmount);
        drawImageFragment.circleSizePaint.setSize(eraserSize);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
        drawImageFragment.circleSizePaint.setShow(true);
        drawImageFragment.circleSizePaint.setHardness(drawImageFragment.drawView.getHardnessEraser());
        drawImageFragment.circleSizePaint.setSize((int) drawImageFragment.drawView.getSizeEraser());
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
        drawImageFragment.circleSizePaint.setShow(false);
    }


}
