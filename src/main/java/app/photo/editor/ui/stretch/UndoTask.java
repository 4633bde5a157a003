package app.photo.editor.ui.stretch;

import com.solvalor.newpiceditorrepo.ui.stretch.StretchActivity;

/**
 * Runs on the image view's queue: takes the deform back one step, then refreshes the undo and redo
 * masks on the UI thread.
 */
public class UndoTask implements Runnable {
    public final StretchActivity activity;

    public UndoTask(StretchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.deformFilter == null) {
            return;
        }
        activity.deformFilter.undo();
        activity.runOnUiThread(() -> StretchActivity.updateUndoRedoMasks(activity));
    }
}
