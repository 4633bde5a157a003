/*
 * Lets the user trace a closed outline over an image and then shows the image cut to that outline.
 * It shares the static CutActivity.drawMatrix with its callers. onDraw draws through that matrix,
 * touch points are mapped back through its inverse into image coordinates, and moveImage changes
 * it directly. The outline is kept in image coordinates and passed to onPathChanged when the
 * finger lifts. In blur state, setStateBlur or setPath builds maskBitmap and a writable copy,
 * brushBitmap, with canvas drawing into it, and touches are ignored.
 */
package app.editor.view;

import android.content.Context;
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

import com.solvalor.newpiceditorrepo.ui.cut.CutActivity;

/**
 * Shows the image of the cut screen under CutActivity.drawMatrix. By default the user draws the
 * outline of the part to cut, which is handed to the listener when the finger lifts. With translate
 * set, one finger moves the image and two fingers zoom it. In blur state it shows the image cut out
 * by the path; the blur tool draws the soft edge into brushBitmap through canvas.
 */
public class BrushView extends View {

    /**
     * Told when the outline is drawn and when the cut-out bitmap is made or remade.
     */
    public interface BrushListener {
        /**
         * Receives the view's own path object; the next ACTION_DOWN replaces the field with a new
         * Path instead of changing this one.
         */
        void onPathChanged(Path path);

        /**
         * Receives brushBitmap, the writable copy, each time the cut-out is rebuilt.
         */
        void onBitmapReady(Bitmap maskBitmap);

        /**
         * Receives the new brushBitmap after resetBitmap; references to the previous copy no
         * longer match what the view shows.
         */
        void onBitmapUpdated(Bitmap bitmap);
    }

    // The image the view was made with
    public Bitmap sourceBitmap;
    // The image cut out by path, kept unchanged so the blur can start again from it
    public Bitmap maskBitmap;
    // Copy of maskBitmap that the blur tool draws into and that the view shows in blur state
    public Bitmap brushBitmap;
    /**
     * Draws into brushBitmap; it is replaced on every rebuild or reset, so holders of the old
     * canvas no longer reach the shown bitmap.
     */
    public Canvas canvas;
    public Paint maskPaint = new Paint();
    /**
     * Outline width in screen pixels; onDraw divides it by the zoom so the line looks the same at
     * any zoom.
     */
    public float strokeWidth = 6f;
    // The outline, in image coordinates
    public Path path;

    /**
     * stateBlur takes priority over translate in both onDraw and onTouchEvent.
     */
    public boolean stateBlur = false;
    public boolean translate = false;

    private final BrushListener listener;
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every touch to turn screen points into image points.
     */
    private final Matrix inverse = new Matrix();
    private float lastX, lastY;
    /**
     * Finger spacing at the last pinch event; while it is 0, no scaling happens until a spacing
     * has been measured again.
     */
    private float lastDistance;

    public BrushView(Context context, Bitmap bitmap, BrushListener listener) {
        super(context);
        this.sourceBitmap = bitmap;
        this.listener = listener;
        pathPaint.setStyle(Paint.Style.STROKE);
        pathPaint.setStrokeJoin(Paint.Join.ROUND);
        pathPaint.setStrokeCap(Paint.Cap.ROUND);
        pathPaint.setColor(Color.RED);
    }

    public Path getPath() {
        return path;
    }

    public void setPath(Path path) {
        // Stores a copy, so later changes to the caller's path do not alter the outline.
        this.path = path == null ? null : new Path(path);
        if (stateBlur) {
            // Rebuilding drops anything already drawn into brushBitmap.
            makeMaskBitmap();
        }
        invalidate();
    }

    public void setStateBlur(boolean stateBlur) {
        this.stateBlur = stateBlur;
        if (stateBlur) {
            makeMaskBitmap();
        }
        invalidate();
    }

    public void setTranslate(boolean translate) {
        this.translate = translate;
    }

    /**
     * Starts brushBitmap again from the cut-out image, dropping what was drawn into it.
     */
    public void resetBitmap() {
        // Builds the cut-out first if blur state was never entered.
        if (maskBitmap == null) {
            makeMaskBitmap();
        }
        // A fresh copy on each call, so strokes drawn into the previous brushBitmap are gone.
        brushBitmap = maskBitmap.copy(Bitmap.Config.ARGB_8888, true);
        canvas = new Canvas(brushBitmap);
        if (listener != null) {
            listener.onBitmapUpdated(brushBitmap);
        }
        invalidate();
    }

