/*
 * Holds the cut activity as a MaskView.Listener and defines no callbacks of its own.
 */
package app.cut.tool;

import com.solvalor.newpiceditorrepo.ui.cut.CutActivity;

import app.editor.view.MaskView;

public class CutViewListener implements MaskView.Listener {
    public final CutActivity activity;

    public CutViewListener(CutActivity activity) {
        this.activity = activity;
    }
}
