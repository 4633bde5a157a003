/*
 * Touches are mapped through inverseMatrix into photo pixels and passed to StrokeDrawer, which
 * builds one Step per gesture, draws it straight into drawCanvas as it grows, and on lift appends
 * it to the history. Brush steps draw only their new stamps on each move; eraser, text and shape
 * steps are redrawn whole over a snapshot of the layer taken at touch-down. redrawSteps after
 * clearCanvas rebuilds the layer from currentSteps in order, which matters because an eraser step
 * only removes what earlier steps drew. Sizes given in screen pixels are divided by getScale so
 * they look the same at any zoom. The path field is shared by live drawing and the brush preview.
 */
package com.solvalor.newpiceditorrepo.ui.viewCustom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathMeasure;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import common.utils.FileUtils;

/**
 * The drawing engine of the draw tool. Brush strokes (stamps of the motif images), eraser strokes,
 * text along the finger's path and shapes go onto a transparent layer the size of the photo, each
 * as one step. Undo and redo replay the steps; the result is the photo with the layer on top.
 * With drawFullPoint set it is the brush preview instead: it stamps the whole of path.
 */
public class DrawView extends View {
    public final Bitmap sourceBitmap;
    /**
     * Transparent layer the same size as sourceBitmap; every step draws into it through
     * drawCanvas, and the photo itself is not drawn on.
     */
    public final Bitmap drawBitmap;
    public final Canvas drawCanvas;
    /**
     * canvasMatrix maps photo pixels to view pixels; inverseMatrix is its inverse and is updated
     * with it in setCanvasMatrix.
     */
    public final Matrix canvasMatrix = new Matrix();
    public final Matrix inverseMatrix = new Matrix();
    public BackgroundView viewBg;
    public View maskUndo, maskRedo;

    // currentSteps is always the first entries of allSteps; the steps past it can be redone
    public final List<Step> currentSteps = new ArrayList<>();
    /**
     * Also holds the undone steps so they can be redone; addStep trims them.
     */
    public final List<Step> allSteps = new ArrayList<>();
    /**
     * True while a gesture is in progress: pendingShape for a shape, pendingStroke for any other
     * step. reset clears both.
     */
    public boolean pendingStroke, pendingShape;
    public final StrokeDrawer mDrawer = new StrokeDrawer();
    public Path path = new Path();

    // brush
    public List<Bitmap> listBrush = new ArrayList<>();
    public int opacityBrush = 255;
    public float percentSpacing = 100;
    public float rangeSizeJitter = 1;
    public float angle, angleJitter;
    public int colorBrush = Color.RED;
    /**
     * drawFullPoint turns the view into the brush preview and ignores touches; modePreview hides
     * the layer; canTouch switches touches off.
     */
    public boolean drawFullPoint, canTouch = true, modePreview;
    /**
     * Preview stamps laid along path. They are built lazily in onDraw and dropped by clearPoints.
     */
    public StampStep fullPointStep;

    public boolean erasering, isShape, texting;

    // eraser
    public float sizeEraser = 40;
    public int hardnessEraser = 100;

    // text
    public String textDraw = "";
    public float sizeText = 64;
    public int colorBgText = Color.WHITE, colorStrokeText = Color.BLACK;
    public float strokeWidth = 1;
    public Typeface font = Typeface.DEFAULT;

    // shape
    public boolean isStrokeShape = true;
    public int colorShape = Color.RED;
    public int opacityShape = 255;
    public int indexShape;
    public Bitmap shapeBitmap;

    /**
     * Shared by every StampStep for size and angle jitter. Each stamp stores its drawn values, so
     * replaying a step repeats them exactly.
     */
    public final Random random = new Random();
    private final Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public DrawView(Context context, Bitmap bitmap) {
        super(context);
        sourceBitmap = bitmap;
        drawBitmap = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        drawCanvas = new Canvas(drawBitmap);
        // the first step is the empty layer; undo never removes it
        Step first = new Step();
        currentSteps.add(first);
        allSteps.add(first);
    }

