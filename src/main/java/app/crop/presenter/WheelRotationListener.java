/*
 * Turns scrolls of the horizontal wheel into rotation of the crop image. A drag cancels running
 * animations, rotates by each delta and updates the angle label. When it ends, the image snaps
 * back to cover the crop bounds.
 */
package app.crop.presenter;

import com.solvalor.newpiceditorrepo.custom.HorizontalProgressWheelView;
import com.solvalor.newpiceditorrepo.ui.crop.CropActivity;

public class WheelRotationListener implements HorizontalProgressWheelView.WheelListener {

    public final CropActivity activity;

    public WheelRotationListener(CropActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onWheelScrolled(float delta, float total) {
        // Each delta is scaled down by 42; for example, a delta of 84 rotates by 2.
        activity.cropImageView.rotateBy(delta / 42);
        // The angle is read after rotateBy, so the label shows the new value.
        this.activity.updateAngleText(this.activity.cropImageView.getCurrentAngle());
    }

    @Override
    public void onWheelStart() {
        this.activity.cropImageView.cancelAnimations();
    }

    @Override
    public void onWheelEnd() {
        this.activity.cropImageView.setImageToWrapCropBounds(true);
    }
}
