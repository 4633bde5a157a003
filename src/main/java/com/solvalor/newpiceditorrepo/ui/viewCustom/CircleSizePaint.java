/*
 * Draws nothing until setShow(true) is called and the size is positive, and each setter triggers a
 * redraw. The circle is centred in the view whatever the view's size, with a thin white outline
 * drawn over the red fill.
 */
package com.solvalor.newpiceditorrepo.ui.viewCustom;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

/**
 * Preview of the eraser brush: a circle of the brush size in the middle of the view, solid up to
 * the hardness and fading out beyond it.
 */
public class CircleSizePaint extends View {
    private boolean show;
    private int size;
    private int hardness = 100;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public CircleSizePaint(Context context) {
        this(context, null);
    }

    public CircleSizePaint(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setColor(Color.WHITE);
        borderPaint.setStrokeWidth(2f);
    }

    public void setShow(boolean show) {
        this.show = show;
        invalidate();
    }

    public void setSize(int size) {
        this.size = size;
        invalidate();
    }

    public void setHardness(int hardness) {
        this.hardness = hardness;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!show || size <= 0) {
            return;
        }
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = size / 2f;
        // Hardness becomes a gradient stop clamped to 0..1. Example: size 80 and hardness 60 give
        // radius 40, solid red out to 24, fading to clear at 40.
        float solid = Math.max(0f, Math.min(1f, hardness / 100f));
        if (solid >= 1f) {
            // The paint is reused and may still hold a gradient from an earlier draw, so the
            // shader is cleared for a plain fill.
            paint.setShader(null);
            paint.setColor(Color.argb(160, 255, 0, 0));
        } else {
            paint.setShader(new RadialGradient(cx, cy, radius,
                    new int[]{Color.argb(160, 255, 0, 0), Color.argb(160, 255, 0, 0), Color.TRANSPARENT},
                    new float[]{0f, solid, 1f}, Shader.TileMode.CLAMP));
        }
        canvas.drawCircle(cx, cy, radius, paint);
        // The outline is drawn last so it stays visible over a faded edge.
        canvas.drawCircle(cx, cy, radius, borderPaint);
    }
}
