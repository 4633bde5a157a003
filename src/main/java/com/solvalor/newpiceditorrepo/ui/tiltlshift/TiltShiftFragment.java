/*
 * Builds a tilt-shift picture from two bitmaps: a blurred copy made once in initData, and the
 * sharp photo masked by a gradient and laid over it. Each render starts again from a fresh copy of
 * the blurred bitmap, so it can run again whenever the bar moves, a mode button changes radial, or
 * a finger lifts after moving the centre. render reads bitmap, blurred and skbFocus, so bitmap
 * must be set and initData must have run before the first render. Apply hands the last rendered
 * result to the activity's history.
 */
package com.solvalor.newpiceditorrepo.ui.tiltlshift;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.view.MotionEvent;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import app.photo.editor.base.BaseFragment;
import beauty.shop.snowfall.photo.frames.R;

/**
 * Tilt-shift: a band (linear) or a circle (radial) of the photo stays sharp and the rest is
 * blurred. The bar sets the size of the sharp part; touching the photo moves its centre.
 */
public class TiltShiftFragment extends BaseFragment implements SeekBar.OnSeekBarChangeListener {
    /**
     * The full-size photo; it must be set before initData, which reads its size and blurs it.
     */
    public Bitmap bitmap;
    public Bitmap blurred;
    /**
     * Output of the latest render, replaced on each call.
     */
    public Bitmap result;
    public ImageView imgPreview;
    public SeekBar skbFocus;
    public boolean radial;
    /**
     * Centre of the sharp part in photo pixels, not view pixels; it starts at the middle of the
     * photo.
     */
    public float centerX, centerY;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_tilt_shift;
    }

    @Override
    public void initView() {
        imgPreview = getView().findViewById(R.id.imgPreview);
        skbFocus = getView().findViewById(R.id.skbFocus);
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public void initControl() {
        skbFocus.setOnSeekBarChangeListener(this);
        getView().findViewById(R.id.buttonLinear).setOnClickListener(v -> setRadial(false));
        getView().findViewById(R.id.buttonRadial).setOnClickListener(v -> setRadial(true));
        imgPreview.setOnTouchListener((v, event) -> {
            Matrix inverse = new Matrix();
            imgPreview.getImageMatrix().invert(inverse);
            // Padding is taken off first because the image matrix maps from the padded content
            // area; the inverse then turns the touch into photo pixels, the same space the
            // gradients use.
            float[] point = {event.getX() - imgPreview.getPaddingLeft(), event.getY() - imgPreview.getPaddingTop()};
            inverse.mapPoints(point);
            centerX = point[0];
            centerY = point[1];
            // The centre follows every move, but the picture is drawn again only when the finger
            // lifts, since each render copies and composites a full-size bitmap.
            if (event.getAction() == MotionEvent.ACTION_UP) {
                render();
            }
            return true;
        });
        getView().findViewById(R.id.buttonCancel).setOnClickListener(v -> onBack());
        // Apply pushes the bitmap that was last rendered, so what goes into history matches the
        // preview.
        getView().findViewById(R.id.buttonApply).setOnClickListener(v -> {
            ((EditActivity) getActivity()).pushHistory(result);
            onBack();
        });
    }

    @Override
    public void initData() {
        centerX = bitmap.getWidth() / 2f;
        centerY = bitmap.getHeight() / 2f;
        blurred = blur(bitmap, 12);
        render();
    }

    public void setRadial(boolean radial) {
        this.radial = radial;
        render();
    }

    /**
     * A soft blur: the photo is shrunk by factor with filtering, twice over, and drawn back at
     * full size.
     */
    public static Bitmap blur(Bitmap source, int factor) {
        // Example: a 1200×800 photo with factor 12 shrinks to 100×66, then to 50×33, and is scaled
        // back to 1200×800. The max(1, …) keeps a very small photo from reaching a zero size.
        Bitmap small = Bitmap.createScaledBitmap(source, Math.max(1, source.getWidth() / factor),
                Math.max(1, source.getHeight() / factor), true);
        small = Bitmap.createScaledBitmap(small, Math.max(1, small.getWidth() / 2), Math.max(1, small.getHeight() / 2), true);
        return Bitmap.createScaledBitmap(small, source.getWidth(), source.getHeight(), true);
    }

    /**
     * Draws the blurred photo, then the sharp photo through a mask that is opaque inside the
     * focus and fades out over half the focus size beyond it.
     */
    public void render() {
        // Example: progress 50 on a 1000×600 photo gives 50 / 100 × 600 / 2 = 150 pixels. max(1,
        // …) keeps the focus above zero even at progress 0, so the gradient sizes below stay
        // positive.
        float focus = Math.max(1, skbFocus.getProgress()) / 100f * Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2f;
        result = blurred.copy(Bitmap.Config.ARGB_8888, true);
        Canvas canvas = new Canvas(result);
        // The sharp photo goes into a separate layer so DST_IN trims only that photo.
        // restoreToCount then lays the trimmed photo over the blurred copy; without the layer, the
        // mask would cut into the blurred pixels as well.
        int layer = canvas.saveLayer(0, 0, result.getWidth(), result.getHeight(), null);
        canvas.drawBitmap(bitmap, 0, 0, null);
        Paint mask = new Paint(Paint.ANTI_ALIAS_FLAG);
        mask.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        if (radial) {
            // The radius is 1.5 × focus with the last black stop at 2/3. With focus 150 the photo
            // stays sharp out to 150 pixels and fades to blur at 225.
            mask.setShader(new RadialGradient(centerX, centerY, focus * 1.5f, new int[]{Color.BLACK, Color.BLACK, Color.TRANSPARENT},
                    new float[]{0f, 2f / 3f, 1f}, Shader.TileMode.CLAMP));
        } else {
            // The gradient runs only vertically, so the band spans the full width. With focus 150
            // it is sharp from centerY − 150 to centerY + 150 and fades over 75 pixels on each
            // side.
            mask.setShader(new LinearGradient(0, centerY - focus * 1.5f, 0, centerY + focus * 1.5f,
                    new int[]{Color.TRANSPARENT, Color.BLACK, Color.BLACK, Color.TRANSPARENT},
                    new float[]{0f, 1f / 6f, 5f / 6f, 1f}, Shader.TileMode.CLAMP));
        }
        canvas.drawRect(0, 0, result.getWidth(), result.getHeight(), mask);
        canvas.restoreToCount(layer);
        imgPreview.setImageBitmap(result);
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        render();
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }
}
