/*
 * Bitmap task that SaveOnLoadCallback starts with the loaded crop bitmap. On success it closes the
 * crop activity with RESULT_OK; on failure it does nothing.
 */
package app.crop.presenter;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.app.AppCompatActivity;

import app.editor.core.util.BitmapTask;

public class CropResultTask extends BitmapTask {


    public final CropTransformListener listener;

    public CropResultTask(CropTransformListener listener, AppCompatActivity activity) {
        super(activity);
        this.listener = listener;
    }


    @Override
    public void onSuccess() {
        // The result intent carries no extras, so the caller learns only that the crop succeeded.
        Intent result = new Intent();
        listener.callback.activity.setResult(Activity.RESULT_OK, result);
        listener.callback.activity.finish();
    }

    @Override
    public void onFailure() {

    }

}
