package com.solvalor.newpiceditorrepo.ui.viewCustom.ucrop;

import android.graphics.Bitmap;

/**
 * Receives a bitmap loaded by TransformImageView.loadBitmap, or the reason it failed.
 */
public interface BitmapLoadCallback {
    void onBitmapLoaded(Bitmap bitmap, ExifInfo exifInfo, String imageInputPath, String imageOutputPath);

    void onFailure(Exception bitmapWorkerException);
}
