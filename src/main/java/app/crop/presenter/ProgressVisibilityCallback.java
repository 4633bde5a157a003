/*
 * Hides the save progress indicator and shows the crop content again once a crop ends.
 * CropTransformListener calls it on both load completion and load failure.
 */
package app.crop.presenter;

import android.view.View;

import beauty.shop.snowfall.photo.frames.R;

import com.solvalor.newpiceditorrepo.ui.crop.CropActivity;

import com.solvalor.newpiceditorrepo.ui.viewCustom.ucrop.BitmapCropCallback;

public class ProgressVisibilityCallback implements BitmapCropCallback {
    public final CropActivity activity;

    public ProgressVisibilityCallback(CropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCropDone() {
        activity.findViewById(R.id.progressSave).setVisibility(View.INVISIBLE);
        activity.cropContent.setVisibility(View.VISIBLE);
    }

    /**
     * Failure restores the screen exactly as success does, so the user can keep editing either
     * way.
     */
    @Override
    public void onCropError() {
        activity.findViewById(R.id.progressSave).setVisibility(View.INVISIBLE);
        activity.cropContent.setVisibility(View.VISIBLE);
    }
}
