/*
 * Draws one sticker bitmap through a private placement matrix and turns touches into changes of
 * that matrix. onTouchEvent chooses what a gesture does on ACTION_DOWN: delete, duplicate,
 * zoom-icon drag or body drag. It does so by hit-testing icon rectangles that onDraw filled on its
 * last pass, so the icons respond only once they have been drawn. Each move rebuilds the matrix
 * from downMatrix, the copy taken when the gesture began, rather than adding small steps.
 * Selection goes through setViewSelected, which notifies the StickerSelectionListener and then the
 * EditModeListener, and the matrix getters return copies.
 */
package app.editor.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.MaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.editor.sticker.view.StickerSelectionListener;

/**
 * One sticker over the photo: a bitmap placed by a matrix. While selected it shows a frame with a
 * delete icon at the top left, a zoom icon at the bottom right and, when one is given, a duplicate
 * icon at the top right. One finger moves the sticker; the zoom icon or two fingers scale and
 * rotate it around its centre.
 */
public class StickerView extends View {

    /**
     * Told when the sticker is selected or deselected, duplicated or deleted.
     */
    public interface EditModeListener {
        /**
         * Receives the sticker's bitmap object itself and a fresh copy of the matrix when the
         * duplicate icon is pressed.
         */
        void onDuplicate(Bitmap bitmap, Matrix matrix);

        /**
         * Called from setViewSelected only when the sticker really changes from selected to
         * deselected.
         */
        void onExitEditMode(StickerView stickerView);

        /**
         * Called after the selection listener has run, when the sticker changes from deselected to
         * selected.
         */
        void onEnterEditMode(StickerView stickerView);

        /**
         * Called after the delete icon has already removed the view from its parent; it is empty
         * by default so edit-mode listeners can ignore deletion.
         */
        default void onStickerClosed(StickerView stickerView) {
        }
    }

    /**
     * An edit-mode listener that only wants to know when the sticker is deleted.
     */
    public interface StickerListener extends EditModeListener {
        /**
         * Declared abstract again here, so an implementation, or a lambda, has to supply only the
         * delete callback.
         */
        @Override
        void onStickerClosed(StickerView view);

        /**
         * Duplicate, select and deselect calls are accepted and do nothing.
         */
        @Override
        default void onDuplicate(Bitmap bitmap, Matrix matrix) {
        }

        @Override
        default void onExitEditMode(StickerView stickerView) {
        }

        @Override
        default void onEnterEditMode(StickerView stickerView) {
        }
    }

    /**
     * The sticker's placement: its matrix maps the bitmap onto the view.
     */
    public static class StickerData {
        /**
         * getStickerData fills this with a copy, so changing it does not move the sticker;
         * EraserView copies it to place its mask over the sticker.
         */
        public final Matrix matrix;

        public StickerData(Matrix matrix) {
            this.matrix = matrix;
        }
    }

    /**
     * The gesture kind is set on ACTION_DOWN or ACTION_POINTER_DOWN and goes back to MODE_NONE
     * when any finger lifts or the gesture is cancelled.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    /**
     * MODE_ZOOM_ICON scales and rotates around the sticker's mapped centre with one finger on the
     * zoom icon; MODE_PINCH does the same around the midpoint of two fingers.
     */
    private static final int MODE_ZOOM_ICON = 2;
    private static final int MODE_PINCH = 3;

    /**
     * Drawn as it is; onDraw skips a null or recycled bitmap, and onTouchEvent ignores touches
     * while it is null.
     */
    public Bitmap bitmap;
    public Bitmap duplicateIcon;
    public Bitmap deleteIcon;
    public Bitmap zoomIcon;
    public String tag;
    public String path;
    /**
     * While false the sticker ignores touches and shows no frame.
     */
    public boolean editable = true;
    /**
     * True while the sticker is selected: the frame and icons are shown.
     */
    public boolean inEditMode = true;
    /**
     * An overlay photo is blended over the picture, so no frame line is drawn round it.
     */
    public boolean overlayMode = false;

