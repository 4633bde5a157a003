/*
 * Listens for aspect-ratio changes from the crop image and forwards each new ratio to the crop
 * view's overlay.
 */
package app.crop.callback;

import com.solvalor.newpiceditorrepo.ui.viewCustom.ucrop.CropBoundsChangeListener;
import com.solvalor.newpiceditorrepo.ui.viewCustom.ucrop.UCropView;

/**
 * Gives the overlay the crop picture's new aspect ratio.
 */
public class UCropViewCallback implements CropBoundsChangeListener {
    public final UCropView cropView;

    public UCropViewCallback(UCropView cropView) {
        this.cropView = cropView;
    }

    @Override
    public void onCropAspectRatioChanged(float cropRatio) {
        // The ratio passes through unchanged.
        cropView.getOverlayView().setTargetAspectRatio(cropRatio);
    }
}