    private void makeMaskBitmap() {
        // Same size as the source, so the path's image coordinates line up with its pixels.
        maskBitmap = Bitmap.createBitmap(sourceBitmap.getWidth(), sourceBitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas maskCanvas = new Canvas(maskBitmap);
        if (path != null) {
            Paint fill = new Paint(Paint.ANTI_ALIAS_FLAG);
            // The default paint fills the path in opaque black, then SRC_IN keeps source pixels
            // only where that fill has alpha, leaving everything outside the outline transparent.
            maskCanvas.drawPath(path, fill);
            fill.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            maskCanvas.drawBitmap(sourceBitmap, 0, 0, fill);
        } else {
            // Without an outline, the whole image is kept.
            maskCanvas.drawBitmap(sourceBitmap, 0, 0, null);
        }
        brushBitmap = maskBitmap.copy(Bitmap.Config.ARGB_8888, true);
        canvas = new Canvas(brushBitmap);
        if (listener != null) {
            listener.onBitmapReady(brushBitmap);
        }
    }

    @Override
    protected void onDraw(Canvas c) {
        super.onDraw(c);
        Matrix matrix = CutActivity.drawMatrix;
        if (stateBlur && brushBitmap != null) {
            c.drawBitmap(brushBitmap, matrix, bitmapPaint);
            return;
        }
        c.drawBitmap(sourceBitmap, matrix, bitmapPaint);
        // The outline is hidden while the image is being moved.
        if (path != null && !translate) {
            c.save();
            c.concat(matrix);
            float[] values = new float[9];
            matrix.getValues(values);
            // The horizontal scale stands for the zoom: strokeWidth 6 at a scale of 2 gives 3
            // image units, which the concat turns back into 6 screen pixels; a zero scale falls
            // back to 1 so there is no division by zero.
            float scale = values[Matrix.MSCALE_X] == 0 ? 1 : values[Matrix.MSCALE_X];
            pathPaint.setStrokeWidth(strokeWidth / scale);
            c.drawPath(path, pathPaint);
            c.restore();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (stateBlur) {
            return false;
        }
        if (translate) {
            return moveImage(event);
        }
        // Inverted on every event because moveImage changes the shared matrix between touches.
        CutActivity.drawMatrix.invert(inverse);
        float[] point = {event.getX(), event.getY()};
        inverse.mapPoints(point);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each press starts a new outline and drops the previous one.
                path = new Path();
                path.moveTo(point[0], point[1]);
                break;
            case MotionEvent.ACTION_MOVE:
                if (path != null) {
                    path.lineTo(point[0], point[1]);
                }
                break;
            case MotionEvent.ACTION_UP:
                if (path != null) {
                    path.lineTo(point[0], point[1]);
                    // Closing joins the last point back to the first, so any trace becomes a
                    // closed region for the fill in makeMaskBitmap.
                    path.close();
                    if (listener != null) {
                        listener.onPathChanged(path);
                    }
                }
                break;
        }
        invalidate();
        return true;
    }

    private boolean moveImage(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                lastY = event.getY();
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                lastDistance = distance(event);
                // Tracking the midpoint during a pinch lets two fingers pan the image as well as
                // zoom it.
                lastX = (event.getX(0) + event.getX(1)) / 2f;
                lastY = (event.getY(0) + event.getY(1)) / 2f;
                break;
            case MotionEvent.ACTION_MOVE:
                if (event.getPointerCount() >= 2) {
                    float d = distance(event);
                    float midX = (event.getX(0) + event.getX(1)) / 2f;
                    float midY = (event.getY(0) + event.getY(1)) / 2f;
                    if (lastDistance > 0 && d > 0) {
                        // Zooms around the current midpoint by the change in spacing since the
                        // last event; a spacing of 200 followed by 220 scales by 1.1.
                        CutActivity.drawMatrix.postScale(d / lastDistance, d / lastDistance, midX, midY);
                    }
                    CutActivity.drawMatrix.postTranslate(midX - lastX, midY - lastY);
                    lastDistance = d;
                    lastX = midX;
                    lastY = midY;
                } else {
                    CutActivity.drawMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                invalidate();
                break;
            case MotionEvent.ACTION_POINTER_UP:
                // The other of the first two pointers becomes the single-finger anchor, so panning
                // continues from it without a jump.
                int remaining = event.getActionIndex() == 0 ? 1 : 0;
                lastX = event.getX(remaining);
                lastY = event.getY(remaining);
                break;
        }
        return true;
    }

    private static float distance(MotionEvent event) {
        float dx = event.getX(0) - event.getX(1);
        float dy = event.getY(0) - event.getY(1);
        return (float) Math.sqrt(dx * dx + dy * dy);
    }
}
