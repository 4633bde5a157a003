package com.solvalor.newpiceditorrepo.ui.viewCustom.ucrop;

/**
 * Told when the crop image view's aspect ratio changes.
 */
public interface CropBoundsChangeListener {
    void onCropAspectRatioChanged(float cropRatio);
}
