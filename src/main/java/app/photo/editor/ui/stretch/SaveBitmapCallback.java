package app.photo.editor.ui.stretch;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.View;

import com.solvalor.newpiceditorrepo.ui.stretch.StretchActivity;

import org.wysaid.view.ImageGLSurfaceView;

import java.io.FileOutputStream;

/**
 * Gets the stretched picture: writes it to the private file "temp", where the editor reads it, and
 * closes the screen with RESULT_OK. If it can't be written, Done comes back.
 */
public class SaveBitmapCallback implements ImageGLSurfaceView.QueryResultBitmapCallback {
    public final StretchActivity activity;

    public SaveBitmapCallback(StretchActivity activity) {
        this.activity = activity;
    }

    @Override
    public void get(Bitmap bitmap) {
        boolean saved = false;
        try {
            FileOutputStream output = activity.openFileOutput("temp", Context.MODE_PRIVATE);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, output);
            output.close();
            saved = true;
        } catch (Exception e) {
            Log.d("My", "Error (save Bitmap): " + e.getMessage());
        }
        final boolean done = saved;
        activity.runOnUiThread(() -> {
            if (done) {
                activity.setResult(Activity.RESULT_OK);
                activity.finish();
            } else {
                activity.saveProgress.setVisibility(View.GONE);
                activity.doneButton.setVisibility(View.VISIBLE);
            }
        });
    }
}
