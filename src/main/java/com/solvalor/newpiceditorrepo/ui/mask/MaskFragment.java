/*
 * Lets the user paint a mask over a scaled copy of the photo. Touches in MaskCanvasView are mapped
 * into bitmap pixels and stroked onto maskBitmap; updateMask cuts the hue-filtered copy to the
 * mask and lays it over the original at maskPaint's alpha into resultBitmap, and updateOverlay
 * tints the mask red for display. The view draws the original, then the result at previewPaint's
 * alpha, then the overlay unless viewMode is 0. Callers must set bitmap, bitmapWidth and
 * bitmapHeight before initView; Apply pushes resultBitmap into the editor's history and pops this
 * screen.
 */
package com.solvalor.newpiceditorrepo.ui.mask;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import beauty.shop.snowfall.photo.frames.R;

import com.solvalor.newpiceditorrepo.ui.edit.EditActivity;

import app.mask.listeners.BrushFeatherListener;
import app.mask.listeners.BrushSizeListener;
import app.mask.listeners.BrushSoftnessListener;
import app.mask.listeners.BrushWidthListener;
import app.mask.listeners.HueBarListener;
import app.mask.listeners.MaskListener;
import app.mask.listeners.ModeToggleListener;
import app.mask.listeners.OpacityBarListener;
import app.mask.listeners.OverlayAlphaListener;
import app.mask.listeners.PreviewAlphaListener;
import app.mask.listeners.ViewModeListener;
import app.photo.core.widget.SliderControl;
import app.photo.editor.base.BaseFragment;
import common.utils.FileUtils;

/**
 * Mask tool: the user paints a mask over the photo with a brush of some width and feather. The
 * painted part is shown hue-shifted at the mask opacity; a red overlay shows where the mask is,
 * and the preview alpha blends the result over the original. View mode 0 shows the original.
 */
public class MaskFragment extends BaseFragment implements MaskListener {

    /**
     * Width and feather of the brush, in screen pixels.
     */
    public static class Brush {
        /**
         * The defaults seed the size and feather sliders in initView.
         */
        public int width = 40;
        public int feather = 20;
    }

    /**
     * Turns colours round the colour wheel by a number of degrees.
     */
    public static class HueFilter {
        public final ColorMatrix colorMatrix = new ColorMatrix();

        /**
         * Builds the luminance-preserving hue rotation from the weights below: each new channel
         * mixes the old ones by the cosine and sine of the angle, and alpha passes through. At 0
         * degrees cos is 1 and sin is 0, so the first row reduces to lumR + 1 - lumR = 1, lumG -
         * lumG = 0 and lumB - lumB = 0, and the whole matrix is the identity.
         */
        public void setHue(float degrees) {
            double angle = Math.toRadians(degrees);
            float cos = (float) Math.cos(angle);
            float sin = (float) Math.sin(angle);
            float lumR = 0.213f, lumG = 0.715f, lumB = 0.072f;
            colorMatrix.set(new float[]{
                    lumR + cos * (1 - lumR) + sin * (-lumR), lumG + cos * (-lumG) + sin * (-lumG), lumB + cos * (-lumB) + sin * (1 - lumB), 0, 0,
                    lumR + cos * (-lumR) + sin * 0.143f, lumG + cos * (1 - lumG) + sin * 0.140f, lumB + cos * (-lumB) + sin * (-0.283f), 0, 0,
                    lumR + cos * (-lumR) + sin * (-(1 - lumR)), lumG + cos * (-lumG) + sin * lumG, lumB + cos * (1 - lumB) + sin * lumB, 0, 0,
                    0, 0, 0, 1, 0});
        }
    }

    /**
     * Keeps the photo drawn through the filter it was last given.
     */
    public static class FilterRenderer {
        public final Bitmap source;
        public Bitmap filteredBitmap;

        public FilterRenderer(Bitmap source) {
            this.source = source;
            // A mutable ARGB_8888 copy, so setFilter can draw into it without touching source.
            this.filteredBitmap = source.copy(Bitmap.Config.ARGB_8888, true);
        }

        public void setFilter(HueFilter filter) {
            // Cleared first because the draw below blends over what is already there; translucent
            // source pixels would otherwise mix with the previous filter's result.
            filteredBitmap.eraseColor(Color.TRANSPARENT);
            Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
            paint.setColorFilter(new ColorMatrixColorFilter(filter.colorMatrix));
            new Canvas(filteredBitmap).drawBitmap(source, 0, 0, paint);
        }
    }

    /**
     * Shows the photo fitted in its container and takes the brush strokes.
     */
    public class MaskCanvasView extends View {
        private final Matrix drawMatrix = new Matrix();
        private final Matrix inverse = new Matrix();
        private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
        private Path stroke;

