/*
 * Converts touches on the stretch screen's GL view into deform work. Down records the start point,
 * and each move queues a DeformTask for the segment from the last point to the current one. Up or
 * cancel refreshes the undo and redo masks, and queues a CommitTask when hasDeformed is set.
 */
package com.solvalor.newpiceditorrepo.ui.stretch;

import android.view.MotionEvent;
import android.view.View;

import org.wysaid.texUtils.TextureRenderer;

/**
 * Applies deform steps to the image of a {@link StretchActivity} while the user drags over it.
 */
public class StretchTouchListener implements View.OnTouchListener {
    /**
     * Previous touch point, measured from the render viewport origin.
     */
    public float lastX, lastY;
    final public StretchActivity stretchActivity;
    /**
     * Only read here: the constructor clears it, and this class never sets it to true.
     */
    public boolean hasDeformed;

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // With no filter, or in mode 3, the event is declined by returning false.
        if (stretchActivity.deformFilter == null || stretchActivity.mode == 3)
            return false;

        final TextureRenderer.Viewport renderViewport = stretchActivity.imageView.getRenderViewport();
        final float width = renderViewport.width;
        final float height = renderViewport.height;
        // Touch points are made relative to the viewport: a touch at x 300 over a viewport that
        // starts at x 40 gives 260.
        final float uvX = event.getX() - renderViewport.x;
        final float uvY = event.getY() - renderViewport.y;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                stretchActivity.touching = true;
                lastX = uvX;
                lastY = uvY;
                // A step is pushed only when nothing can be undone yet, which gives the first
                // stroke a base step.
                if(!stretchActivity.deformFilter.canUndo()) {
                    stretchActivity.deformFilter.pushDeformStep();
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (stretchActivity.stretchSeekBar.getProgress() != 0) {
                    // The stretch seek bar is reset to 0 with its listener detached, so
                    // StretchSeekBarListener does not react to the reset.
                    stretchActivity.stretchSeekBar.setOnSeekBarChangeListener(null);
                    stretchActivity.stretchSeekBar.setProgress(0);
                    stretchActivity.stretchSeekBar.setOnSeekBarChangeListener(stretchActivity.seekBarListener);
                }
                stretchActivity.imageView.queueDeformAction(true, new DeformTask(this, uvX, uvY, width, height, lastX, lastY));
                lastX = uvX;
                lastY = uvY;
                return true;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // The masks are refreshed 200 ms later on the UI thread.
                stretchActivity.imageView.postDelayed(() -> { StretchActivity.updateUndoRedoMasks(stretchActivity); }, 200);

                if (hasDeformed) {
                    stretchActivity.imageView.queueEvent(new CommitTask(this));
                }
                return true;
        }
        return true;
    }

    public StretchTouchListener(StretchActivity activity) {
        this.stretchActivity = activity;
        hasDeformed = false;
    }
}
