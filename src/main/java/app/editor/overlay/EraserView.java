package app.editor.overlay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.BlurMaskFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Erases parts of a photo sticker. It shows the sticker's bitmap where the sticker sits; a drag
 * erases (mode 2) or paints back (mode 3) with a round brush whose edge softens as the hardness
 * drops, and mode 4 moves and zooms the view. Each stroke leaves a mask stage on undoStack;
 * redoStack keeps every stage, so redo takes the entry at undoStack's size.
 */
public class EraserView extends View {
    public Bitmap originalBitmap;
    public Bitmap maskBitmap;
    public Canvas maskCanvas;
    public Bitmap sourceBitmap;
    public Canvas sourceCanvas;
    // maps the bitmap onto the sticker's place; zoomMatrix is the move and zoom of mode 4 on top
    public Matrix matrix = new Matrix();
    public Matrix zoomMatrix = new Matrix();
    public Paint bitmapPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    public Paint brushPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public Paint maskPaint = new Paint();
    public Path path = new Path();
    public List<Bitmap> undoStack = new ArrayList<>();
    public List<Bitmap> redoStack = new ArrayList<>();
    public UndoRedoListener undoRedoListener;
    public int mode = 2;
    public int sizeEraser = 50;
    public int hardness = 50;
    public float lastX, lastY, lastDistance;

    public interface UndoRedoListener {
        void onStageChanged(boolean canUndo, boolean canRedo);
    }

    public EraserView(Context context, StickerView sticker) {
        super(context);
        originalBitmap = sticker.getSavedStickerBitmap();
        matrix.set(sticker.getStickerData().matrix);
        maskBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        maskCanvas = new Canvas(maskBitmap);
        sourceBitmap = Bitmap.createBitmap(originalBitmap.getWidth(), originalBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        sourceCanvas = new Canvas(sourceBitmap);
        maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        brushPaint.setStyle(Paint.Style.STROKE);
        brushPaint.setStrokeCap(Paint.Cap.ROUND);
        brushPaint.setStrokeJoin(Paint.Join.ROUND);
        brushPaint.setColor(Color.BLACK);
        updateCanvas();
        updateMask();
    }

    public Bitmap getSourceBitmap() {
        return sourceBitmap;
    }

    public int getBitmapAlpha() {
        return bitmapPaint.getAlpha();
    }

    public void setBitmapAlpha(int alpha) {
        bitmapPaint.setAlpha(alpha);
        invalidate();
    }

    public void setUndoRedoStageChangeListener(UndoRedoListener listener) {
        this.undoRedoListener = listener;
        reportStages();
    }

    public int getSizeEraser() {
        return sizeEraser;
    }

    public int getHardness() {
        return hardness;
    }

    public void setSizeEraser(int size) {
        this.sizeEraser = size;
    }

    public void setHardnessEraser(int hardness) {
        this.hardness = hardness;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /**
     * Puts the mask back to the top stage of undoStack, or to the untouched mask when it is empty.
     */
    public void updateCanvas() {
        maskCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        if (undoStack.isEmpty()) {
            maskCanvas.drawColor(Color.BLACK);
        } else {
            maskCanvas.drawBitmap(undoStack.get(undoStack.size() - 1), 0, 0, null);
        }
        reportStages();
    }

    /**
     * Rebuilds the shown bitmap: the original, kept only where the mask is opaque.
     */
    public void updateMask() {
        sourceCanvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
        sourceCanvas.drawBitmap(originalBitmap, 0, 0, null);
        sourceCanvas.drawBitmap(maskBitmap, 0, 0, maskPaint);
    }

    public void reportStages() {
        if (undoRedoListener != null) {
            undoRedoListener.onStageChanged(!undoStack.isEmpty(), redoStack.size() > undoStack.size());
        }
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.concat(zoomMatrix);
        canvas.drawBitmap(sourceBitmap, matrix, bitmapPaint);
        canvas.restore();
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mode == 4) {
            zoom(event);
        } else {
            erase(event);
        }
        invalidate();
        return true;
    }

    public void zoom(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastDistance = distance(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() > 1) {
                    float distance = distance(event);
                    if (lastDistance > 0) {
                        float scale = distance / lastDistance;
                        zoomMatrix.postScale(scale, scale, (event.getX(0) + event.getX(1)) / 2, (event.getY(0) + event.getY(1)) / 2);
                    }
                    lastDistance = distance;
                } else {
                    zoomMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // the finger left on the screen goes on moving from where it is
                int index = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(index);
                lastY = event.getY(index);
                lastDistance = 0;
                break;
        }
    }

    public float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public void erase(MotionEvent event) {
        // touch point on the screen -> point on the bitmap
        Matrix toBitmap = new Matrix(matrix);
        toBitmap.postConcat(zoomMatrix);
        float scale = toBitmap.mapRadius(1f);
        toBitmap.invert(toBitmap);
        float[] point = {event.getX(), event.getY()};
        toBitmap.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                path.reset();
                path.moveTo(point[0], point[1]);
                lastX = point[0];
                lastY = point[1];
                break;
            case MotionEvent.ACTION_MOVE:
                path.quadTo(lastX, lastY, (point[0] + lastX) / 2, (point[1] + lastY) / 2);
                lastX = point[0];
                lastY = point[1];
                break;
            case MotionEvent.ACTION_UP:
                path.lineTo(point[0], point[1]);
                break;
            default:
                return;
        }
        // the stroke is drawn again on the last stage, so a soft edge does not build up
        updateCanvas();
        float width = Math.max(1, sizeEraser) / scale;
        brushPaint.setStrokeWidth(width);
        float radius = width / 2 * (100 - hardness) / 100f;
        brushPaint.setMaskFilter(radius > 0 ? new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL) : null);
        brushPaint.setXfermode(mode == 2 ? new PorterDuffXfermode(PorterDuff.Mode.DST_OUT) : null);
        maskCanvas.drawPath(path, brushPaint);
        updateMask();
        if (event.getActionMasked() == MotionEvent.ACTION_UP) {
            // a new stroke drops the stages that were undone
            while (redoStack.size() > undoStack.size()) {
                redoStack.remove(redoStack.size() - 1);
            }
            Bitmap stage = maskBitmap.copy(Bitmap.Config.ARGB_8888, false);
            undoStack.add(stage);
            redoStack.add(stage);
            reportStages();
        }
    }
}
