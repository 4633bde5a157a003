/*
 * Builds an eraser mask over the sticker's bitmap and shows the image through it, using the shared
 * CutActivity.drawMatrix to map between screen and image. Each touch gesture becomes a path with
 * its own paint. On lift, addStroke files it into the current mode's list and that mode's history,
 * and into strokes and strokePaints for drawing order. updateBitmaps runs on every draw: it
 * rebuilds committedMask from startPath, or from full black, plus the strokes still listed, then
 * adds the stroke in progress into maskBitmap and cuts sourceBitmap with it into overlayBitmap.
 * Undo removes a path from the mode's list, so the path is gone after the next rebuild.
 */
package app.editor.view;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.view.MotionEvent;
import android.view.View;

import com.solvalor.newpiceditorrepo.ui.cut.CutActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.editor.overlay.StickerView;
import photo.editor.app.listener.UndoStateListener;

/**
 * Eraser and restore brush over the sticker's image, shown under CutActivity.drawMatrix. The
 * strokes build a mask: erasing clears it, restoring fills it again, both with a soft edge from the
 * blur radius. While erasing (zoomMode) strokes go to zoomPaths, while restoring to redrawPaths;
 * zoomAll and redrawAll keep every stroke of their mode so that undone strokes can be redone.
 */
public class MaskView extends View {

    /**
     * Listener of the eraser that the host hands over; the cut screen's one takes no calls.
     */
    public interface Listener {
    }

    /**
     * reportUndoState changes their visibility whenever the undo or redo state changes.
     */
    public View undoView, redoView;
    // The image with the mask applied, as shown
    public Bitmap overlayBitmap;
    // Opaque where the image is kept
    public Bitmap maskBitmap;

    /**
     * True while erasing, false while restoring; it picks the lists used for undo and new strokes,
     * and whether the stroke paint clears the mask.
     */
    public boolean zoomMode = true;
    public List<Path> zoomPaths = new ArrayList<>();
    public List<Path> zoomAll = new ArrayList<>();
    public List<Path> redrawPaths = new ArrayList<>();
    public List<Path> redrawAll = new ArrayList<>();

    /**
     * The sticker's bitmap object, taken when the view is built; it is not copied.
     */
    private final Bitmap sourceBitmap;
    /**
     * Copy of the cut outline; when it is set, the mask starts as that filled shape instead of the
     * whole image.
     */
    private final Path startPath;
    // Every stroke in the order it was drawn, with the paint it was drawn with
    private final List<Path> strokes = new ArrayList<>();
    /**
     * Each stroke keeps its own paint, so later changes to size or hardness do not change strokes
     * already drawn.
     */
    private final Map<Path, Paint> strokePaints = new HashMap<>();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    /**
     * While restoring, draws the untouched image beneath at alpha 70 of 255, so erased areas stay
     * faintly visible.
     */
    private final Paint restoreHintPaint = new Paint(Paint.FILTER_BITMAP_FLAG);
    private final Matrix inverse = new Matrix();
    private Listener listener;
    private UndoStateListener undoStateListener;
    private float strokeWidth;
    private float blurRadius;
    private Path currentPath;
    private Paint currentPaint;
    /**
     * Last reported states; null means nothing has been reported yet, so the next check always
     * reports.
     */
    private Boolean lastUndoState, lastRedoState;
    /**
     * Mask of the finished strokes only, kept between draws so a move redraws just the stroke in
     * progress.
     */
    private final Bitmap committedMask;
    /**
     * The strokes committedMask was last drawn from; it is null until the first rebuild, which
     * forces that rebuild.
     */
    private List<Path> committedStrokes;

    public MaskView(Context context, StickerView stickerView) {
        this(context, stickerView, null);
    }

    public MaskView(Context context, StickerView stickerView, Path path) {
        super(context);
        sourceBitmap = stickerView.bitmap;
        startPath = path == null ? null : new Path(path);
        // Size and hardness come from the private "setting" preferences and are both 50 when
        // unset.
        SharedPreferences setting = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        strokeWidth = setting.getInt("size", 50);
        blurRadius = setting.getInt("hardness", 50);
        maskBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        overlayBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        committedMask = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        restoreHintPaint.setAlpha(70);
        updateBitmaps();
    }

