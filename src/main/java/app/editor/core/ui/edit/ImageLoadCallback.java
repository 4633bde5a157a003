package app.editor.core.ui.edit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import java.io.IOException;
import java.io.InputStream;

import org.wysaid.nativePort.CGENativeLibrary;

/**
 * Gives the filter renderer the pictures its filters name (textures, curves), read from the
 * app's assets, and frees them once the renderer has them.
 */
public class ImageLoadCallback implements CGENativeLibrary.LoadImageCallback {
    public final EditActivity activity;

    public ImageLoadCallback(EditActivity activity) {
        this.activity = activity;
    }

    @Override
    public Bitmap loadImage(String name, Object arg) {
        try (InputStream stream = activity.getAssets().open(name)) {
            return BitmapFactory.decodeStream(stream);
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    public void loadImageOK(Bitmap bitmap, Object arg) {
        bitmap.recycle();
    }
}