    /**
     * Maps bitmap pixels to view pixels; every draw, hit test and icon position goes through it.
     */
    private final Matrix matrix = new Matrix();
    /**
     * Snapshot of matrix when the gesture began; each move resets matrix to it and applies the
     * whole offset, scale or rotation since then, so rounding errors do not build up across
     * events.
     */
    private final Matrix downMatrix = new Matrix();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Screen rectangles of the icons as last drawn; a null icon leaves its rectangle empty, and
     * contains() on an empty RectF is always false.
     */
    private final RectF deleteRect = new RectF();
    private final RectF zoomRect = new RectF();
    private final RectF duplicateRect = new RectF();
    /**
     * Applied to bitmapPaint on every draw, so the paint's own alpha never diverges from it.
     */
    private int bitmapAlpha = 255;
    private EditModeListener editModeListener;
    private StickerSelectionListener selectionListener;

    private int mode = MODE_NONE;
    /**
     * Finger position at ACTION_DOWN; drag offsets are measured from here.
     */
    private float downX;
    private float downY;
    /**
     * Distance and angle from the pivot to the finger, or between two fingers, when the gesture
     * began; while the distance is zero, move events change nothing, which avoids a division by
     * zero.
     */
    private float downDistance;
    private float downAngle;
    /**
     * Pivot of scaling and rotation in view coordinates: the mapped bitmap centre for the zoom
     * icon, or the fingers' first midpoint for a pinch.
     */
    private final float[] center = new float[2];

