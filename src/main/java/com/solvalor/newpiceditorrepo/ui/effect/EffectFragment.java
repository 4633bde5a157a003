/*
 * Colour-filter picker. initData builds one thumbnail of the photo and, for each row of FILTERS,
 * adds a tappable filtered copy to a horizontal strip. A tap refilters the full photo into result
 * and shows it. Apply pushes result, or the untouched photo when no filter was tapped, to the
 * editor's history, then leaves.
 */
package com.solvalor.newpiceditorrepo.ui.effect;

import android.graphics.Bitmap;
import android.graphics.ColorMatrix;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.solvalor.newpiceditorrepo.ui.adjust.AdjustFragment;
import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import app.photo.editor.base.BaseFragment;
import beauty.shop.snowfall.photo.frames.R;

/**
 * A strip of colour filters, each shown on a small copy of the photo. Tapping one shows it on the
 * photo; Apply hands the filtered photo to the editor's history.
 */
public class EffectFragment extends BaseFragment {
    /**
     * Each row is a 4×5 ColorMatrix in row-major order; for example red' = a·R + b·G + c·B + d·A +
     * e, with offsets in 0..255 units. Row 0 leaves colours unchanged. Row 1 gives all three
     * channels the same weighted sum, so the result is grey. Row 3 maps each channel to 255 minus
     * itself. Row 4 raises red and lowers blue; row 5 does the reverse.
     */
    public static final float[][] FILTERS = {
            {1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 1, 0},
            {0.33f, 0.59f, 0.11f, 0, 0, 0.33f, 0.59f, 0.11f, 0, 0, 0.33f, 0.59f, 0.11f, 0, 0, 0, 0, 0, 1, 0},
            {0.393f, 0.769f, 0.189f, 0, 0, 0.349f, 0.686f, 0.168f, 0, 0, 0.272f, 0.534f, 0.131f, 0, 0, 0, 0, 0, 1, 0},
            {-1, 0, 0, 0, 255, 0, -1, 0, 0, 255, 0, 0, -1, 0, 255, 0, 0, 0, 1, 0},
            {1.1f, 0, 0, 0, 20, 0, 1, 0, 0, 0, 0, 0, 0.85f, 0, -10, 0, 0, 0, 1, 0},
            {0.85f, 0, 0, 0, -10, 0, 1, 0, 0, 0, 0, 0, 1.15f, 0, 20, 0, 0, 0, 1, 0}};
    public Bitmap bitmap;
    public Bitmap result;
    public ImageView imgPreview;
    public LinearLayout llFilters;

    /**
     * The two strings are stored as fragment arguments under the keys param1 and param2.
     */
    public static EffectFragment newInstance(String param1, String param2) {
        EffectFragment fragment = new EffectFragment();
        Bundle bundle = new Bundle();
        bundle.putString("param1", param1);
        bundle.putString("param2", param2);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Must be called before the view is built, since initView and initData both read bitmap.
     */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_effect;
    }

    @Override
    public void initView() {
        imgPreview = getView().findViewById(R.id.imgPreview);
        llFilters = getView().findViewById(R.id.llFilters);
        imgPreview.setImageBitmap(bitmap);
    }

    @Override
    public void initControl() {
        getView().findViewById(R.id.buttonCancel).setOnClickListener(v -> onBack());
        getView().findViewById(R.id.buttonApply).setOnClickListener(v -> {
            ((EditActivity) getActivity()).pushHistory(result != null ? result : bitmap);
            onBack();
        });
    }

    @Override
    public void initData() {
        int size = getResources().getDimensionPixelSize(R.dimen.effect_thumb_size);
        // Scales the longer side to the thumb size. Example: size 120 on a 3000×2000 photo gives
        // scale 0.04 and a 120×80 thumb.
        float scale = (float) size / Math.max(bitmap.getWidth(), bitmap.getHeight());
        // The max(1, …) keeps a very thin photo from scaling to a zero-pixel side, which
        // createScaledBitmap rejects.
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        for (int i = 0; i < FILTERS.length; i++) {
            // A final copy of the loop index is needed for the lambda to capture.
            final int index = i;
            ImageView item = new ImageView(getContext());
            item.setLayoutParams(new LinearLayout.LayoutParams(size, size));
            // Every tile is filtered from the same thumb, so only one downscale is done.
            item.setImageBitmap(AdjustFragment.applyMatrix(thumb, new ColorMatrix(FILTERS[i])));
            item.setOnClickListener(v -> selectFilter(index));
            llFilters.addView(item);
        }
    }

    public void selectFilter(int index) {
        // Always filters the incoming bitmap, never the last result, so tapping filters one after
        // another does not stack them.
        result = AdjustFragment.applyMatrix(bitmap, new ColorMatrix(FILTERS[index]));
        imgPreview.setImageBitmap(result);
    }
}