    /**
     * Photo pixels per screen pixel are 1 / scale.
     */
    public float getScale() {
        float scale = FileUtils.getMatrixScale(canvasMatrix);
        // Falls back to 1 when the matrix gives no positive scale, so divisions by it stay finite.
        // Example: at scale 0.5 a 40-pixel eraser becomes an 80-pixel stroke on the photo.
        return scale > 0 ? scale : 1f;
    }

    public Bitmap getResultBitmap() {
        // Works on a copy, so sourceBitmap and the layer are left as they are and drawing can
        // continue.
        Bitmap result = sourceBitmap.copy(Bitmap.Config.ARGB_8888, true);
        new Canvas(result).drawBitmap(drawBitmap, 0, 0, null);
        return result;
    }

    public void clearCanvas() {
        // CLEAR sets every pixel to transparent, which drawing a transparent colour in the normal
        // mode would not do.
        drawCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
    }

    public void redrawSteps() {
        // Steps are drawn in history order. The first step is empty, so a history with no other
        // steps leaves the layer clear.
        for (Step step : currentSteps) {
            step.draw(drawCanvas);
        }
    }

    public void updateUndoMask() {
        if (maskUndo != null) {
            // The undo mask is shown while only the empty first step is left, and hidden once
            // there is a step to undo.
            maskUndo.setVisibility(currentSteps.size() > 1 ? View.GONE : View.VISIBLE);
        }
    }

