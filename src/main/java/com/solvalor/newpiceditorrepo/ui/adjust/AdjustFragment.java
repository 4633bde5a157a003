/*
 * Previews brightness, contrast and saturation changes on a photo given through setBitmap. Any bar
 * change rebuilds a ColorMatrix from all three bars and redraws the original bitmap through it
 * into a new result. Apply pushes result, or the untouched bitmap when no bar has moved, to
 * EditActivity's history and goes back. Cancel goes back without pushing anything.
 */
package com.solvalor.newpiceditorrepo.ui.adjust;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import app.photo.editor.base.BaseFragment;
import beauty.shop.snowfall.photo.frames.R;

/**
 * Brightness, contrast and saturation of the photo. Each bar sits at 100 for "unchanged";
 * Apply hands the adjusted photo to the editor's history.
 */
public class AdjustFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener {
    /**
     * bitmap is the input and is never drawn over; result holds the latest preview and stays null
     * until a bar moves.
     */
    public Bitmap bitmap;
    public Bitmap result;
    public ImageView imgPreview;
    public SeekBar skbBrightness, skbContrast, skbSaturation;

    public static AdjustFragment newInstance(String param1, String param2) {
        AdjustFragment fragment = new AdjustFragment();
        Bundle bundle = new Bundle();
        bundle.putString("param1", param1);
        bundle.putString("param2", param2);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Must be called before initView, which shows this bitmap in the preview.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_adjust;
    }

    @Override
    public void initView() {
        View view = getView();
        imgPreview = view.findViewById(R.id.imgPreview);
        skbBrightness = view.findViewById(R.id.skbBrightness);
        skbContrast = view.findViewById(R.id.skbContrast);
        skbSaturation = view.findViewById(R.id.skbSaturation);
        imgPreview.setImageBitmap(bitmap);
    }

    @Override
    public void initControl() {
        skbBrightness.setOnSeekBarChangeListener(this);
        skbContrast.setOnSeekBarChangeListener(this);
        skbSaturation.setOnSeekBarChangeListener(this);
        getView().findViewById(R.id.buttonCancel).setOnClickListener(v -> onBack());
        getView().findViewById(R.id.buttonApply).setOnClickListener(v -> {
            ((EditActivity) getActivity()).pushHistory(result != null ? result : bitmap);
            onBack();
        });
    }

    /**
     * Brightness adds -100..100 to each channel, contrast scales around mid grey by 0..2 and
     * saturation goes from grey (0) to twice the colour (2).
     */
    public static ColorMatrix adjustMatrix(int brightness, int contrast, int saturation) {
        // At 100 on all three bars the matrix is the identity: scale 1, shift 0, saturation 1.
        float scale = contrast / 100f;
        // The 128 term keeps mid grey fixed under contrast, so brightness shifts on top. With
        // brightness 120 and contrast 150, scale is 1.5 and shift is 20 - 64 = -44, so grey 128
        // becomes 128*1.5 - 44 = 148, which is 128 + 20.
        float shift = (brightness - 100) + 128f * (1f - scale);
        ColorMatrix matrix = new ColorMatrix();
        matrix.setSaturation(saturation / 100f);
        // postConcat applies this matrix after the saturation one, so colours are desaturated
        // first and then contrast and brightness are applied. Alpha passes through unchanged.
        matrix.postConcat(new ColorMatrix(new float[]{
                scale, 0, 0, 0, shift,
                0, scale, 0, 0, shift,
                0, 0, scale, 0, shift,
                0, 0, 0, 1, 0}));
        return matrix;
    }

    public static Bitmap applyMatrix(Bitmap source, ColorMatrix matrix) {
        // Always draws into a new bitmap, so the source is left as it was.
        Bitmap out = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
        paint.setColorFilter(new ColorMatrixColorFilter(matrix));
        new Canvas(out).drawBitmap(source, 0, 0, paint);
        return out;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // All three bars are read on each change and applied to the original bitmap, so
        // adjustments never stack on an earlier preview.
        result = applyMatrix(bitmap, adjustMatrix(skbBrightness.getProgress(), skbContrast.getProgress(), skbSaturation.getProgress()));
        imgPreview.setImageBitmap(result);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
