/*
 * Draws one bitmap through a root matrix that callers replace with setMatrixRoot. A null bitmap
 * leaves the view empty, and touch handling can be switched off.
 */
package com.solvalor.newpiceditorrepo.ui.viewCustom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows the photo under the drawing layer, placed by the root matrix.
 */
public class BackgroundView extends View {
    public final Bitmap bitmap;
    public Matrix matrixRoot = new Matrix();
    public boolean canableTouch = true;
    private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

    public BackgroundView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
    }

    public void setMatrixRoot(Matrix matrix) {
        // set copies the values, so later changes to the caller's matrix do not move the photo
        // until this is called again.
        matrixRoot.set(matrix);
        invalidate();
    }

    public void setCanableTouch(boolean canableTouch) {
        this.canableTouch = canableTouch;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // While touches are off this returns false, so the view does not consume the event.
        return canableTouch && super.onTouchEvent(event);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap != null) {
            canvas.drawBitmap(bitmap, matrixRoot, paint);
        }
    }
}
