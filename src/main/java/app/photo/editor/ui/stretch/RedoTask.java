package app.photo.editor.ui.stretch;

import com.solvalor.newpiceditorrepo.ui.stretch.StretchActivity;

/**
 * Runs on the image view's queue: does the undone deform step again, then refreshes the undo and
 * redo masks on the UI thread.
 */
public class RedoTask implements Runnable {
    public final StretchActivity activity;

    public RedoTask(StretchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.deformFilter == null) {
            return;
        }
        activity.deformFilter.redo();
        activity.runOnUiThread(() -> StretchActivity.updateUndoRedoMasks(activity));
    }
}
