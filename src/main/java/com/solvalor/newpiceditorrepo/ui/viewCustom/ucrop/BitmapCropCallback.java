package com.solvalor.newpiceditorrepo.ui.viewCustom.ucrop;

/**
 * Told when a crop has been made and saved, or when it failed.
 */
public interface BitmapCropCallback {
    void onCropDone();

    void onCropError();
}