        public MaskCanvasView(Context context) {
            super(context);
        }

        @Override
        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
            super.onSizeChanged(w, h, oldw, oldh);
            // Refitted whenever the view's size changes; the same matrix places the three bitmaps
            // on screen and, inverted, maps touches back.
            drawMatrix.set(FileUtils.getFitMatrix(originalBitmap, w, h));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            canvas.drawBitmap(originalBitmap, drawMatrix, bitmapPaint);
            // previewPaint's alpha sets how much of the result covers the original; at 0 only the
            // original shows.
            canvas.drawBitmap(resultBitmap, drawMatrix, previewPaint);
            if (viewMode != 0) {
                canvas.drawBitmap(overlayBitmap, drawMatrix, bitmapPaint);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // The inverse maps the touch from view pixels into bitmap pixels, where the mask is
            // painted.
            drawMatrix.invert(inverse);
            float[] point = {event.getX(), event.getY()};
            inverse.mapPoints(point);
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    stroke = new Path();
                    stroke.moveTo(point[0], point[1]);
                    // A tenth-of-a-pixel segment, so a tap without movement still leaves a round
                    // dot.
                    stroke.lineTo(point[0] + 0.1f, point[1]);
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (stroke != null) {
                        stroke.lineTo(point[0], point[1]);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // The result is rebuilt once per finished stroke, and not at all in view mode
                    // 0; returning here skips the drawing below.
                    stroke = null;
                    if (viewMode != 0) {
                        updateMask();
                    }
                    return true;
            }
            // The whole stroke so far is drawn again on each down or move; with feather, its soft
            // edges build up as it is redrawn.
            if (stroke != null) {
                float[] values = new float[9];
                drawMatrix.getValues(values);
                // Width and feather are divided by the fit scale so the brush keeps its size in
                // screen pixels. With a 2000 px wide photo fitted into 1000 px, the scale is 0.5
                // and a width of 40 paints 80 bitmap pixels. A zero scale is treated as 1 so it is
                // never divided by.
                float scale = values[Matrix.MSCALE_X] == 0 ? 1 : values[Matrix.MSCALE_X];
                brushPaint.setStrokeWidth(Math.max(1, brush.width) / scale);
                brushPaint.setMaskFilter(brush.feather > 0
                        ? new BlurMaskFilter(brush.feather / scale, BlurMaskFilter.Blur.NORMAL) : null);
                maskCanvas.drawPath(stroke, brushPaint);
                updateOverlay();
            }
            return true;
        }
    }

    /**
     * Set by the caller before initView; the working bitmaps are this photo scaled to bitmapWidth
     * x bitmapHeight.
     */
    public Bitmap bitmap;
    public int bitmapWidth, bitmapHeight;

    public SliderControl sizeSlider, featherSlider, modeSlider;
    public TextView tvHueCount, tvOpacityCount;
    public View opacityView, hueView, supportFooter;
    public MaskCanvasView maskView;

    public Brush brush = new Brush();
    public HueFilter hueFilter = new HueFilter();
    public FilterRenderer filterRenderer;
    /**
     * Time of the last throttled redraw; the four bars share it.
     */
    public long lastUpdateTime = 0L;
    /**
     * 0 shows the original with no red overlay and skips updateMask; other values show the
     * overlay.
     */
    public int viewMode = 1;

    public Bitmap originalBitmap;
    public Bitmap resultBitmap;
    // Opaque where the user has painted
    public Bitmap maskBitmap;
    public Canvas maskCanvas;
    public Bitmap overlayBitmap;

