/*
 * Fit tool. buildFit draws a square, as wide as the photo's longer side, filled with
 * backgroundColor or with backgroundBitmap cropped to cover, and centres the photo on it. A colour
 * pick clears the background photo. A gallery pick decodes the chosen file at reduced size into
 * backgroundBitmap. After either, the preview is rebuilt, and Apply pushes a fresh build to the
 * editor.
 */
package com.solvalor.newpiceditorrepo.ui.fit;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import beauty.shop.snowfall.photo.frames.R;

import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;
import com.solvalor.newpiceditorrepo.ui.fit.collage.ColorListPicker;

import app.fit.FitCallbackHolder;
import app.fit.FitListener;
import app.fit.GalleryAdapter;
import app.gallery.AlbumLoader;
import app.photo.editor.base.BaseFragment;
import app.photo.editor.base.FragmentOptions;
import app.photo.editor.ui.fit.color.ColorChangeListener;

import common.utils.FileUtils;

/**
 * Fit tool. The whole photo is fitted on a square canvas whose background is a colour from the
 * colour strip or a device photo from the image strip. Apply hands the result to the editor.
 */
public class FitFragment extends BaseFragment implements FitListener, GalleryAdapter.SelectionListener, ColorChangeListener {
    /**
     * Must be set before the view is created.
     */
    public Bitmap bitmap;
    /**
     * Null while the background is a colour.
     */
    public Bitmap backgroundBitmap;
    /**
     * Used until a colour is picked, and whenever backgroundBitmap is null.
     */
    public int backgroundColor = Color.WHITE;
    public ImageView imvFit;
    public ColorListPicker colorListPicker;
    public RecyclerView rcvImage;
    public GalleryAdapter galleryAdapter;
    public ImageButton buttonCancel, buttonApply;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_fit;
    }

    @Override
    public FragmentOptions getFragmentOptions() {
        return this;
    }

    @Override
    public void initView() {
        View view = getView();
        imvFit = view.findViewById(R.id.imvFit);
        colorListPicker = view.findViewById(R.id.colorListPicker);
        rcvImage = view.findViewById(R.id.rcvImage);
        buttonCancel = view.findViewById(R.id.buttonCancel);
        buttonApply = view.findViewById(R.id.buttonApply);
        // Horizontal strip of device photos, filled through AlbumLoader in initData.
        rcvImage.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.HORIZONTAL, false));
        // The first preview is built here, which is why bitmap must already be set.
        imvFit.setImageBitmap(buildFit());
    }

    @Override
    public void initControl() {
        colorListPicker.setOnColorChangedListener(this);
        buttonCancel.setOnClickListener(v -> onBack());
        buttonApply.setOnClickListener(v -> {
            // Nothing happens on Apply when canSaveImage returns false.
            if (FileUtils.canSaveImage(getActivity())) {
                ((EditActivity) getActivity()).pushHistory(buildFit());
                // Leaves by popping the back stack directly rather than through onBack.
                getActivity().getSupportFragmentManager().popBackStack();
            }
        });
    }

    @Override
    public void initData() {
        // Photo entries are loaded asynchronously through the callback holder, which reports back
        // to this fragment.
        AlbumLoader.load(getActivity(), this, new FitCallbackHolder(this));
    }

    @Override
    public void onColorChanged(int color) {
        backgroundColor = color;
        // Clearing the photo makes buildFit use the colour.
        backgroundBitmap = null;
        imvFit.setImageBitmap(buildFit());
    }

    @Override
    public void onImageSelected(int position, String path) {
        // decoded at about the canvas size, not at the photo's full size
        int size = Math.max(bitmap.getWidth(), bitmap.getHeight());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the file's size, without decoding pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles the sample size while the shorter side would still be at least the canvas size.
        // Example: canvas 1000 and a 4000×3000 file: 3000/2 = 1500 allows 2, but 3000/4 = 750
        // stops, so the decode is 2000×1500 and still covers the square.
        while (Math.min(options.outWidth, options.outHeight) / (options.inSampleSize * 2) >= size) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap picked = BitmapFactory.decodeFile(path, options);
        // A failed decode keeps the previous background.
        if (picked != null) {
            backgroundBitmap = picked;
            imvFit.setImageBitmap(buildFit());
        }
    }

    /**
     * The photo centred on a square as wide as its longer side, over the background colour or the
     * background photo cut to fill the square.
     */
    public Bitmap buildFit() {
        // Example: a 1200×800 photo gives a 1200 square, with the photo drawn at (0,200).
        int size = Math.max(bitmap.getWidth(), bitmap.getHeight());
        Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        if (backgroundBitmap != null) {
            // The larger of the two scales makes the background cover the square. A 2000×1000
            // background in 1200 uses max(0.6, 1.2) = 1.2, so it becomes 2400×1200 shifted left by
            // 600, and the overflow is cropped.
            float scale = Math.max((float) size / backgroundBitmap.getWidth(), (float) size / backgroundBitmap.getHeight());
            Matrix matrix = new Matrix();
            matrix.postScale(scale, scale);
            matrix.postTranslate((size - backgroundBitmap.getWidth() * scale) / 2f, (size - backgroundBitmap.getHeight() * scale) / 2f);
            // Bitmap filtering smooths the scaled background.
            canvas.drawBitmap(backgroundBitmap, matrix, new Paint(Paint.FILTER_BITMAP_FLAG));
        } else {
            canvas.drawColor(backgroundColor);
        }
        // Drawn last, so the photo sits on top, unscaled and centred.
        canvas.drawBitmap(bitmap, (size - bitmap.getWidth()) / 2f, (size - bitmap.getHeight()) / 2f, null);
        return result;
    }
}