    public void setOnEraserChange(Listener listener) {
        this.listener = listener;
    }

    public void setOnUndoStateListener(UndoStateListener listener) {
        this.undoStateListener = listener;
        // Clearing the remembered states makes the new listener hear the current ones at once.
        lastUndoState = null;
        lastRedoState = null;
        reportUndoState();
    }

    /**
     * Undoes the last stroke of the current mode.
     */
    public View.OnClickListener getOnUndoClickListener() {
        return v -> {
            // Removes only from the mode's current list; the stroke stays in its history and in
            // strokes, so the next new stroke in that mode drops it for good.
            List<Path> paths = zoomMode ? zoomPaths : redrawPaths;
            if (paths.size() > 0) {
                paths.remove(paths.size() - 1);
            }
            invalidate();
        };
    }

    public float getSize() {
        return strokeWidth;
    }

    public float getBlurRadius() {
        return blurRadius;
    }

    public void setBlurRadius(int blurRadius) {
        this.blurRadius = blurRadius;
    }

    public void setStrokeWidth(int strokeWidth) {
        this.strokeWidth = strokeWidth;
    }

    public void setRestore(boolean restore) {
        zoomMode = !restore;
        invalidate();
    }

    /**
     * The image with the erased parts transparent.
     */
    public Bitmap getCropBitmap() {
        // Rebuilds first so a stroke in progress and a recent undo are included, then returns a
        // mutable copy that the caller can keep after the view changes.
        updateBitmaps();
        return overlayBitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    private void updateBitmaps() {
        // Keeps drawing order across both modes, so an erase after a restore still clears what the
        // restore added.
        List<Path> visible = new ArrayList<>();
        for (Path stroke : strokes) {
            if (zoomPaths.contains(stroke) || redrawPaths.contains(stroke)) {
                visible.add(stroke);
            }
        }
        // The finished strokes are drawn again only when undo, redo or a new stroke changed them
        if (!visible.equals(committedStrokes)) {
            // Cleared first because startPath may cover only part of the bitmap.
            committedMask.eraseColor(Color.TRANSPARENT);
            Canvas committedCanvas = new Canvas(committedMask);
            if (startPath != null) {
                // The default paint fills opaque black, so inside the outline is kept and outside
                // stays transparent.
                committedCanvas.drawPath(startPath, new Paint(Paint.ANTI_ALIAS_FLAG));
            } else {
                committedCanvas.drawColor(Color.BLACK);
            }
            for (Path stroke : visible) {
                // Erase paints clear the mask through DST_OUT; restore paints add black back with
                // normal blending.
                committedCanvas.drawPath(stroke, strokePaints.get(stroke));
            }
            committedStrokes = visible;
        }
        maskBitmap.eraseColor(Color.TRANSPARENT);
        Canvas maskCanvas = new Canvas(maskBitmap);
        // The stroke in progress is drawn onto a fresh copy of the committed mask, so it is
        // redrawn whole on each move and its soft edge does not build up.
        maskCanvas.drawBitmap(committedMask, 0, 0, null);
        if (currentPath != null) {
            maskCanvas.drawPath(currentPath, currentPaint);
        }
        overlayBitmap.eraseColor(Color.TRANSPARENT);
        Canvas overlayCanvas = new Canvas(overlayBitmap);
        overlayCanvas.drawBitmap(maskBitmap, 0, 0, null);
        Paint paint = new Paint();
        // SRC_IN keeps source pixels at the mask's alpha, so erased areas become transparent and a
        // soft mask edge gives a soft image edge.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        overlayCanvas.drawBitmap(sourceBitmap, 0, 0, paint);
    }

    private Paint makeStrokePaint(float scale) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeJoin(Paint.Join.ROUND);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(Color.BLACK);
        // Width in image units so the brush keeps its on-screen size: strokeWidth 50 at zoom 2
        // gives 25.
        float width = Math.max(1f, strokeWidth) / scale;
        paint.setStrokeWidth(width);
        // Same softness as the hardness preview of the cut screen: the bar value v gives a
        // hardness of 50 + v / 2 and the edge blur grows with the softness that is left.
        int hardness = (int) blurRadius / 2;
        // A bar value below 2 gives 0 and is raised to 4, so the softest brush has hardness 54,
        // not 50.
        if (hardness < 1) hardness = 4;
        hardness += 50;
        // Worked example: a bar value of 50 gives hardness 25 + 50 = 75, and with width 25 the
        // radius is 25 × 25 × 1.8 / 200 = 5.625.
        float radius = (100 - hardness) * width * 1.8f / 200f;
        // Hardness reaches 100 at a bar value of 100 or more, and then the edge is hard.
        if (hardness < 100 && radius > 0) {
            paint.setMaskFilter(new BlurMaskFilter(radius, BlurMaskFilter.Blur.NORMAL));
        }
        if (zoomMode) {
            // Erase strokes cut alpha out of the mask; restore strokes keep the default mode and
            // paint opaque black back in.
            paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        }
        return paint;
    }

