/*
 * Redo for the mask view. The visible path list is kept as a prefix of its full history list. Redo
 * appends the next history entry after that prefix and redraws.
 */
package app.cut.tool;

import android.graphics.Path;
import android.view.View;

import com.solvalor.newpiceditorrepo.ui.cut.CutActivity;

import java.util.List;

public class RedoClickListener implements View.OnClickListener {
    public final CutActivity activity;

    public RedoClickListener(CutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.maskView != null) {
            List<Path> paths;
            List<Path> all;
            // zoomMode picks which pair of lists is changed; the other pair is left alone.
            if (activity.maskView.zoomMode) {
                paths = activity.maskView.zoomPaths;
                all = activity.maskView.zoomAll;
            } else {
                paths = activity.maskView.redrawPaths;
                all = activity.maskView.redrawAll;
            }
            // Only redo when a path has been undone before
            if (paths.size() < all.size())
                paths.add(all.get(paths.size()));
            // The view is redrawn even when there was nothing to redo.
            activity.maskView.invalidate();
        }
    }
}
