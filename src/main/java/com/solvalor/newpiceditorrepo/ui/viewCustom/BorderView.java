package com.solvalor.newpiceditorrepo.ui.viewCustom;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;

/**
 * The photo with an outer border around it (width, colour, rounded corners) and an inner border
 * laid inside its edges (width, colour, opacity). The preview shows the bordered photo in the box
 * that matrixRoot fits the plain photo into.
 */
public class BorderView extends View {
    private final Bitmap bitmap;
    private Matrix matrixRoot = new Matrix();
    /**
     * -1 sends the third bar to the corner radius, -2 to the inner border's opacity.
     */
    private int mode = -1;
    private int outerSize;
    private int innerSize;
    private int radius;
    private int innerOpacity = 100;
    private int outerColor = Color.WHITE;
    private int innerColor = Color.WHITE;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);

    public BorderView(Context context, Bitmap bitmap) {
        super(context);
        this.bitmap = bitmap;
    }

    public void setMatrixRoot(Matrix matrixRoot) {
        this.matrixRoot = matrixRoot;
        invalidate();
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    /** Outer border width, 0..100 of a quarter of the photo's shorter side. */
    public void setOuterSize(int progress) {
        outerSize = progress;
        invalidate();
    }

    /** Inner border width, 0..100 of a quarter of the photo's shorter side. */
    public void setInnerSize(int progress) {
        innerSize = progress;
        invalidate();
    }

    /** Corner radius in mode -1, inner border opacity (0..100) in mode -2. */
    public void setRadiusOrOpacity(int progress) {
        if (mode == -1) {
            radius = progress;
        } else {
            innerOpacity = progress;
        }
        invalidate();
    }

    public void setOuterColor(int color) {
        outerColor = color;
        invalidate();
    }

    public void setInnerColor(int color) {
        innerColor = color;
        invalidate();
    }

    /**
     * The photo at full size with both borders; the outer border makes it larger than the photo.
     */
    public Bitmap getBitmapFinal() {
        int shortSide = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int outer = outerSize * shortSide / 400;
        float inner = innerSize * shortSide / 400f;
        int width = bitmap.getWidth() + 2 * outer;
        int height = bitmap.getHeight() + 2 * outer;
        float corner = radius * Math.min(width, height) / 200f;

        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Path clip = new Path();
        clip.addRoundRect(new RectF(0, 0, width, height), corner, corner, Path.Direction.CW);
        canvas.clipPath(clip);
        canvas.drawColor(outerColor);
        canvas.drawBitmap(bitmap, outer, outer, paint);
        if (inner > 0) {
            Paint innerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            innerPaint.setStyle(Paint.Style.STROKE);
            innerPaint.setStrokeWidth(inner);
            innerPaint.setColor(innerColor);
            innerPaint.setAlpha(innerOpacity * 255 / 100);
            canvas.drawRect(outer + inner / 2, outer + inner / 2,
                    outer + bitmap.getWidth() - inner / 2, outer + bitmap.getHeight() - inner / 2, innerPaint);
        }
        return result;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        canvas.save();
        canvas.concat(matrixRoot);
        canvas.drawBitmap(getBitmapFinal(), null,
                new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()), paint);
        canvas.restore();
    }
}