    private void reportUndoState() {
        if (undoStateListener == null) {
            return;
        }
        List<Path> paths = zoomMode ? zoomPaths : redrawPaths;
        List<Path> all = zoomMode ? zoomAll : redrawAll;
        boolean canUndo = paths.size() > 0;
        boolean canRedo = paths.size() < all.size();
        // The listener hears only about changes of state.
        if (lastUndoState == null || lastUndoState != canUndo) {
            lastUndoState = canUndo;
            undoStateListener.onUndoStateChanged(canUndo);
            if (undoView != null) {
                undoView.setVisibility(canUndo ? View.GONE : View.VISIBLE);
            }
        }
        if (lastRedoState == null || lastRedoState != canRedo) {
            lastRedoState = canRedo;
            undoStateListener.onRedoStateChanged(canRedo);
            if (redoView != null) {
                redoView.setVisibility(canRedo ? View.GONE : View.VISIBLE);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The mask is rebuilt every frame, which is how an undo becomes visible.
        updateBitmaps();
        Matrix matrix = CutActivity.drawMatrix;
        if (!zoomMode) {
            canvas.drawBitmap(sourceBitmap, matrix, restoreHintPaint);
        }
        canvas.drawBitmap(overlayBitmap, matrix, bitmapPaint);
        // Reported after drawing, so undo and mode changes reach the listener on the next frame.
        reportUndoState();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        CutActivity.drawMatrix.invert(inverse);
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                float[] values = new float[9];
                CutActivity.drawMatrix.getValues(values);
                // Uses the absolute horizontal scale as the zoom, or 1 when it is zero.
                float scale = values[Matrix.MSCALE_X] == 0 ? 1 : Math.abs(values[Matrix.MSCALE_X]);
                // The paint is fixed when the finger goes down, so changing size or hardness
                // mid-stroke affects only the next stroke.
                currentPaint = makeStrokePaint(scale);
                currentPath = new Path();
                currentPath.moveTo(point[0], point[1]);
                // A tiny second point makes a tap without movement still leave a round dot.
                currentPath.lineTo(point[0] + 0.1f, point[1]);
                break;
            case MotionEvent.ACTION_MOVE:
                if (currentPath != null) {
                    currentPath.lineTo(point[0], point[1]);
                }
                break;
            case MotionEvent.ACTION_UP:
            // A cancelled gesture is kept as a stroke, just like a lift.
            case MotionEvent.ACTION_CANCEL:
                if (currentPath != null) {
                    addStroke(currentPath, currentPaint);
                    currentPath = null;
                    currentPaint = null;
                }
                break;
        }
        invalidate();
        return true;
    }

    private void addStroke(Path path, Paint paint) {
        List<Path> paths = zoomMode ? zoomPaths : redrawPaths;
        List<Path> all = zoomMode ? zoomAll : redrawAll;
        // A new stroke drops the undone strokes of its mode, which can no longer be redone
        while (all.size() > paths.size()) {
            // Dropped paths also leave strokes and strokePaints, so they can never return to the
            // mask.
            Path dropped = all.remove(all.size() - 1);
            strokes.remove(dropped);
            strokePaints.remove(dropped);
        }
        // The new stroke becomes the top of both the current list and the history, so the two are
        // the same length again and redo is unavailable.
        paths.add(path);
        all.add(path);
        strokes.add(path);
        strokePaints.put(path, paint);
    }
}
