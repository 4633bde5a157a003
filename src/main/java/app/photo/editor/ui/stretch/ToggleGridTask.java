package app.photo.editor.ui.stretch;

import com.solvalor.newpiceditorrepo.ui.stretch.StretchActivity;

/**
 * Runs on the image view's queue: shows the deform mesh over the image, or hides it again.
 */
public class ToggleGridTask implements Runnable {
    public final StretchActivity activity;

    public ToggleGridTask(StretchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.deformFilter == null) {
            return;
        }
        activity.showGrid = !activity.showGrid;
        activity.deformFilter.showMesh(activity.showGrid);
    }
}
