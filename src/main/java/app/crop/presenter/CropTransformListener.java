package app.crop.presenter;

import com.solvalor.newpiceditorrepo.ui.viewCustom.ucrop.TransformImageView;

/**
 * Holds the progress callback so SaveOnLoadCallback can reach the crop activity.
 */
public class CropTransformListener implements TransformImageView.TransformListener {
    public final ProgressVisibilityCallback callback;

    public CropTransformListener(ProgressVisibilityCallback callback) {
        this.callback = callback;
    }

}
