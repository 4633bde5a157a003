package app.editor.core.ui.edit;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.widget.EditText;
import android.widget.Toast;

import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

/**
 * The resize dialog's OK: scales the current picture to the typed width and height and records
 * it as a new edit.
 */
public class ResizeOkListener implements DialogInterface.OnClickListener {
    public final EditActivity activity;
    public final EditText widthText;
    public final EditText heightText;
    public final AlertDialog dialog;

    public ResizeOkListener(EditActivity activity, EditText widthText, EditText heightText, AlertDialog dialog) {
        this.activity = activity;
        this.widthText = widthText;
        this.heightText = heightText;
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        int width;
        int height;
        try {
            width = Integer.parseInt(widthText.getText().toString());
            height = Integer.parseInt(heightText.getText().toString());
        } catch (NumberFormatException e) {
            width = 0;
            height = 0;
        }
        dialog.dismiss();
        if (width <= 0 || height <= 0) {
            Toast.makeText(activity, "Enter a width and a height", Toast.LENGTH_SHORT).show();
            activity.finishIfNeeded();
            return;
        }
        activity.pushHistory(Bitmap.createScaledBitmap(activity.currentBitmap, width, height, true));
    }
}
