/*
 * Enhance screen. The bar value becomes an amount from 0 to 1. enhanceMatrix samples the photo's
 * luminance, builds a saturation-then-stretch colour matrix, and applyMatrix turns it into result.
 * Each bar move rebuilds result from bitmap. A press on the preview swaps in originalBitmap until
 * release, and Apply pushes result to the editor's history.
 */
package com.solvalor.newpiceditorrepo.ui.enhance;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.solvalor.newpiceditorrepo.ui.adjust.AdjustFragment;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import app.photo.editor.base.BaseFragment;
import beauty.shop.snowfall.photo.frames.R;

/**
 * One-touch enhance: the photo's tones are stretched to the full range and its colours lifted,
 * by the amount on the bar. Holding the photo shows originalBitmap for comparison.
 */
public class EnhanceFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener {
    public Bitmap bitmap;
    /**
     * Shown only while a finger is down on the preview.
     */
    public Bitmap originalBitmap;
    public Bitmap result;
    public ImageView imgPreview;
    public SeekBar skbEnhance;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_enhance;
    }

    @Override
    public void initView() {
        imgPreview = getView().findViewById(R.id.imgPreview);
        skbEnhance = getView().findViewById(R.id.skbEnhance);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initControl() {
        skbEnhance.setOnSeekBarChangeListener(this);
        // Returning true keeps the touch stream coming, so the up or cancel that restores result
        // is received.
        imgPreview.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                imgPreview.setImageBitmap(originalBitmap);
            } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                imgPreview.setImageBitmap(result);
            }
            return true;
        });
        getView().findViewById(R.id.buttonCancel).setOnClickListener(v -> onBack());
        getView().findViewById(R.id.buttonApply).setOnClickListener(v -> {
            ((EditActivity) getActivity()).pushHistory(result);
            onBack();
        });
    }

    @Override
    public void initData() {
        // Computes result once from the bar's starting value, so Apply has a result even if the
        // bar is never moved.
        enhance(skbEnhance.getProgress());
    }

    public void enhance(int amount) {
        // Progress 50 becomes amount 0.5. The matrix is measured on bitmap, not on an earlier
        // result.
        result = AdjustFragment.applyMatrix(bitmap, enhanceMatrix(bitmap, amount / 100f));
        imgPreview.setImageBitmap(result);
    }

    /**
     * Stretches the darkest and brightest luminance found (1 % cut at each end) to 0 and 255 and
     * raises saturation by a fifth, both weighed by amount (0..1).
     */
    public static ColorMatrix enhanceMatrix(Bitmap source, float amount) {
        int[] histogram = new int[256];
        // Samples about 200 points along the longer side. A 4000×3000 photo gives step 20 and
        // roughly 200×150 samples. Photos under 400 px use every pixel.
        int step = Math.max(1, Math.max(source.getWidth(), source.getHeight()) / 200);
        int count = 0;
        for (int y = 0; y < source.getHeight(); y += step) {
            for (int x = 0; x < source.getWidth(); x += step) {
                int c = source.getPixel(x, y);
                // The weights 30 + 59 + 11 add up to 100, so the bucket index stays within 0..255.
                histogram[(Color.red(c) * 30 + Color.green(c) * 59 + Color.blue(c) * 11) / 100]++;
                count++;
            }
        }
        int low = 0, high = 255, seen = 0;
        // low ends at the first bucket where the running count passes 1 % of the samples. With
        // 30000 samples, up to 300 of the darkest are skipped. Under 100 samples the limit is 0,
        // so low is the first non-empty bucket.
        while (low < 255 && (seen += histogram[low]) <= count / 100) {
            low++;
        }
        seen = 0;
        // Same cut from the bright end. The high > low bound keeps the range from crossing.
        while (high > low && (seen += histogram[high]) <= count / 100) {
            high--;
        }
        // A photo of one flat tone has no range to stretch.
        float scale = high > low ? 1f + (255f / (high - low) - 1f) * amount : 1f;
        float shift = high > low ? -low * scale * amount : 0f;
        ColorMatrix matrix = new ColorMatrix();
        // Full amount gives saturation 1.2, and zero gives 1.0, which changes nothing.
        matrix.setSaturation(1f + 0.2f * amount);
        // postConcat runs the stretch after the saturation change, with the same scale and shift
        // on R, G and B; alpha is left alone.
        matrix.postConcat(new ColorMatrix(new float[]{
                scale, 0, 0, 0, shift,
                0, scale, 0, 0, shift,
                0, 0, scale, 0, shift,
                0, 0, 0, 1, 0}));
        return matrix;
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Every bar move resamples the histogram and refilters the whole photo.
        enhance(progress);
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
