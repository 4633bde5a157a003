/*
 * Crop screen built on the shared BaseActivity and CropPresenter. initEditor wires a crop image
 * view, a rotation wheel and a ratio list to listener objects, and loads the photo with the temp
 * file as output path. Ratio choices reach setAspectRatio, and wheel turns reach
 * setRotationDegrees. Done computes the crop at once and passes it, with the same listener used
 * for transforms, to a save callback.
 */
package com.solvalor.newpiceditorrepo.ui.crop;

import android.view.View;
import android.widget.TextView;

import com.solvalor.newpiceditorrepo.custom.HorizontalProgressWheelView;
import com.solvalor.newpiceditorrepo.ui.viewCustom.ucrop.GestureCropImageView;
import com.solvalor.newpiceditorrepo.ui.viewCustom.ucrop.TransformImageView;
import com.solvalor.newpiceditorrepo.ui.viewCustom.ucrop.UCropView;

import java.io.File;

import app.common.OptionList;
import app.crop.callback.ImageLoadCallback;
import app.crop.callback.SaveOnLoadCallback;
import app.crop.presenter.CropActivityRef;
import app.crop.presenter.CropPresenter;
import app.crop.presenter.CropTransformListener;
import app.crop.presenter.ProgressVisibilityCallback;
import app.crop.presenter.RotationView;
import app.crop.presenter.WheelRotationListener;
import app.editor.core.util.BitmapTask;
import app.photo.editor.base.BaseActivity;
import app.photo.editor.base.FragmentOptions;
import app.photo.editor.base.ToolbarConfig;
import beauty.shop.snowfall.photo.frames.R;

/**
 * Crops the photo given by the "path" extra: a frame of the chosen aspect ratio over the photo,
 * which can be moved, pinched and turned with the wheel. Done writes the crop to the file "temp"
 * and returns RESULT_OK; Cancel returns without a result.
 */
public class CropActivity extends BaseActivity implements RotationView {
    /**
     * Width divided by height, in the order of the ratio list. The 0 entry is a marker that
     * setAspectRatio replaces with the loaded photo's own ratio.
     */
    public static final float[] RATIOS = {0f, 1f, 3f / 4f, 4f / 3f, 9f / 16f, 16f / 9f};
    public CropPresenter presenter;
    public View cropContent;
    public UCropView cropView;
    public GestureCropImageView cropImageView;
    public TextView txtAngle;
    public CropTransformListener transformListener;

    @Override
    public void initPresenter() {
        // The activity is passed in two roles; its RotationView side receives angle updates.
        presenter = new CropPresenter(this, this);
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_crop;
    }

    @Override
    public ToolbarConfig getPresenter() {
        // The same presenter object serves as the toolbar configuration.
        return presenter;
    }

    @Override
    public FragmentOptions getView() {
        // The activity itself provides the fragment options.
        return this;
    }

    @Override
    public void initEditor() {
        cropContent = findViewById(R.id.cropContent);
        cropView = findViewById(R.id.ucrop);
        cropImageView = cropView.getCropImageView();
        txtAngle = findViewById(R.id.txtAngle);
        // Kept in a field because cropAndSave hands the same listener to the save callback.
        transformListener = new CropTransformListener(new ProgressVisibilityCallback(this));
        cropImageView.setTransformImageListener(transformListener);
        ((HorizontalProgressWheelView) findViewById(R.id.rotateWheel)).setScrollingListener(new WheelRotationListener(this));
        ((OptionList) findViewById(R.id.ratioList)).setOptions(getResources().getStringArray(R.array.crop_ratios), new CropActivityRef(this));
        findViewById(R.id.buttonCancel).setOnClickListener(v -> finish());
        findViewById(R.id.buttonDone).setOnClickListener(v -> cropAndSave());
        String path = getIntent().getStringExtra("path");
        // The output path is the temp file in app storage, the same file the editor reads back.
        TransformImageView.loadBitmap(path, new File(getFilesDir(), BitmapTask.TEMP_FILE).getPath(), new ImageLoadCallback(cropImageView));
        ((OptionList) findViewById(R.id.ratioList)).select(0);
        updateAngleText(0);
    }

    /**
     * Index 0 keeps the photo's own ratio; the others are 1:1, 3:4, 4:3, 9:16 and 16:9.
     */
    public void setAspectRatio(int index) {
        float ratio = RATIOS[index];
        if (ratio == 0f) {
            // Example: a 4000×3000 photo gives 1.333. The float cast keeps the division from
            // truncating to 1.
            ratio = (float) cropImageView.mBitmap.getWidth() / cropImageView.mBitmap.getHeight();
        }
        cropImageView.setTargetAspectRatio(ratio);
    }

    public void cropAndSave() {
        findViewById(R.id.progressSave).setVisibility(View.VISIBLE);
        // The crop area is hidden, not removed, while the progress indicator shows.
        cropContent.setVisibility(View.INVISIBLE);
        // The crop is taken synchronously here and handed straight to the callback, as if freshly
        // loaded, with the view's image config and paths.
        new SaveOnLoadCallback(cropImageView, transformListener).onBitmapLoaded(cropImageView.getCroppedBitmap(),
                cropImageView.mImageConfig, cropImageView.mImageInputPath, cropImageView.mImageOutputPath);
    }

    public void updateAngleText(float angle) {
        // The angle is formatted through a string resource, so the format and its precision live
        // there.
        txtAngle.setText(getString(R.string.crop_angle, angle));
    }

    /**
     * The crop screen shows no scale.
     */
    @Override
    public void setScaleProgress(int progress) {
    }

    @Override
    public void setRotationDegrees(int degrees) {
        // Wheel degrees arrive as int and are widened to float for the label.
        updateAngleText(degrees);
    }
}
