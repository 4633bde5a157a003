/*
 * Saves the cut image off the UI thread and decides where to go next. onPreExecute shows the
 * progress indicator and hides the save button. doInBackground writes the single bitmap it is
 * given as a PNG and returns the file's path, or null. onPostExecute stores that path on the
 * activity and branches on activity.fromSource to set a result, open the editor or open a picker.
 * It expects execute to receive a one-element Bitmap array, as SaveClickListener passes.
 */
package app.cut.tool;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import beauty.shop.snowfall.photo.frames.R;

import com.solvalor.newpiceditorrepo.ui.cut.CutActivity;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import common.utils.AppUtils;

import java.io.File;
import java.io.FileOutputStream;

public class CutSaveTask extends AsyncTask {
    public final CutActivity activity;

    public CutSaveTask(CutActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute() {
        super.onPreExecute();

        // This runs on the UI thread before the background write starts.
        activity.findViewById(R.id.progressSave).setVisibility(View.VISIBLE);
        activity.saveButton.setVisibility(View.INVISIBLE);
    }

    @Override
    public Object doInBackground(Object[] objects) {
        // The path of the file written: the private "temp" file or the exported one; null when
        // the write fails.
        String path = "";
        try {
            FileOutputStream out;
            // For any source other than -5 the image goes to the private file "temp";
            // MODE_PRIVATE replaces an earlier copy.
            if (activity.fromSource != -5) {
                out = activity.openFileOutput("temp", Context.MODE_PRIVATE);
                path = activity.getFileStreamPath("temp").getAbsolutePath();
            } else {
                // The exported file goes into the save folder under external storage and is named
                // after the current millisecond, so each export creates a new file.
                path = Environment.getExternalStorageDirectory().toString() + "/" + activity.getString(R.string.save_folder) + "/" + String.valueOf(System.currentTimeMillis()) + ".png";
                // This creates the folder if it is missing. If that fails, the stream open below
                // throws and the path becomes null.
                new File(path).getParentFile().mkdirs();
                out = new FileOutputStream(new File(path));
            }
            ((Bitmap[]) objects)[0].compress(Bitmap.CompressFormat.PNG, 100, out);

            // An exception during compress, flush or close also ends in a null path.
            out.flush();
            out.close();
        } catch (Exception e) {
            path = null;
        }
        return path;
    }

    @Override
    public void onPostExecute(Object path) {
        // doInBackground returns either a String or null, so this cast holds.
        String p = (String) path;
        super.onPostExecute(p);

        // The path is stored even when it is null, so a failed save clears any earlier savedPath.
        activity.savedPath = p;

        if (p == null) {
            // Nothing was written, so nothing is handed on: the screen closes with no result.
        } else if (activity.fromSource == -2) {
            // Source -2 returns RESULT_OK with an intent that has no extras.
            Intent result = new Intent();
            activity.setResult(Activity.RESULT_OK, result);
        } else if (activity.fromSource == -3) {
            // For source -3, the editor is opened with the saved path, a MAX_SIZE of 1500
            // converted by AppUtils.dpToPx, frame extras of 0 and fromFrame -3. This activity then
            // finishes.
            int size = AppUtils.dpToPx(activity, 1500.0F);
            final Intent editActivity = new Intent(activity.getApplicationContext(), EditActivity.class);
            editActivity.putExtra("path", p);
            editActivity.putExtra("MAX_SIZE", size);
            editActivity.putExtra("selectedFrameRes", 0);
            editActivity.putExtra("selectedFrameType", 0);
            editActivity.putExtra("fromFrame", -3);
            activity.startActivity(editActivity);
        } else if (activity.fromSource == -4) {
            {
                // Source -4 opens a chooser for any image type with request code 999. If no app
                // can handle it, a toast is shown.
                Intent intent = new Intent();
                intent.setType("image/*");
                intent.setAction(Intent.ACTION_GET_CONTENT);

                try {
                    activity.startActivityForResult(Intent.createChooser(intent, "Select Picture"), 999);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(activity, activity.getString(R.string.save_image_lib_no_gallery), Toast.LENGTH_SHORT).show();
                }
            }
            // Returning here skips finish, so this activity stays alive to receive the picker's
            // result.
            return;
        } else {
            // Source 999 returns the saved file path in the "bitmap" extra. Other sources,
            // including -5, finish with no result.
            if (activity.fromSource == 999) {
                Intent result = new Intent();
                result.putExtra("bitmap", p);
                activity.setResult(Activity.RESULT_OK, result);
            }
        }
        activity.finish();
    }
}
