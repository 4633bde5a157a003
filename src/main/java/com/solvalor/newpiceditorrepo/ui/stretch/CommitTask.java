package com.solvalor.newpiceditorrepo.ui.stretch;

/**
 * Ends a stroke: keeps the deform as a step that can be undone.
 */
public class CommitTask implements Runnable {
    public final StretchTouchListener listener;

    public CommitTask(StretchTouchListener listener) {
        this.listener = listener;
    }

    @Override
    public void run() {
        if (listener.stretchActivity.deformFilter != null) {
            listener.stretchActivity.deformFilter.pushDeformStep();
        }
        listener.hasDeformed = false;
    }
}
