/*
 * Draws one movable speech bubble and handles touches on it. The bubble's look comes from a
 * separate AutoResizeTextView that is never shown directly: getBitmap paints it into a bitmap at
 * its own size, and onDraw places that bitmap with canvasMatrix. Touches are tested against the
 * same matrix, so drawing and hit testing always agree. A touch picks a mode on down (drag, scale,
 * or none), and later moves change canvasMatrix until up or cancel. Selection, deletion and text
 * editing are reported through OnCalloutListener, and the owner decides what to do with them.
 */
package app.photo.editor.ui.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.solvalor.newpiceditorrepo.custom.AutoResizeTextView;

/**
 * A speech bubble: its hidden AutoResizeTextView (bubble background and text) drawn through
 * canvasMatrix, filled with colorFill and faded by opacity. Dragging moves it, the lower right
 * handle scales and turns it, the upper left handle deletes it and a double tap edits its text.
 * The active one shows a dashed frame and the handles.
 */
public class CalloutView extends View {

    /**
     * Callbacks made from onTouchEvent. A listener must be set before the bubble gets touches,
     * because the calls are not null-checked.
     */
    public interface OnCalloutListener {
        void onSelect(CalloutView calloutView);

        void onDelete(CalloutView calloutView);

        void onEditText(CalloutView calloutView);
    }

    /**
     * Touch modes chosen on ACTION_DOWN and kept until ACTION_UP or ACTION_CANCEL.
     */
    private static final int MODE_NONE = 0;
    private static final int MODE_DRAG = 1;
    private static final int MODE_SCALE = 2;
    /**
     * Two downs inside the bubble less than this many milliseconds apart count as a double tap.
     */
    private static final long DOUBLE_TAP_MS = 300;

    /**
     * Set by the owner; while true the frame and both handles are drawn and the handles respond to
     * touch.
     */
    public boolean active;

    private int resDrawable;
    private String text = "";
    private AutoResizeTextView autoResizeTextView;
    private OnCalloutListener calloutListener;
    /**
     * Maps the text view's own coordinates (0..width, 0..height) to this view's coordinates; it
     * holds the bubble's position, scale and rotation.
     */
    private final Matrix canvasMatrix = new Matrix();
    private int fillColor = Color.WHITE;
    private Typeface font;
    /**
     * 0..255.
     */
    private int opacity = 255;

    private final float handleRadius;
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint markPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    private int touchMode = MODE_NONE;
    private float lastX;
    private float lastY;
    private long lastDownTime;