    /**
     * Its alpha is the mask opacity used when the filtered part is laid over the original.
     */
    public Paint maskPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    /**
     * Only its alpha is read, by updateOverlay; initView starts it at 100 of 255.
     */
    public Paint overlayPaint = new Paint();
    public Paint previewPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    public Paint brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mask;
    }

    @Override
    public void initView() {
        View root = getView();
        // The copy makes the original an immutable ARGB_8888 bitmap, whatever the scaled bitmap's
        // config.
        originalBitmap = Bitmap.createScaledBitmap(bitmap, bitmapWidth, bitmapHeight, true)
                .copy(Bitmap.Config.ARGB_8888, false);
        resultBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        // New bitmaps start fully transparent, so nothing is masked and the overlay is empty at
        // first.
        maskBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        maskCanvas = new Canvas(maskBitmap);
        overlayBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
        filterRenderer = new FilterRenderer(originalBitmap);
        // Hue 0 is the identity, so the filtered copy starts equal to the original.
        hueFilter.setHue(0);
        filterRenderer.setFilter(hueFilter);

        overlayPaint.setAlpha(100);
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        // Only the brush's alpha matters, since DST_IN in updateMask keeps the layer where the
        // mask is opaque.
        brushPaint.setColor(Color.BLACK);
        // Sets the unscaled width and feather; onTouchEvent replaces them with screen-scaled
        // values on each stroke.
        updateBrush();

        sizeSlider = root.findViewById(R.id.sliderSize);
        featherSlider = root.findViewById(R.id.sliderFeather);
        modeSlider = root.findViewById(R.id.sliderMode);
        tvHueCount = root.findViewById(R.id.tvHueCount);
        tvOpacityCount = root.findViewById(R.id.tvOpacityCount);
        opacityView = root.findViewById(R.id.llOpacity);
        hueView = root.findViewById(R.id.llHue);
        supportFooter = root.findViewById(R.id.supportFooter);

        sizeSlider.setValue(brush.width);
        featherSlider.setValue(brush.feather);
        modeSlider.setValue(viewMode);

        // Added last, after every bitmap exists; its onSizeChanged fits the photo to the
        // container.
        maskView = new MaskCanvasView(getContext());
        FrameLayout container = root.findViewById(R.id.layout);
        container.addView(maskView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void initControl() {
        View root = getView();
        sizeSlider.setValueListener(new BrushWidthListener(this));
        sizeSlider.setCommitListener(new BrushSizeListener(this));
        featherSlider.setValueListener(new BrushSoftnessListener(this));
        featherSlider.setCommitListener(new BrushFeatherListener(this));
        modeSlider.setValueListener(new ViewModeListener(this));
        modeSlider.setCommitListener(new ModeToggleListener(this));
        ((SeekBar) root.findViewById(R.id.sbOpacity)).setOnSeekBarChangeListener(new OpacityBarListener(this));
        ((SeekBar) root.findViewById(R.id.sbHue)).setOnSeekBarChangeListener(new HueBarListener(this));
        ((SeekBar) root.findViewById(R.id.sbOverlay)).setOnSeekBarChangeListener(new OverlayAlphaListener(this));
        ((SeekBar) root.findViewById(R.id.sbPreview)).setOnSeekBarChangeListener(new PreviewAlphaListener(this));

        root.findViewById(R.id.buttonCancel).setOnClickListener(v -> onBack());
        root.findViewById(R.id.buttonApply).setOnClickListener(v -> {
            // Brings the result up to date with the latest strokes before it is pushed; in view
            // mode 0 it is pushed as last computed.
            if (viewMode != 0) {
                updateMask();
            }
            ((EditActivity) getActivity()).pushHistory(resultBitmap);
            getActivity().getSupportFragmentManager().popBackStack();
        });
    }

    /**
     * Maps a bar's progress, 0-100, onto min-max.
     */
    public float mapProgress(int progress, float min, float max) {
        // For example, progress 50 between 10 and 90 gives 10 + 80 * 0.5 = 50.
        return min + (max - min) * progress / 100f;
    }

    public void updateBrush() {
        brushPaint.setStrokeWidth(Math.max(1, brush.width));
        brushPaint.setMaskFilter(brush.feather > 0
                ? new BlurMaskFilter(brush.feather, BlurMaskFilter.Blur.NORMAL) : null);
    }

    /**
     * Draws the hue-shifted painted part over the original at the mask opacity.
     */
    public void updateMask() {
        // Works on a copy so the filtered bitmap stays whole for later updates.
        Bitmap layer = filterRenderer.filteredBitmap.copy(Bitmap.Config.ARGB_8888, true);
        Paint inMask = new Paint();
        // DST_IN scales each layer pixel by the mask's alpha there: painted pixels stay, unpainted
        // ones become transparent and feathered edges become partly transparent.
        inMask.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        new Canvas(layer).drawBitmap(maskBitmap, 0, 0, inMask);
        // Starting again from the original each time stops opacity changes from stacking over
        // earlier results.
        resultBitmap = originalBitmap.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(resultBitmap).drawBitmap(layer, 0, 0, maskPaint);
        // The temporary layer is freed once drawn.
        layer.recycle();
        updateOverlay();
    }

    /**
     * Tints the painted part red at the overlay alpha and redraws.
     */
    public void updateOverlay() {
        // Cleared before each redraw, since drawing would otherwise blend over the previous
        // overlay.
        overlayBitmap.eraseColor(Color.TRANSPARENT);
        Paint tint = new Paint();
        // SRC_IN turns every mask pixel red while keeping its alpha; with the tint alpha at 100, a
        // fully painted pixel shows red at 100/255 over the photo.
        tint.setColorFilter(new PorterDuffColorFilter(Color.RED, PorterDuff.Mode.SRC_IN));
        tint.setAlpha(overlayPaint.getAlpha());
        new Canvas(overlayBitmap).drawBitmap(maskBitmap, 0, 0, tint);
        // Every change to the mask or result ends here, so the view redraws.
        maskView.invalidate();
    }
}
