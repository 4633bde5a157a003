/*
 * Holds the crop frame in view coordinates and paints it. setupCropBounds derives the frame from
 * the view size, padding and mTargetAspectRatio, then tells mCallback and asks for a redraw.
 * onDraw paints a dark translucent layer with a hole over the frame, then the outline and the grid
 * lines. The frame is rebuilt when the ratio is set after the view has a width, and on any layout
 * pass reporting a change once a positive ratio is known.
 */
package com.solvalor.newpiceditorrepo.ui.viewCustom.ucrop;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Dims everything outside the crop frame and draws the frame with a three-by-three grid. The
 * frame is the largest one of the target ratio that fits inside the padding.
 */
public class OverlayView extends View {
    public final RectF mCropViewRect = new RectF();
    /**
     * Width divided by height; while it is zero or negative, onLayout leaves the frame as it is.
     */
    public float mTargetAspectRatio;
    /**
     * Receives the overlay's own rectangle, not a copy, so a listener that keeps it sees later
     * changes.
     */
    public OverlayViewChangeListener mCallback;
    public final Paint mFramePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public OverlayView(Context context) {
        this(context, null);
    }

    public OverlayView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mFramePaint.setStyle(Paint.Style.STROKE);
        mFramePaint.setColor(Color.WHITE);
        // Two density-independent pixels converted to screen pixels.
        mFramePaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setOverlayViewChangeListener(OverlayViewChangeListener callback) {
        mCallback = callback;
    }

    /**
     * The live rectangle that setupCropBounds overwrites.
     */
    public RectF getCropViewRect() {
        return mCropViewRect;
    }

    public void setTargetAspectRatio(float targetAspectRatio) {
        mTargetAspectRatio = targetAspectRatio;
        // Before the first layout the width is zero, so the frame is left for onLayout to compute.
        if (getWidth() > 0) {
            setupCropBounds();
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (changed && mTargetAspectRatio > 0) {
            setupCropBounds();
        }
    }

    public void setupCropBounds() {
        float width = getWidth() - getPaddingLeft() - getPaddingRight();
        float height = getHeight() - getPaddingTop() - getPaddingBottom();
        // Whichever side limits first wins. Example: inner area 1000 by 800 with ratio 1.5 gives
        // min(1000, 1200) = 1000 wide and 666.7 high, centred with 66.7 spare above and below.
        float cropWidth = Math.min(width, height * mTargetAspectRatio);
        float cropHeight = cropWidth / mTargetAspectRatio;
        float left = getPaddingLeft() + (width - cropWidth) / 2f;
        float top = getPaddingTop() + (height - cropHeight) / 2f;
        mCropViewRect.set(left, top, left + cropWidth, top + cropHeight);
        if (mCallback != null) {
            mCallback.onCropRectUpdated(mCropViewRect);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Path outside = new Path();
        // Even-odd filling leaves the area covered by both rectangles, the frame, unfilled, so
        // only the outside is dimmed.
        outside.setFillType(Path.FillType.EVEN_ODD);
        outside.addRect(0, 0, getWidth(), getHeight(), Path.Direction.CW);
        outside.addRect(mCropViewRect, Path.Direction.CW);
        Paint dim = new Paint();
        // ARGB black with alpha 0x8C, about 55 percent opaque.
        dim.setColor(0x8C000000);
        canvas.drawPath(outside, dim);
        canvas.drawRect(mCropViewRect, mFramePaint);
        // i = 1 and 2 place lines at one and two thirds of each side.
        for (int i = 1; i < 3; i++) {
            float x = mCropViewRect.left + mCropViewRect.width() * i / 3f;
            float y = mCropViewRect.top + mCropViewRect.height() * i / 3f;
            canvas.drawLine(x, mCropViewRect.top, x, mCropViewRect.bottom, mFramePaint);
            canvas.drawLine(mCropViewRect.left, y, mCropViewRect.right, y, mFramePaint);
        }
    }
}