    public CalloutView(Context context, int resDrawable) {
        super(context);
        this.resDrawable = resDrawable;
        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // 12 dp in pixels, for example 24 px at density 2. It also sets the dash pattern and the
        // touch radius of the handles.
        handleRadius = 12 * getResources().getDisplayMetrics().density;
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setColor(Color.WHITE);
        framePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
        // With handleRadius at 12 dp this gives 6 dp dashes and 4 dp gaps.
        framePaint.setPathEffect(new DashPathEffect(new float[]{handleRadius / 2, handleRadius / 3}, 0));
        markPaint.setColor(Color.WHITE);
        markPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setTextContent(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    public void setAutoResizeTextView(AutoResizeTextView autoResizeTextView) {
        this.autoResizeTextView = autoResizeTextView;
        // Reapplies the stored fill, since a colour set before the text view existed had no
        // background to tint.
        setColorFill(fillColor);
    }

    public AutoResizeTextView getAutoResizeTextView() {
        return autoResizeTextView;
    }

    public void setCalloutListener(OnCalloutListener calloutListener) {
        this.calloutListener = calloutListener;
    }

    public void setCurrentResDrawable(int resDrawable) {
        this.resDrawable = resDrawable;
    }

    public int getResDrawable() {
        return resDrawable;
    }

    public void setCanvasMatrix(Matrix matrix) {
        // Copies the values, so later changes to the caller's matrix do not move the bubble;
        // getCanvasMatrix hands out the live matrix instead.
        canvasMatrix.set(matrix);
        invalidate();
    }

    public Matrix getCanvasMatrix() {
        return canvasMatrix;
    }

    public void setColorFill(int color) {
        fillColor = color;
        if (autoResizeTextView != null && autoResizeTextView.getBackground() != null) {
            // mutate keeps the tint from reaching other drawables that share the same resource
            // state. MULTIPLY over a white background yields the fill colour itself.
            Drawable background = autoResizeTextView.getBackground().mutate();
            background.setColorFilter(color, PorterDuff.Mode.MULTIPLY);
        }
        invalidate();
    }

    public int getfillColor() {
        return fillColor;
    }

    public void setTypeface(Typeface typeface) {
        font = typeface;
        // Needs setAutoResizeTextView to have been called first.
        autoResizeTextView.setTypeface(typeface);
        invalidate();
    }

    public Typeface getFont() {
        return font;
    }

    /**
     * 0..255.
     */
    public int getOpacity() {
        return opacity;
    }

    /**
     * percent 0..100.
     */
    public void setOpacity(int percent) {
        // Integer arithmetic: 50 percent gives 50*255/100 = 127, and 100 gives 255.
        opacity = percent * 255 / 100;
        invalidate();
    }

    /**
     * The bubble with its text at the text view's size, faded by the opacity.
     */
    public Bitmap getBitmap() {
        Bitmap bitmap = Bitmap.createBitmap(autoResizeTextView.getWidth(), autoResizeTextView.getHeight(),
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        // The layer's alpha fades the background and the text together when the layer is restored.
        canvas.saveLayerAlpha(0, 0, bitmap.getWidth(), bitmap.getHeight(), opacity);
        autoResizeTextView.draw(canvas);
        canvas.restore();
        return bitmap;
    }

    /**
     * Returns the four corners as x,y pairs in the order top-left, top-right, bottom-right,
     * bottom-left, already mapped. c[0],c[1] is the delete handle and c[4],c[5] is the scale
     * handle.
     */
    private float[] corners() {
        float w = autoResizeTextView.getWidth();
        float h = autoResizeTextView.getHeight();
        float[] points = {0, 0, w, 0, w, h, 0, h};
        canvasMatrix.mapPoints(points);
        return points;
    }

    /**
     * Maps the touch back into the text view's coordinates, so a rotated or scaled bubble is
     * hit-tested against its true shape.
     */
    private boolean contains(float x, float y) {
        Matrix inverse = new Matrix();
        // A matrix that cannot be inverted (for example scaled to zero) counts as no hit.
        if (!canvasMatrix.invert(inverse)) return false;
        float[] point = {x, y};
        inverse.mapPoints(point);
        return point[0] >= 0 && point[1] >= 0
                && point[0] <= autoResizeTextView.getWidth() && point[1] <= autoResizeTextView.getHeight();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Nothing can be drawn before the text view has been laid out with a size.
        if (autoResizeTextView == null || autoResizeTextView.getWidth() == 0 || autoResizeTextView.getHeight() == 0) {
            return;
        }
        // The bitmap is in text view coordinates, so the matrix alone sets where it appears and
        // how large and turned it is.
        canvas.drawBitmap(getBitmap(), canvasMatrix, bitmapPaint);
        if (active) {
            float[] c = corners();
            // The frame runs through the mapped corners, so it follows rotation instead of being
            // an axis-aligned box.
            Path frame = new Path();
            frame.moveTo(c[0], c[1]);
            frame.lineTo(c[2], c[3]);
            frame.lineTo(c[4], c[5]);
            frame.lineTo(c[6], c[7]);
            frame.close();
            canvas.drawPath(frame, framePaint);
            // delete handle: a red disc with a cross
            handlePaint.setColor(Color.RED);
            canvas.drawCircle(c[0], c[1], handleRadius, handlePaint);
            float d = handleRadius / 2;
            canvas.drawLine(c[0] - d, c[1] - d, c[0] + d, c[1] + d, markPaint);
            canvas.drawLine(c[0] - d, c[1] + d, c[0] + d, c[1] - d, markPaint);
            // scale handle: a blue disc
            handlePaint.setColor(Color.BLUE);
            canvas.drawCircle(c[4], c[5], handleRadius, handlePaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are ignored until the text view has a width, because corners() and contains()
        // depend on it.
        if (autoResizeTextView == null || autoResizeTextView.getWidth() == 0) return false;
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN: {
                float[] c = corners();
                // The handle hit area is 1.5 times the drawn radius. The delete check comes first,
                // so it wins if the two handles overlap.
                if (active && Math.hypot(x - c[0], y - c[1]) <= handleRadius * 1.5f) {
                    calloutListener.onDelete(this);
                    return true;
                }
                // The scale handle only works on the active bubble; otherwise a touch there is
                // treated like any other point.
                if (active && Math.hypot(x - c[4], y - c[5]) <= handleRadius * 1.5f) {
                    touchMode = MODE_SCALE;
                } else if (contains(x, y)) {
                    touchMode = MODE_DRAG;
                    calloutListener.onSelect(this);
                    // onSelect is called before onEditText, so the bubble is selected before its
                    // text is edited. lastDownTime only changes on downs inside the bubble.
                    if (event.getEventTime() - lastDownTime < DOUBLE_TAP_MS) {
                        calloutListener.onEditText(this);
                    }
                    lastDownTime = event.getEventTime();
                } else {
                    // Returning false on down leaves the rest of the gesture to other views, such
                    // as another bubble beneath this one.
                    return false;
                }
                // The start point of every later move delta, for both dragging and scaling.
                lastX = x;
                lastY = y;
                return true;
            }
            case MotionEvent.ACTION_MOVE:
                if (touchMode == MODE_DRAG) {
                    // The move is added in screen space after the existing transform, so the
                    // bubble follows the finger whatever its rotation.
                    canvasMatrix.postTranslate(x - lastX, y - lastY);
                } else if (touchMode == MODE_SCALE) {
                    float[] c = corners();
                    // The midpoint of the mapped top-left and bottom-right corners is the bubble's
                    // centre; scaling and turning happen around it.
                    float cx = (c[0] + c[4]) / 2;
                    float cy = (c[1] + c[5]) / 2;
                    float before = (float) Math.hypot(lastX - cx, lastY - cy);
                    float after = (float) Math.hypot(x - cx, y - cy);
                    if (before > 0 && after > 0) {
                        // The scale is the ratio of the finger's distances from the centre. Moving
                        // from 50 px to 60 px away scales by 1.2. Requiring both distances above
                        // zero avoids a division by zero and an undefined angle.
                        canvasMatrix.postScale(after / before, after / before, cx, cy);
                        // The turn is the change in the finger's angle around the centre,
                        // converted from radians to degrees for postRotate.
                        double turn = Math.atan2(y - cy, x - cx) - Math.atan2(lastY - cy, lastX - cx);
                        canvasMatrix.postRotate((float) Math.toDegrees(turn), cx, cy);
                    }
                }
                lastX = x;
                lastY = y;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Ends the gesture, so later moves without a new down do nothing to the matrix.
                touchMode = MODE_NONE;
                return true;
        }
        // For any other action, the event is consumed only while a drag or scale is in progress.
        return touchMode != MODE_NONE;
    }
}
