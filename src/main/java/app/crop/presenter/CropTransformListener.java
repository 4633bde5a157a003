package app.crop.presenter;

import com.solvalor.newpiceditorrepo.ui.viewCustom.ucrop.TransformImageView;

/**
 * Holds the progress callback so SaveOnLoadCallback can reach the crop activity, and keeps the
 * crop screen's angle in step with the picture.
 */
public class CropTransformListener implements TransformImageView.TransformListener {
    public final ProgressVisibilityCallback callback;

    public CropTransformListener(ProgressVisibilityCallback callback) {
        this.callback = callback;
    }

    @Override
    public void onLoadComplete() {
        callback.onCropDone();
    }

    @Override
    public void onLoadFailure(Exception e) {
        callback.onCropError();
    }

    @Override
    public void onRotate(float currentAngle) {
        callback.activity.setRotationDegrees(Math.round(currentAngle));
    }

    /**
     * The crop screen shows no scale.
     */
    @Override
    public void onScale(float currentScale) {
    }
}