    public void updateRedoMask() {
        if (maskRedo != null) {
            // The redo mask is hidden only while undone steps remain beyond currentSteps.
            maskRedo.setVisibility(currentSteps.size() < allSteps.size() ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * A new step drops the steps that were undone.
     */
    public void addStep(Step step) {
        // Example: with 5 steps in allSteps and 3 current, the loop drops the last 2, and the new
        // step makes both lists 4 long.
        while (allSteps.size() > currentSteps.size()) {
            allSteps.remove(allSteps.size() - 1);
        }
        currentSteps.add(step);
        allSteps.add(step);
        updateUndoMask();
        updateRedoMask();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false leaves the gesture unconsumed, so nothing is drawn while touches are off
        // or the view is the brush preview.
        if (!canTouch || drawFullPoint) {
            return false;
        }
        float[] point = {event.getX(), event.getY()};
        // Turns the touch into photo pixels, the space that every step and drawCanvas use.
        inverseMatrix.mapPoints(point);
        float x = point[0];
        float y = point[1];
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                mDrawer.start(x, y);
                break;
            case MotionEvent.ACTION_MOVE:
                mDrawer.move(x, y);
                break;
            case MotionEvent.ACTION_UP:
                mDrawer.finish(x, y);
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture may already have drawn part of its step into the layer, so
                // the layer is wiped and rebuilt from the saved steps.
                mDrawer.reset();
                clearCanvas();
                redrawSteps();
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (drawFullPoint) {
            // Built once and kept until clearPoints, so the jitter stays the same across redraws;
            // it stamps the whole path from distance 0.
            if (fullPointStep == null) {
                fullPointStep = newStampStep();
                fullPointStep.stampAlong(path, 0);
            }
            // Preview stamps go onto the view's canvas through canvasMatrix and never into the
            // layer.
            canvas.save();
            canvas.concat(canvasMatrix);
            fullPointStep.draw(canvas);
            canvas.restore();
            return;
        }
        if (!modePreview) {
            canvas.drawBitmap(drawBitmap, canvasMatrix, bitmapPaint);
        }
    }

    public StampStep newStampStep() {
        // The brush list is copied, and the settings and current scale are fixed at this moment,
        // so later changes affect only new steps.
        return new StampStep(new ArrayList<>(listBrush), opacityBrush, percentSpacing, rangeSizeJitter,
                angle, angleJitter, getScale());
    }

    // The in-progress stroke or shape.
    public class StrokeDrawer {
        public Step step;
        // the layer as it was when the touch began; eraser, text and shape redraw over it
        public Bitmap base;
        public float nextDistance;
        public float startX, startY;

        public void start(float x, float y) {
            // Drops any unfinished step and restarts the shared path at the touch point.
            reset();
            path.reset();
            path.moveTo(x, y);
            startX = x;
            startY = y;
            // The flags are checked in this order: eraser wins over shape, shape over text, and
            // the brush is used when none is set.
            if (erasering) {
                // The width is divided by the scale so the eraser keeps its on-screen width at any
                // zoom; the step gets its own copy of the path.
                step = new EraseStep(new Path(path), sizeEraser / getScale(), hardnessEraser);
            } else if (isShape) {
                // The rectangle starts empty at the touch point and is stretched by move.
                step = new ShapeStep(shapeBitmap, opacityShape, new RectF(x, y, x, y));
                pendingShape = true;
            } else if (texting) {
                step = new TextStep(textDraw, new Path(path), sizeText / getScale(), colorBgText,
                        colorStrokeText, strokeWidth / getScale(), font);
            } else {
                StampStep stampStep = newStampStep();
                step = stampStep;
                // With no brush images no stamp is placed, since addStamp needs at least one
                // image.
                if (!listBrush.isEmpty()) {
                    stampStep.addStamp(x, y);
                }
                // The first stamp sits at distance 0, so the next one is due one spacing further
                // along the path.
                nextDistance = stampStep.spacing;
                stampStep.drawFrom(drawCanvas, 0);
            }
            // Non-stamp steps are redrawn whole on every move, so they need a copy of the layer as
            // it was before the gesture to draw over.
            if (!(step instanceof StampStep)) {
                base = drawBitmap.copy(Bitmap.Config.ARGB_8888, false);
            }
            // Every step except a shape counts as a pending stroke.
            pendingStroke = !pendingShape;
        }

        public void move(float x, float y) {
            if (step == null) {
                return;
            }
            // The rectangle runs from the start point to the finger, ordered so that a drag in any
            // direction gives a positive width and height.
            if (step instanceof ShapeStep) {
                ((ShapeStep) step).rect.set(Math.min(startX, x), Math.min(startY, y),
                        Math.max(startX, x), Math.max(startY, y));
            } else {
                path.lineTo(x, y);
                if (step instanceof StampStep) {
                    StampStep stampStep = (StampStep) step;
                    // Only the stamps added by this move are drawn onto the layer as it stands.
                    // The early return skips drawOverBase, since a stamp step has no base.
                    int from = stampStep.stamps.size();
                    nextDistance = stampStep.stampAlong(path, nextDistance);
                    stampStep.drawFrom(drawCanvas, from);
                    return;
                }
                ((PathStep) step).path.set(path);
            }
            // Eraser and text steps have just copied in the grown path; they and shapes are
            // redrawn in full over the saved layer.
            drawOverBase();
        }

        public void finish(float x, float y) {
            if (step == null) {
                return;
            }
            // The lift point is applied first, as a final move.
            move(x, y);
            if (step instanceof ShapeStep) {
                ShapeStep shapeStep = (ShapeStep) step;
                // a tap places the shape at a set size around the point
                float min = 24 / getScale();
                if (shapeStep.rect.width() < min && shapeStep.rect.height() < min) {
                    float half = 100 / getScale();
                    shapeStep.rect.set(x - half, y - half, x + half, y + half);
                }
            } else if (step instanceof TextStep) {
                TextStep textStep = (TextStep) step;
                // a tap writes the text straight to the right of the point
                if (new PathMeasure(textStep.path, false).getLength() < 24 / getScale()) {
                    textStep.path.reset();
                    textStep.path.moveTo(x, y);
                    textStep.path.lineTo(x + textStep.fillPaint.measureText(textStep.text) + 1, y);
                }
            }
            drawOverBase();
            // The step is held before reset clears it and added only afterwards, so the history
            // receives the finished step once the gesture state is cleared.
            Step done = step;
            reset();
            addStep(done);
        }

        private void drawOverBase() {
            // Stamp steps have no base; their stamps are already in the layer.
            if (base == null) {
                return;
            }
            // The layer is wiped and the snapshot put back, so whatever this step drew on the
            // previous move is gone before it is drawn again.
            clearCanvas();
            drawCanvas.drawBitmap(base, 0, 0, null);
            step.draw(drawCanvas);
        }

        public void reset() {
            step = null;
            base = null;
            nextDistance = 0;
            pendingStroke = false;
            pendingShape = false;
        }
    }

    /**
     * A plain step draws nothing; it serves as the empty first step of the history.
     */
    public static class Step {
        public void draw(Canvas canvas) {
        }
    }

    // Motif images stamped along a path.
    public class StampStep extends Step {
        public final List<Bitmap> brushes;
        public final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);
        /**
         * spacing is in photo pixels; scale is the zoom when the step was created, and drawFrom
         * uses it to size each stamp.
         */
        public final float spacing, rangeSizeJitter, angle, angleJitter, scale;
        // x, y, size factor, rotation and image index of each stamp
        public final List<float[]> stamps = new ArrayList<>();

        public StampStep(List<Bitmap> brushes, int opacity, float percentSpacing, float rangeSizeJitter,
                         float angle, float angleJitter, float scale) {
            this.brushes = brushes;
            paint.setAlpha(opacity);
            int size = brushes.isEmpty() ? 0 : brushes.get(0).getWidth();
            // Example: 50-pixel brush images, 100 percent spacing and scale 0.5 give a spacing of
            // 100 photo pixels, which is one stamp width because drawFrom also divides by the
            // scale. With no images the spacing is the minimum of 1.
            this.spacing = Math.max(1f, size * percentSpacing / 100f / scale);
            this.rangeSizeJitter = rangeSizeJitter;
            this.angle = angle;
            this.angleJitter = angleJitter;
            this.scale = scale;
        }

        /**
         * Adds stamps along path from the given distance on; returns where the next one goes.
         */
        public float stampAlong(Path path, float distance) {
            // With no images nothing is added and the distance is returned unchanged.
            if (brushes.isEmpty()) {
                return distance;
            }
            // The path keeps growing during a stroke, so it is measured again on each call.
            PathMeasure measure = new PathMeasure(path, false);
            float[] pos = new float[2];
            // Example: spacing 10, a path 35 long and a start of 10 add stamps at 10, 20 and 30
            // and return 40, where the next call carries on once the path is long enough.
            while (distance <= measure.getLength()) {
                measure.getPosTan(distance, pos, null);
                addStamp(pos[0], pos[1]);
                distance += spacing;
            }
            return distance;
        }

        public void addStamp(float x, float y) {
            // The size factor is spread uniformly between rangeSizeJitter and 1, so a value of 1
            // gives every stamp full size. The rotation lies within angleJitter degrees of angle.
            float size = rangeSizeJitter + random.nextFloat() * (1 - rangeSizeJitter);
            float rotation = angle + (random.nextFloat() * 2 - 1) * angleJitter;
            // Images are used in turn by stamp count: with three images the stamps take 0, 1, 2, 0
            // and so on. The index is stored as a float next to the other values.
            stamps.add(new float[]{x, y, size, rotation, stamps.size() % brushes.size()});
        }

        public void drawFrom(Canvas canvas, int from) {
            Matrix matrix = new Matrix();
            for (int i = from; i < stamps.size(); i++) {
                float[] stamp = stamps.get(i);
                Bitmap brush = brushes.get((int) stamp[4]);
                float factor = stamp[2] / scale;
                // The image is centred on the origin, rotated about its centre, scaled by the
                // jitter factor over the scale, and only then moved to the stamp point.
                // setTranslate starts each stamp from a fresh matrix.
                matrix.setTranslate(-brush.getWidth() / 2f, -brush.getHeight() / 2f);
                matrix.postRotate(stamp[3]);
                matrix.postScale(factor, factor);
                matrix.postTranslate(stamp[0], stamp[1]);
                canvas.drawBitmap(brush, matrix, paint);
            }
        }

        @Override
        public void draw(Canvas canvas) {
            // Draws every stamp; redrawSteps and the preview use this path.
            drawFrom(canvas, 0);
        }
    }

    public static class PathStep extends Step {
        /**
         * EraseStep and TextStep each keep their own Path, which StrokeDrawer overwrites with set
         * while the finger moves.
         */
        public final Path path;

        public PathStep(Path path) {
            this.path = path;
        }
    }

    // Clears the layer along a path; below full hardness the edge fades out.
    public static class EraseStep extends PathStep {
        public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public EraseStep(Path path, float width, int hardness) {
            super(path);
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(width);
            paint.setStrokeCap(Paint.Cap.ROUND);
            paint.setStrokeJoin(Paint.Join.ROUND);
            paint.setColor(Color.BLACK);
            // DST_OUT with an opaque colour removes layer pixels wherever the stroke falls; the
            // colour itself never shows.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
            // The soft edge is up to half the stroke width. Width 40 and hardness 50 give a blur
            // radius of 10; hardness 100 gives 0, so no filter is set.
            float blur = width / 2f * (100 - hardness) / 100f;
            if (blur > 0) {
                paint.setMaskFilter(new BlurMaskFilter(blur, BlurMaskFilter.Blur.NORMAL));
            }
        }

        @Override
        public void draw(Canvas canvas) {
            canvas.drawPath(path, paint);
        }
    }

    // Text written along a path, its stroke under its fill.
    public static class TextStep extends PathStep {
        public final String text;
        public final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        public final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        public TextStep(String text, Path path, float size, int color, int strokeColor, float strokeWidth,
                        Typeface typeface) {
            super(path);
            this.text = text;
            fillPaint.setTextSize(size);
            fillPaint.setColor(color);
            fillPaint.setTypeface(typeface);
            // The stroke paint starts as a copy of the fill's size, typeface and colour, then
            // takes its own style, width and colour.
            strokePaint.set(fillPaint);
            strokePaint.setStyle(Paint.Style.STROKE);
            strokePaint.setStrokeWidth(strokeWidth);
            strokePaint.setColor(strokeColor);
        }

        @Override
        public void draw(Canvas canvas) {
            // The stroke is drawn first so the fill covers its inner half, leaving the outline
            // visible only around the letters.
            canvas.drawTextOnPath(text, path, 0, 0, strokePaint);
            canvas.drawTextOnPath(text, path, 0, 0, fillPaint);
        }
    }

    // The shape image stretched over a rectangle.
    public static class ShapeStep extends Step {
        public final Bitmap bitmap;
        /**
         * For the live step this is the rectangle that StrokeDrawer resizes while the finger
         * moves.
         */
        public final RectF rect;
        public final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG | Paint.ANTI_ALIAS_FLAG);

        public ShapeStep(Bitmap bitmap, int opacity, RectF rect) {
            this.bitmap = bitmap;
            this.rect = rect;
            paint.setAlpha(opacity);
        }

        @Override
        public void draw(Canvas canvas) {
            // Without a shape bitmap the step draws nothing but still takes a place in the
            // history.
            if (bitmap != null) {
                canvas.drawBitmap(bitmap, null, rect, paint);
            }
        }
    }

    // brush preview

    public void setDrawFullPoint(boolean drawFullPoint) {
        this.drawFullPoint = drawFullPoint;
        // Switching modes drops the preview stamps so they are laid out again.
        clearPoints();
    }

    public void setCanTouch(boolean canTouch) {
        this.canTouch = canTouch;
    }

    public void setPath(Path path) {
        // The given path is kept, not copied, and StrokeDrawer resets and extends this same path
        // on the next touch.
        this.path = path;
        clearPoints();
    }

    /**
     * The preview stamps are laid out again with the current settings on the next draw.
     */
    public void clearPoints() {
        // Needed after any brush setting changes, because the preview keeps the step built with
        // the old settings.
        fullPointStep = null;
        invalidate();
    }

    // set up

    public void setCanvasMatrix(Matrix matrix) {
        canvasMatrix.set(matrix);
        // The inverse is refreshed together with the matrix so a touch maps to the photo point
        // shown under it.
        canvasMatrix.invert(inverseMatrix);
        invalidate();
    }

    public void setViewBg(BackgroundView viewBg) {
        this.viewBg = viewBg;
    }

    /**
     * While set, the drawing is hidden and the photo under it shows as it was.
     */
    public void setModePreview(boolean modePreview) {
        this.modePreview = modePreview;
        invalidate();
        if (viewBg != null) {
            // BackgroundView draws the photo under this view, so it is redrawn as well.
            viewBg.invalidate();
        }
    }

    // modes

    public void setErasering(boolean erasering) {
        // These flags take effect at the next touch-down; a gesture already in progress keeps its
        // step type.
        this.erasering = erasering;
    }

    public void setIsShape(boolean isShape) {
        this.isShape = isShape;
    }

    public void setTexting(boolean texting) {
        this.texting = texting;
    }

    // brush

    public List<Bitmap> getListBrush() {
        return listBrush;
    }

    public void setListBrush(List<Bitmap> listBrush) {
        // The list is kept as given; newStampStep copies it for each step.
        this.listBrush = listBrush;
    }

    /**
     * The brush images are made at the brush size.
     */
    public int getSizeBrush() {
        return listBrush.isEmpty() ? 0 : listBrush.get(0).getWidth();
    }

    public int getOpacityBrush() {
        return opacityBrush;
    }

    public void setOpacityBrush(int opacityBrush) {
        // Brush settings are read by newStampStep, so they apply from the next stroke or the next
        // preview rebuild.
        this.opacityBrush = opacityBrush;
    }

    public float getPercentSpacing() {
        return percentSpacing;
    }

    public void setPercentSpacing(float percentSpacing) {
        this.percentSpacing = percentSpacing;
    }

    public float getRangeSizeJitter() {
        return rangeSizeJitter;
    }

    public void setRangeSizeJitter(float rangeSizeJitter) {
        this.rangeSizeJitter = rangeSizeJitter;
    }

    public float getAngle() {
        return angle;
    }

    public void setAngle(float angle) {
        this.angle = angle;
    }

    public float getAngleJitter() {
        return angleJitter;
    }

    public void setAngleJitter(float angleJitter) {
        this.angleJitter = angleJitter;
    }

    public int getColorBrush() {
        return colorBrush;
    }

    public void setColorBrush(int colorBrush) {
        this.colorBrush = colorBrush;
    }

    // eraser

    public float getSizeEraser() {
        return sizeEraser;
    }

    public void setSizeEraser(int sizeEraser) {
        // Kept as a screen size; start divides it by the scale.
        this.sizeEraser = sizeEraser;
    }

    public int getHardnessEraser() {
        return hardnessEraser;
    }

    public void setHardnessEraser(int hardnessEraser) {
        this.hardnessEraser = hardnessEraser;
    }

    // text

    public String getTextDraw() {
        return textDraw;
    }

    public void setTextDraw(String textDraw) {
        // Read at touch-down; a tap writes it to the right of the point.
        this.textDraw = textDraw;
    }

    public float getSizeText() {
        return sizeText;
    }

    public void setSizeText(int sizeText) {
        this.sizeText = sizeText;
    }

    public int getColorBgText() {
        return colorBgText;
    }

    public void setColorBgText(int colorBgText) {
        this.colorBgText = colorBgText;
    }

    public int getColorStrokeText() {
        return colorStrokeText;
    }

    public void setColorStrokeText(int colorStrokeText) {
        this.colorStrokeText = colorStrokeText;
    }

    public float getStrokeWidth() {
        return strokeWidth;
    }

    public void setWidthStroke(float strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public Typeface getFont() {
        return font;
    }

    public void setFont(Typeface font) {
        this.font = font;
    }

    // shape

    public boolean getIsStroke() {
        return isStrokeShape;
    }

    public void setIsStrokeShape(boolean isStrokeShape) {
        this.isStrokeShape = isStrokeShape;
    }

    public int getColorShape() {
        return colorShape;
    }

    public void setColorShape(int colorShape) {
        this.colorShape = colorShape;
    }

    public int getOpacityShape() {
        return opacityShape;
    }

    public void setOpacityShape(int opacityShape) {
        this.opacityShape = opacityShape;
    }

    public int getIndexShape() {
        return indexShape;
    }

    public void setIndexShape(int indexShape) {
        this.indexShape = indexShape;
    }

    public void setShapeBitmap(Bitmap shapeBitmap) {
        // Read at touch-down; the shape step then keeps a reference to this bitmap.
        this.shapeBitmap = shapeBitmap;
    }
}