    public StickerView(Context context, Bitmap bitmap, Bitmap duplicateIcon, Bitmap deleteIcon,
                       Bitmap zoomIcon, String tag, String path) {
        super(context);
        this.bitmap = bitmap;
        this.duplicateIcon = duplicateIcon;
        this.deleteIcon = deleteIcon;
        this.zoomIcon = zoomIcon;
        this.tag = tag;
        this.path = path;
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * context.getResources().getDisplayMetrics().density);
    }

    public void setStickerViewEditModeListener(EditModeListener listener) {
        this.editModeListener = listener;
    }

    public void setTextAndStickerSelectedListner(StickerSelectionListener listener) {
        this.selectionListener = listener;
    }

    /**
     * Copies the values in, so the caller's matrix stays separate from the sticker's.
     */
    public void setMatix(Matrix matrix) {
        this.matrix.set(matrix);
        invalidate();
    }

    /**
     * Both getters return a new copy of the same matrix.
     */
    public Matrix getStickerMatrix() {
        return new Matrix(matrix);
    }

    public Matrix getCanvasMatrix() {
        return new Matrix(matrix);
    }

    public StickerData getStickerData() {
        return new StickerData(new Matrix(matrix));
    }

    /**
     * Returns the live bitmap, not a copy; EraserView reads its size and pixels from it.
     */
    public Bitmap getSavedStickerBitmap() {
        return bitmap;
    }

    /**
     * The matrix is kept, so a bitmap of a different size keeps the same origin and scale but
     * covers a different area.
     */
    public void setBitmapSticker(Bitmap bitmap) {
        this.bitmap = bitmap;
        invalidate();
    }

    public int getBitmapAlpha() {
        return bitmapAlpha;
    }

    public void setBitmapAlpha(int alpha) {
        this.bitmapAlpha = alpha;
        invalidate();
    }

    /**
     * Softens the sticker's edges by the given radius in pixels; 0 draws it sharp.
     */
    public void setSizeBlur(int size) {
        // Mask filters are drawn in software only.
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        // A new filter is made on each call, and any size of 0 or less removes it.
        bitmapPaint.setMaskFilter(size > 0 ? new BlurMaskFilter(size, BlurMaskFilter.Blur.NORMAL) : null);
        invalidate();
    }

    /**
     * The blur set by setSizeBlur, or null when the sticker is drawn sharp.
     */
    public MaskFilter getBlurFilter() {
        return bitmapPaint.getMaskFilter();
    }

    /**
     * Selects or deselects the sticker. Selecting it deselects the other stickers of its
     * container.
     */
    public void setViewSelected(boolean selected) {
        // A call with the current state only redraws, so listeners hear of each change once.
        if (inEditMode == selected) {
            invalidate();
            return;
        }
        inEditMode = selected;
        if (selected) {
            if (selectionListener != null) {
                // The selection listener deselects the other stickers first, through their own
                // setViewSelected(false) and exit callbacks; only then does the edit-mode listener
                // learn of this selection.
                selectionListener.onStickerSelected(this);
            }
            if (editModeListener != null) {
                editModeListener.onEnterEditMode(this);
            }
        } else if (editModeListener != null) {
            editModeListener.onExitEditMode(this);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Drawing a recycled bitmap throws, so the view draws nothing at all, not even the frame.
        if (bitmap == null || bitmap.isRecycled()) {
            return;
        }
        bitmapPaint.setAlpha(bitmapAlpha);
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        // Frame and icons appear only for a selected, editable sticker; the icon rectangles keep
        // their old bounds while hidden, but onTouchEvent checks inEditMode before using them.
        if (!inEditMode || !editable) {
            return;
        }
        // The corners follow the matrix, so the frame rotates with the sticker instead of being an
        // axis-aligned box.
        float[] corners = getCorners();
        if (!overlayMode) {
            Path frame = new Path();
            frame.moveTo(corners[0], corners[1]);
            frame.lineTo(corners[2], corners[3]);
            frame.lineTo(corners[4], corners[5]);
            frame.lineTo(corners[6], corners[7]);
            frame.close();
            canvas.drawPath(frame, framePaint);
        }
        // Icons are centred on the top-left, top-right and bottom-right corners; drawing them also
        // stores their hit rectangles.
        drawIcon(canvas, deleteIcon, corners[0], corners[1], deleteRect);
        drawIcon(canvas, duplicateIcon, corners[2], corners[3], duplicateRect);
        drawIcon(canvas, zoomIcon, corners[4], corners[5], zoomRect);
    }

    private void drawIcon(Canvas canvas, Bitmap icon, float x, float y, RectF rect) {
        if (icon == null) {
            rect.setEmpty();
            return;
        }
        // Icons are drawn at their own pixel size, not scaled by the matrix; a 60×60 icon at
        // corner (100, 200) gets the rectangle (70, 170)–(130, 230).
        rect.set(x - icon.getWidth() / 2f, y - icon.getHeight() / 2f,
                x + icon.getWidth() / 2f, y + icon.getHeight() / 2f);
        canvas.drawBitmap(icon, rect.left, rect.top, null);
    }

    /**
     * The bitmap's corners on the view: top left, top right, bottom right, bottom left.
     */
    private float[] getCorners() {
        // The points run around the bitmap in order; for a 200×100 bitmap under the identity
        // matrix they are (0,0), (200,0), (200,100), (0,100).
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();
        float[] points = {0, 0, w, 0, w, h, 0, h};
        matrix.mapPoints(points);
        return points;
    }

    /**
     * If the matrix moves the sticker by (50, 30), a 200×100 bitmap's centre (100, 50) maps to
     * (150, 80).
     */
    private void updateCenter() {
        center[0] = bitmap.getWidth() / 2f;
        center[1] = bitmap.getHeight() / 2f;
        matrix.mapPoints(center);
    }

    /**
     * Tests the point in bitmap space, so a rotated or scaled sticker is tested against its real
     * outline, with the edges counted as inside.
     */
    private boolean isInside(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix with zero scale cannot be inverted, and then no point counts as inside.
        if (!matrix.invert(inverse)) {
            return false;
        }
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0 && point[0] <= bitmap.getWidth() && point[1] <= bitmap.getHeight();
    }

    private static float distance(float x1, float y1, float x2, float y2) {
        return (float) Math.hypot(x2 - x1, y2 - y1);
    }

    /**
     * Returns degrees in (-180, 180]; because screen y grows downward, a rising angle turns
     * clockwise on screen.
     */
    private static float angle(float x1, float y1, float x2, float y2) {
        return (float) Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets the touch pass to views underneath while the sticker is locked or
        // has no bitmap.
        if (!editable || bitmap == null) {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Delete and duplicate take priority and end the press here without starting a
                // drag.
                if (inEditMode && deleteRect.contains(x, y)) {
                    ViewGroup parent = (ViewGroup) getParent();
                    if (parent != null) {
                        parent.removeView(this);
                    }
                    if (editModeListener != null) {
                        editModeListener.onStickerClosed(this);
                    }
                    return true;
                }
                if (inEditMode && duplicateRect.contains(x, y)) {
                    if (editModeListener != null) {
                        editModeListener.onDuplicate(bitmap, new Matrix(matrix));
                    }
                    return true;
                }
                // Saved before a mode is chosen, so zoom-icon and drag moves both start from this
                // placement.
                downMatrix.set(matrix);
                downX = x;
                downY = y;
                // The zoom icon is checked before the body, so a press on it scales even where the
                // icon overlaps the sticker's corner.
                if (inEditMode && zoomRect.contains(x, y)) {
                    updateCenter();
                    downDistance = distance(center[0], center[1], x, y);
                    downAngle = angle(center[0], center[1], x, y);
                    mode = MODE_ZOOM_ICON;
                    return true;
                }
                // A press on the body selects the sticker, which deselects the others through the
                // selection listener.
                if (isInside(x, y)) {
                    setViewSelected(true);
                    mode = MODE_DRAG;
                    return true;
                }
                // A miss leaves ACTION_DOWN unconsumed, so the rest of the gesture does not reach
                // this view and the selection state stays as it was.
                mode = MODE_NONE;
                return false;
            case MotionEvent.ACTION_POINTER_DOWN:
                // Only a second finger during a body drag starts a pinch, and it restarts from the
                // current matrix so the drag so far is kept; a second finger during a zoom-icon
                // drag changes nothing.
                if (mode == MODE_DRAG && event.getPointerCount() == 2) {
                    downMatrix.set(matrix);
                    downDistance = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    downAngle = angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1));
                    center[0] = (event.getX(0) + event.getX(1)) / 2f;
                    center[1] = (event.getY(0) + event.getY(1)) / 2f;
                    mode = MODE_PINCH;
                }
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mode == MODE_DRAG) {
                    matrix.set(downMatrix);
                    // Applies the whole offset since the press: a finger pressed at (100, 100) and
                    // now at (130, 90) moves the sticker by (30, -10) from downMatrix.
                    matrix.postTranslate(x - downX, y - downY);
                    invalidate();
                } else if (mode == MODE_ZOOM_ICON && downDistance > 0) {
                    matrix.set(downMatrix);
                    // Ratio of the current distance to the starting one: starting 100 px from the
                    // centre and now 150 px away gives a scale of 1.5, and the change in angle
                    // gives the rotation.
                    float scale = distance(center[0], center[1], x, y) / downDistance;
                    matrix.postScale(scale, scale, center[0], center[1]);
                    matrix.postRotate(angle(center[0], center[1], x, y) - downAngle, center[0], center[1]);
                    invalidate();
                } else if (mode == MODE_PINCH && event.getPointerCount() >= 2 && downDistance > 0) {
                    matrix.set(downMatrix);
                    float scale = distance(event.getX(0), event.getY(0), event.getX(1), event.getY(1)) / downDistance;
                    float rotation = angle(event.getX(0), event.getY(0), event.getX(1), event.getY(1)) - downAngle;
                    matrix.postScale(scale, scale, center[0], center[1]);
                    matrix.postRotate(rotation, center[0], center[1]);
                    invalidate();
                }
                // Moves are claimed only while a gesture is running.
                return mode != MODE_NONE;
            case MotionEvent.ACTION_POINTER_UP:
            // Lifting any finger ends the gesture, so after a pinch the remaining finger does not
            // drag until it is pressed again.
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mode = MODE_NONE;
                return true;
            default:
                return mode != MODE_NONE;
        }
    }
}
