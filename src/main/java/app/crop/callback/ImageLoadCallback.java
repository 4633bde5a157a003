/*
 * Loads a decoded picture into a TransformImageView. On success it stores the source and output
 * paths, the EXIF info and the laid-out flag on the view, then hands it the bitmap. On failure it
 * only logs the error.
 */
package app.crop.callback;

import android.graphics.Bitmap;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.solvalor.newpiceditorrepo.ui.viewCustom.ucrop.BitmapLoadCallback;
import com.solvalor.newpiceditorrepo.ui.viewCustom.ucrop.ExifInfo;
import com.solvalor.newpiceditorrepo.ui.viewCustom.ucrop.TransformImageView;

public class ImageLoadCallback implements BitmapLoadCallback {
    public final TransformImageView imageView;

    public ImageLoadCallback(TransformImageView imageView) {
        this.imageView = imageView;
    }

    @Override
    public void onBitmapLoaded(@NonNull Bitmap bitmap, @NonNull ExifInfo config, @NonNull String imageInputPath, @Nullable String imageOutputPath) {
        // The view's fields are filled before setImageBitmap, so they already hold the new
        // picture's data when the view takes the bitmap.
        imageView.mImageInputPath = imageInputPath;
        imageView.mImageOutputPath = imageOutputPath;
        imageView.mImageConfig = config;
        imageView.mBitmapLaidOut = true;
        imageView.setImageBitmap(bitmap);
    }

    @Override
    public void onFailure(@NonNull Exception bitmapWorkerException) {
        Log.e("TransformImageView", "onFailure: setImageUri", bitmapWorkerException);
    }
}
