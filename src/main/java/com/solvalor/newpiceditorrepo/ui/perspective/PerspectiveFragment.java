/*
 * Tilts the photo by mapping its four corners onto a narrowed quadrilateral. Each bar change maps
 * both bars to the range -1..1 and runs perspective again on the original bitmap. Apply pushes the
 * latest result into the editor's history and closes the tool.
 */
package com.solvalor.newpiceditorrepo.ui.perspective;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import app.photo.editor.base.BaseFragment;
import beauty.shop.snowfall.photo.frames.R;

/**
 * Tilts the photo in perspective: the horizontal bar narrows its right or left side, the vertical
 * bar its bottom or top side, by up to a quarter. Both bars sit at 50 for "unchanged".
 */
public class PerspectiveFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener {
    public Bitmap bitmap;
    public Bitmap result;
    public ImageView imgPreview;
    public SeekBar skbHorizontal, skbVertical;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_perspective;
    }

    @Override
    public void initView() {
        imgPreview = getView().findViewById(R.id.imgPreview);
        skbHorizontal = getView().findViewById(R.id.skbHorizontal);
        skbVertical = getView().findViewById(R.id.skbVertical);
        // Starts as the photo itself, so Apply with neither bar moved pushes the untouched photo.
        result = bitmap;
        imgPreview.setImageBitmap(result);
    }

    @Override
    public void initControl() {
        skbHorizontal.setOnSeekBarChangeListener(this);
        skbVertical.setOnSeekBarChangeListener(this);
        getView().findViewById(R.id.buttonCancel).setOnClickListener(v -> onBack());
        getView().findViewById(R.id.buttonApply).setOnClickListener(v -> {
            ((EditActivity) getActivity()).pushHistory(result);
            onBack();
        });
    }

    /**
     * Corners are listed top-left, top-right, bottom-right, bottom-left in both arrays. With
     * horizontal 1 and h 400, right is 100, so the top-right corner moves down to y 100 and the
     * bottom-right corner up to 300.
     */
    public static Bitmap perspective(Bitmap source, float horizontal, float vertical) {
        float w = source.getWidth(), h = source.getHeight();
        // Horizontal offsets are scaled by the height because they move corners up and down, and
        // vertical ones by the width.
        float right = Math.max(0, horizontal) * h / 4f, left = Math.max(0, -horizontal) * h / 4f;
        float bottom = Math.max(0, vertical) * w / 4f, top = Math.max(0, -vertical) * w / 4f;
        float[] src = {0, 0, w, 0, w, h, 0, h};
        float[] dst = {top, left, w - top, right, w - bottom, h - right, bottom, h - left};
        Matrix matrix = new Matrix();
        matrix.setPolyToPoly(src, 0, dst, 0, 4);
        // The output keeps the source size; pixels outside the mapped quadrilateral stay
        // transparent.
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        new Canvas(out).drawBitmap(source, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        return out;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress 50 maps to 0, and 75 maps to 0.5. Both bars are read whichever one moved, and
        // the original bitmap is always the input, so tilts don't pile up.
        result = perspective(bitmap, (skbHorizontal.getProgress() - 50) / 50f, (skbVertical.getProgress() - 50) / 50f);
        imgPreview.setImageBitmap(result);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
