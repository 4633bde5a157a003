package app.editor.image;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Shows a bitmap placed by a root matrix. While touch is on, a drag moves the picture.
 */
public class EditorImageView extends View {
    public Bitmap srcBitmap;
    public Matrix canvasMatrix = new Matrix();
    public Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    public boolean canableTouch = true;
    public float lastX, lastY;

    public EditorImageView(Context context, Bitmap bitmap) {
        super(context);
        this.srcBitmap = bitmap;
    }

    public void setCanableTouch(boolean canableTouch) {
        this.canableTouch = canableTouch;
    }

    public Bitmap getSrcBitmap() {
        return srcBitmap;
    }

    public Matrix getCanvasMatrix() {
        return canvasMatrix;
    }

    public void setMatrixRoot(Matrix matrix) {
        canvasMatrix.set(matrix);
        invalidate();
    }

    public void setBitmapOrigin(Bitmap bitmap) {
        this.srcBitmap = bitmap;
        invalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (srcBitmap != null) {
            canvas.drawBitmap(srcBitmap, canvasMatrix, paint);
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!canableTouch) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            canvasMatrix.postTranslate(event.getX() - lastX, event.getY() - lastY);
            invalidate();
        }
        lastX = event.getX();
        lastY = event.getY();
        return true;
    }
}
