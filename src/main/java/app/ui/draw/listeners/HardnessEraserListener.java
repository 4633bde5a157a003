/*
 * Drives the eraser hardness seek bar. Progress goes straight to the draw view's eraser hardness,
 * to the hardness label with a percent sign, and to the circle preview. While the thumb is held,
 * the circle is shown. On touch start it is seeded with the eraser's current hardness and size so
 * it matches before any change, and it is hidden on release.
 */
package app.ui.draw.listeners;

import android.widget.SeekBar;

import com.solvalor.newpiceditorrepo.ui.draw.DrawImageFragment;

import helpers.MathUtils;

public class HardnessEraserListener implements SeekBar.OnSeekBarChangeListener {
    public final DrawImageFragment drawImageFragment;

    public HardnessEraserListener(DrawImageFragment fragment) {
        this.drawImageFragment = fragment;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        drawImageFragment.drawView.setHardnessEraser(progress);
        MathUtils.setValueText(progress, " %", drawImageFragment.tvAmountHardness);
        drawImageFragment.circleSizePaint.setHardness(progress);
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
