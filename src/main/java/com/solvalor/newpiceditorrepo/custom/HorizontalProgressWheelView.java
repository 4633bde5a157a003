/*
 * Draws a strip of vertical ticks that slides as a finger drags sideways. Each move adds to
 * totalDistance, which both shifts the drawn ticks and goes to WheelListener along with the step.
 * Start and end of a drag are reported on down and on up or cancel.
 */
package com.solvalor.newpiceditorrepo.custom;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A wheel of ticks turned by dragging sideways. The listener hears when a drag starts, each step
 * with its distance and the distance so far, and when it ends.
 */
public class HorizontalProgressWheelView extends View {
    public WheelListener listener;
    /**
     * totalDistance adds up over every drag and is never reset here.
     */
    public float lastX, totalDistance;
    public final Paint tickPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public interface WheelListener {
        void onWheelScrolled(float delta, float total);

        void onWheelStart();

        void onWheelEnd();
    }

    public HorizontalProgressWheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        tickPaint.setColor(Color.WHITE);
        tickPaint.setStrokeWidth(2 * getResources().getDisplayMetrics().density);
    }

    public void setScrollingListener(WheelListener listener) {
        this.listener = listener;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = event.getX();
                if (listener != null) {
                    listener.onWheelStart();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The step is measured from the previous event that moved, so the steps add up
                // exactly to the finger's travel.
                float delta = event.getX() - lastX;
                // Events with no horizontal movement are dropped, so the listener only hears real
                // steps.
                if (delta != 0) {
                    lastX = event.getX();
                    // A drag to the right counts as negative. A 15 px move right lowers the total
                    // by 15 and reports -15.
                    totalDistance -= delta;
                    invalidate();
                    if (listener != null) {
                        listener.onWheelScrolled(-delta, totalDistance);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (listener != null) {
                    listener.onWheelEnd();
                }
                break;
            default:
                break;
        }
        // Consuming every event keeps the whole gesture, including moves and the final up, coming
        // to this view.
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float spacing = 10 * getResources().getDisplayMetrics().density;
        // The remainder keeps the ticks on a repeating grid. With 20 px spacing, a total of 25
        // starts the ticks at -5 and a total of -25 starts them at 5; Java's remainder keeps the
        // sign of totalDistance.
        float offset = -(totalDistance % spacing);
        for (float x = offset; x < getWidth(); x += spacing) {
            // Each tick covers the middle half of the view's height.
            canvas.drawLine(x, getHeight() / 4f, x, getHeight() * 3 / 4f, tickPaint);
        }
    }
}
