/*
 * Starts the crop result step once the picture has loaded. The loaded bitmap goes straight into a
 * CropResultTask for the crop activity; the EXIF info and paths are ignored. Failures are only
 * logged.
 */
package app.crop.callback;

import android.graphics.Bitmap;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solvalor.newpiceditorrepo.ui.viewCustom.ucrop.BitmapLoadCallback;
import com.solvalor.newpiceditorrepo.ui.viewCustom.ucrop.ExifInfo;
import com.solvalor.newpiceditorrepo.ui.viewCustom.ucrop.TransformImageView;

import app.crop.presenter.CropResultTask;
import app.crop.presenter.CropTransformListener;

public class SaveOnLoadCallback implements BitmapLoadCallback {
    public final TransformImageView imageView;
    public final TransformImageView.TransformListener imageCallback;

    public SaveOnLoadCallback(TransformImageView imageView, TransformImageView.TransformListener imageCallback) {
        this.imageView = imageView;
        this.imageCallback = imageCallback;
    }

    @Override
    public void onBitmapLoaded(@NonNull Bitmap bitmap, @NonNull ExifInfo config, @NonNull String imageInputPath, @Nullable String imageOutputPath) {
        // The listener passed to the constructor must be a CropTransformListener; any other type
        // throws ClassCastException here. Its callback supplies the activity the task runs
        // against.
        CropTransformListener imageCallback = (CropTransformListener) this.imageCallback;
        new CropResultTask(imageCallback, imageCallback.callback.activity).execute(new Bitmap[]{bitmap});
    }

    @Override
    public void onFailure(@NonNull Exception bitmapWorkerException) {
        Log.e("TransformImageView", "onFailure: setImageUri", bitmapWorkerException);
    }
}
