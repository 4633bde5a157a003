/*
 * Listens for frame changes from the overlay and writes each new rectangle into the crop image
 * view.
 */
package app.crop.callback;

import android.graphics.RectF;

import com.solvalor.newpiceditorrepo.ui.viewCustom.ucrop.OverlayViewChangeListener;
import com.solvalor.newpiceditorrepo.ui.viewCustom.ucrop.UCropView;

/**
 * Gives the crop picture the overlay's new frame.
 */
public class UCropViewObserver implements OverlayViewChangeListener {
    public final UCropView cropView;

    public UCropViewObserver(UCropView cropView) {
        this.cropView = cropView;
    }

    @Override
    public void onCropRectUpdated(RectF cropRect) {
        // The same RectF instance is passed on.
        cropView.getCropImageView().setCropRect(cropRect);
    }
}
