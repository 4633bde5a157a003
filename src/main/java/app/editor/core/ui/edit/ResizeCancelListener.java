package app.editor.core.ui.edit;

import android.app.AlertDialog;
import android.content.DialogInterface;

import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

/**
 * The resize dialog's Cancel: closes it, and ends the editor when it was opened for resizing only.
 */
public class ResizeCancelListener implements DialogInterface.OnClickListener {
    public final EditActivity activity;
    public final AlertDialog dialog;

    public ResizeCancelListener(EditActivity activity, AlertDialog dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        dialog.dismiss();
        activity.finishIfNeeded();
    }
}
