package com.solvalor.newpiceditorrepo.ui.beauty.controls;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * An image view whose picture is fitted inside its padding and can be zoomed with two fingers and
 * moved. The image matrix maps picture pixels to the view's area inside its padding. In touch mode
 * the touches go to a TouchInterface in picture pixels instead.
 */
public class ScaleImage extends ImageView {

    public interface ScaleMoveListener {
        void onScaleAndMove(float scaleX, float scaleY, float translateX, float translateY);
    }

    public interface TouchInterface {
        void onDragEvent(int action, float x, float y, float scale);
    }

    public static final float MAX_ZOOM = 4f;

    public final Matrix matrix = new Matrix();
    public float[] matrixValues = new float[9];
    /**
     * The values of the fitted matrix that resetScale goes back to; null until it is worked out
     * again for the current picture and size.
     */
    public float[] savedState;
    public boolean scaleEnabled = true;
    public boolean touchMode;
    public ScaleMoveListener scaleMoveListener;
    public TouchInterface touchInterface;
    public ScaleGestureDetector scaleDetector;
    public float lastFocusX, lastFocusY;
    public int imageWidth, imageHeight;

    public ScaleImage(Context context) {
        this(context, null);
    }

    public ScaleImage(Context context, AttributeSet attrs) {
        super(context, attrs);
        setScaleType(ScaleType.MATRIX);
        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float minScale = getCalculatedMinScale();
                matrix.getValues(matrixValues);
                float scale = Math.max(minScale, Math.min(minScale * MAX_ZOOM, matrixValues[Matrix.MSCALE_X] * detector.getScaleFactor()));
                float factor = scale / matrixValues[Matrix.MSCALE_X];
                matrix.postScale(factor, factor, detector.getFocusX() - getPaddingLeft(), detector.getFocusY() - getPaddingTop());
                keepInside();
                return true;
            }
        });
    }

    public void setOnScaleAndMoveInterface(ScaleMoveListener listener) {
        scaleMoveListener = listener;
    }

    public void setOnTouchInterface(TouchInterface touchInterface) {
        this.touchInterface = touchInterface;
    }

    /**
     * scaleEnabled lets the user zoom and move the picture; touchMode sends the touches to the
     * TouchInterface instead.
     */
    public void setInteractionModes(boolean scaleEnabled, boolean touchMode) {
        this.scaleEnabled = scaleEnabled;
        this.touchMode = touchMode;
    }

    /**
     * The live matrix: changes made to it show at the next draw.
     */
    @Override
    public Matrix getImageMatrix() {
        return matrix;
    }

    /**
     * A picture of another size is fitted again; one of the same size keeps the zoom.
     */
    @Override
    public void setImageBitmap(Bitmap bitmap) {
        boolean sameSize = bitmap != null && bitmap.getWidth() == imageWidth && bitmap.getHeight() == imageHeight;
        super.setImageBitmap(bitmap);
        if (!sameSize && bitmap != null) {
            imageWidth = bitmap.getWidth();
            imageHeight = bitmap.getHeight();
            savedState = null;
            resetScale();
        }
    }

    /**
     * The scale at which the whole picture fits inside the padding.
     */
    public float getCalculatedMinScale() {
        Drawable drawable = getDrawable();
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0) {
            return 1f;
        }
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        return Math.min(width / drawable.getIntrinsicWidth(), height / drawable.getIntrinsicHeight());
    }

    /**
     * Fits the picture inside the padding and centres it.
     */
    public void resetScale() {
        Drawable drawable = getDrawable();
        if (drawable == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        if (savedState == null) {
            float scale = getCalculatedMinScale();
            float width = getWidth() - getPaddingLeft() - getPaddingRight();
            float height = getHeight() - getPaddingTop() - getPaddingBottom();
            Matrix fitted = new Matrix();
            fitted.setScale(scale, scale);
            fitted.postTranslate((width - drawable.getIntrinsicWidth() * scale) / 2f, (height - drawable.getIntrinsicHeight() * scale) / 2f);
            savedState = new float[9];
            fitted.getValues(savedState);
        }
        matrix.setValues(savedState);
        invalidate();
    }

    /**
     * The view x of a picture x.
     */
    public float imageToViewX(float x) {
        matrix.getValues(matrixValues);
        return x * matrixValues[Matrix.MSCALE_X] + matrixValues[Matrix.MTRANS_X] + getPaddingLeft();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        savedState = null;
        resetScale();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable drawable = getDrawable();
        if (drawable == null) {
            return;
        }
        int save = canvas.save();
        canvas.translate(getPaddingLeft(), getPaddingTop());
        canvas.concat(matrix);
        drawable.draw(canvas);
        canvas.restoreToCount(save);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (touchMode) {
            if (touchInterface != null) {
                matrix.getValues(matrixValues);
                float x = (event.getX() - getPaddingLeft() - matrixValues[Matrix.MTRANS_X]) / matrixValues[Matrix.MSCALE_X];
                float y = (event.getY() - getPaddingTop() - matrixValues[Matrix.MTRANS_Y]) / matrixValues[Matrix.MSCALE_Y];
                touchInterface.onDragEvent(event.getActionMasked(), x, y, matrixValues[Matrix.MSCALE_X]);
            }
            return true;
        }
        if (!scaleEnabled || getDrawable() == null) {
            return true;
        }
        scaleDetector.onTouchEvent(event);
        float focusX = 0;
        float focusY = 0;
        int count = event.getPointerCount();
        int lifted = event.getActionMasked() == MotionEvent.ACTION_POINTER_UP ? event.getActionIndex() : -1;
        for (int i = 0; i < count; i++) {
            if (i != lifted) {
                focusX += event.getX(i);
                focusY += event.getY(i);
            }
        }
        int used = lifted >= 0 ? count - 1 : count;
        focusX /= used;
        focusY /= used;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_POINTER_DOWN:
            case MotionEvent.ACTION_POINTER_UP:
                lastFocusX = focusX;
                lastFocusY = focusY;
                break;
            case MotionEvent.ACTION_MOVE:
                matrix.postTranslate(focusX - lastFocusX, focusY - lastFocusY);
                lastFocusX = focusX;
                lastFocusY = focusY;
                keepInside();
                break;
        }
        return true;
    }

    /**
     * Keeps a picture smaller than the view centred, and a larger one covering the view, then tells
     * the listener of the new scale and position.
     */
    public void keepInside() {
        Drawable drawable = getDrawable();
        matrix.getValues(matrixValues);
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        float scaledWidth = drawable.getIntrinsicWidth() * matrixValues[Matrix.MSCALE_X];
        float scaledHeight = drawable.getIntrinsicHeight() * matrixValues[Matrix.MSCALE_Y];
        float x = matrixValues[Matrix.MTRANS_X];
        float y = matrixValues[Matrix.MTRANS_Y];
        float newX = scaledWidth <= width ? (width - scaledWidth) / 2f : Math.max(width - scaledWidth, Math.min(0, x));
        float newY = scaledHeight <= height ? (height - scaledHeight) / 2f : Math.max(height - scaledHeight, Math.min(0, y));
        matrix.postTranslate(newX - x, newY - y);
        invalidate();
        if (scaleMoveListener != null) {
            matrix.getValues(matrixValues);
            scaleMoveListener.onScaleAndMove(matrixValues[Matrix.MSCALE_X], matrixValues[Matrix.MSCALE_Y], matrixValues[Matrix.MTRANS_X], matrixValues[Matrix.MTRANS_Y]);
        }
    }
}
