package com.solvalor.newpiceditorrepo.custom;

import android.content.Context;
import android.util.AttributeSet;

import org.wysaid.view.ImageGLSurfaceView;

/**
 * The stretch screen's image view: brush strokes and button actions go through the view's queue.
 */
public class ImageHandleGLSurfaceView extends ImageGLSurfaceView {

    public ImageHandleGLSurfaceView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * A piece of a stroke; it may be dropped while an earlier one is still drawing.
     */
    public void queueDeformAction(boolean applyFilter, Runnable action) {
        lazyFlush(applyFilter, action);
    }

    public void queueAction(boolean applyFilter, Runnable action) {
        flush(applyFilter, action);
    }
}
