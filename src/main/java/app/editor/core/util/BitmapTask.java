package app.editor.core.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.AsyncTask;

import androidx.appcompat.app.AppCompatActivity;

import java.io.FileOutputStream;

/**
 * Writes a bitmap as PNG to the file "temp" in the app's files folder, where the crop, clone,
 * stretch and body screens read it. onStart runs before the write; afterwards onSaved runs, then
 * onSuccess or onFailure.
 */
public abstract class BitmapTask extends AsyncTask<Bitmap, Void, Boolean> {
    public static final String TEMP_FILE = "temp";

    public final AppCompatActivity activity;

    public BitmapTask(AppCompatActivity activity) {
        this.activity = activity;
    }

    @Override
    protected void onPreExecute() {
        onStart();
    }

    @Override
    protected Boolean doInBackground(Bitmap... bitmaps) {
        try (FileOutputStream out = activity.openFileOutput(TEMP_FILE, Context.MODE_PRIVATE)) {
            return bitmaps[0].compress(Bitmap.CompressFormat.PNG, 100, out);
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean saved) {
        onSaved();
        if (saved) {
            onSuccess();
        } else {
            onFailure();
        }
    }

    public void onStart() {
    }

    public void onSaved() {
    }

    public void onSuccess() {
    }

    public void onFailure() {
    }
}
