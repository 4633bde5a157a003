/*
 * Save button handler for the cut screen. It crops the current bitmap along the brush path, or
 * along boundPath when there is none, then passes the result to CutSaveTask.
 */
package app.cut.tool;

import android.graphics.Bitmap;
import android.view.View;

import com.solvalor.newpiceditorrepo.ui.cut.CutActivity;

public class SaveClickListener implements View.OnClickListener {
    public final CutActivity activity;

    public SaveClickListener(CutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Bitmap newBitmap = null;
        // While the eraser is shown, its latest edits are what gets saved.
        if (activity.maskView != null && activity.maskView.getParent() != null)
            activity.cropBitmap = activity.maskView.getCropBitmap();

        // With no brush view or no brush path, the activity's bound path is used for the cut.
        if (activity.brushView == null || activity.brushView.getPath() == null)
            newBitmap = CutActivity.cropByPath(activity, activity.cropBitmap, activity.boundPath);
        else
            newBitmap = CutActivity.cropByPath(activity, activity.cropBitmap, activity.brushView.getPath());

        // The background task writes the file; isTopLevel is set right after the task starts and
        // does not wait for it to finish.
        new CutSaveTask(activity).execute(new Bitmap[]{newBitmap});
        activity.isTopLevel = true;
    }
}
