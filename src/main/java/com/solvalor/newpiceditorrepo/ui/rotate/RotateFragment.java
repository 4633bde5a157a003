/*
 * Rotates the photo by quarter turns and mirrors it, each step applied to the current result.
 * Apply pushes that result into the editor's history.
 */
package com.solvalor.newpiceditorrepo.ui.rotate;

import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.widget.ImageView;

import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import app.photo.editor.base.BaseFragment;
import beauty.shop.snowfall.photo.frames.R;

/**
 * Turns the photo by quarter turns and flips it; Apply hands the result to the editor's history.
 */
public class RotateFragment extends BaseFragment {
    public Bitmap bitmap;
    public Bitmap result;
    public ImageView imgPreview;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_rotate;
    }

    @Override
    public void initView() {
        imgPreview = getView().findViewById(R.id.imgPreview);
        // Starts as the photo itself; each transform then replaces it.
        result = bitmap;
        imgPreview.setImageBitmap(result);
    }

    @Override
    public void initControl() {
        getView().findViewById(R.id.buttonRotateLeft).setOnClickListener(v -> transform(-90, 1, 1));
        getView().findViewById(R.id.buttonRotateRight).setOnClickListener(v -> transform(90, 1, 1));
        getView().findViewById(R.id.buttonFlipHorizontal).setOnClickListener(v -> transform(0, -1, 1));
        getView().findViewById(R.id.buttonFlipVertical).setOnClickListener(v -> transform(0, 1, -1));
        getView().findViewById(R.id.buttonCancel).setOnClickListener(v -> onBack());
        getView().findViewById(R.id.buttonApply).setOnClickListener(v -> {
            ((EditActivity) getActivity()).pushHistory(result);
            onBack();
        });
    }

    /**
     * Works on the current result, so steps compound: two right turns give 180 degrees. Rotation
     * and scale act about the origin, and createBitmap refits the bounds, so a quarter turn swaps
     * width and height.
     */
    public void transform(float degrees, float scaleX, float scaleY) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        matrix.postScale(scaleX, scaleY);
        // The final true turns on bilinear filtering, which only matters when the matrix does more
        // than rotate or mirror.
        result = Bitmap.createBitmap(result, 0, 0, result.getWidth(), result.getHeight(), matrix, true);
        imgPreview.setImageBitmap(result);
    }
}
