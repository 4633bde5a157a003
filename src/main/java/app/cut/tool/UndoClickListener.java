/*
 * Undo for the mask view. It drops the last visible path of the current mode's list and redraws,
 * leaving the history lists untouched so redo can restore it.
 */
package app.cut.tool;

import android.view.View;

import com.solvalor.newpiceditorrepo.ui.cut.CutActivity;

public class UndoClickListener implements View.OnClickListener {
    public final CutActivity activity;

    public UndoClickListener(CutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.maskView != null) {
            // For example, with three visible zoom paths, undo leaves two, and redo re-adds the
            // third from zoomAll.
            if (activity.maskView.zoomMode) {
                if (activity.maskView.zoomPaths.size() > 0)
                    activity.maskView.zoomPaths.remove(activity.maskView.zoomPaths.size() - 1);
            } else {
                // An empty list is left as it is, so extra undo taps only trigger a redraw.
                if (activity.maskView.redrawPaths.size() > 0)
                    activity.maskView.redrawPaths
                            .remove(activity.maskView.redrawPaths.size() - 1);
            }
            activity.maskView.invalidate();
        }
    }
}
