/*
 * Carries one stroke segment to the deform filter. Brush mode, radius and strength are read from
 * the activity when the task runs, not when it is built. A run that reaches the filter sets
 * hasDeformed, and CommitTask later stores the step and clears the flag.
 */
package com.solvalor.newpiceditorrepo.ui.stretch;

import org.wysaid.nativePort.CGEDeformFilterWrapper;

/**
 * One piece of a stroke, from (lastX, lastY) to (x, y) in a w x h viewport, done with the
 * screen's brush, radius and strength.
 */
public class DeformTask implements Runnable {
    public final StretchTouchListener listener;
    public final float x, y, w, h, lastX, lastY;

    public DeformTask(StretchTouchListener listener, float x, float y, float w, float h, float lastX, float lastY) {
        this.listener = listener;
        this.x = x;
        this.y = y;
        this.w = w;
        this.h = h;
        this.lastX = lastX;
        this.lastY = lastY;
    }

    @Override
    public void run() {
        StretchActivity activity = listener.stretchActivity;
        CGEDeformFilterWrapper filter = activity.deformFilter;
        // With no filter yet, nothing is deformed and hasDeformed is left as it was.
        if (filter == null) {
            return;
        }
        switch (activity.stretchMode) {
            // Only Forward uses the previous point, pushing pixels along the segment; the other
            // modes act at the current point alone.
            case Forward:
                filter.forwardDeform(lastX, lastY, x, y, w, h, activity.radius, activity.strength);
                break;
            case Bloat:
                filter.bloatDeform(x, y, w, h, activity.radius, activity.strength);
                break;
            case Wrinkle:
                filter.wrinkleDeform(x, y, w, h, activity.radius, activity.strength);
                break;
            case Restore:
                filter.restoreWithPoint(x, y, w, h, activity.radius, activity.strength);
                break;
        }
        // Marks the stroke as having changed the image, so that the commit has a step to keep.
        listener.hasDeformed = true;
    }
}
