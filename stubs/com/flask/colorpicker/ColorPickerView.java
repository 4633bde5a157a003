// Stand-in for com.flask.colorpicker.ColorPickerView (QuadFlask colour picker, not served here):
// instead of a wheel it offers a grid of a few colours; a tap selects one and reports it.
package com.flask.colorpicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows white, black and evenly spaced full hues as circles in a six-column grid and rings the
 * selected colour; when a finger lifts on a circle, that colour is selected and both listener
 * lists are told, changed first.
 */
public class ColorPickerView extends View {
    public enum WHEEL_TYPE {
        FLOWER, CIRCLE
    }

    private static final int COLUMNS = 6;

    private int[] colors;
    private int selectedColor = Color.WHITE;
    private final List<OnColorChangedListener> colorChangedListeners = new ArrayList<>();
    private final List<OnColorSelectedListener> colorSelectedListeners = new ArrayList<>();
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public ColorPickerView(Context context) {
        super(context);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setColor(Color.GRAY);
        setDensity(12);
    }

    /**
     * The number of colours offered: white, black and evenly spaced hues.
     */
    public void setDensity(int density) {
        // Unlike the library, where density sets how finely the wheel is divided, here it is the
        // number of colours, at least 3; the default 12 gives white, black and ten hues 36 degrees
        // apart.
        int count = Math.max(density, 3);
        colors = new int[count];
        colors[0] = Color.WHITE;
        colors[1] = Color.BLACK;
        for (int i = 2; i < count; i++) {
            colors[i] = Color.HSVToColor(new float[]{360f * (i - 2) / (count - 2), 1f, 1f});
        }
        requestLayout();
        invalidate();
    }

    public void setInitialColor(int color) {
        selectedColor = color;
        invalidate();
    }

    public int getSelectedColor() {
        return selectedColor;
    }

    public void addOnColorChangedListener(OnColorChangedListener listener) {
        colorChangedListeners.add(listener);
    }

    public void addOnColorSelectedListener(OnColorSelectedListener listener) {
        colorSelectedListeners.add(listener);
    }

    private int rows() {
        return (colors.length + COLUMNS - 1) / COLUMNS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (width == 0) {
            width = (int) (COLUMNS * 48 * getResources().getDisplayMetrics().density);
        }
        setMeasuredDimension(width, width / COLUMNS * rows());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cell = (float) getWidth() / COLUMNS;
        float radius = cell * 0.4f;
        ringPaint.setStrokeWidth(cell * 0.06f);
        for (int i = 0; i < colors.length; i++) {
            float cx = (i % COLUMNS + 0.5f) * cell;
            float cy = (i / COLUMNS + 0.5f) * cell;
            fillPaint.setColor(colors[i]);
            canvas.drawCircle(cx, cy, radius, fillPaint);
            canvas.drawCircle(cx, cy, radius, ringPaint);
            if (colors[i] == selectedColor) {
                canvas.drawCircle(cx, cy, cell * 0.47f, ringPaint);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            float cell = (float) getWidth() / COLUMNS;
            int index = (int) (event.getY() / cell) * COLUMNS + (int) (event.getX() / cell);
            if (cell > 0 && index >= 0 && index < colors.length && event.getX() < getWidth()) {
                selectedColor = colors[index];
                invalidate();
                for (OnColorChangedListener listener : colorChangedListeners) {
                    listener.onColorChanged(selectedColor);
                }
                for (OnColorSelectedListener listener : colorSelectedListeners) {
                    listener.onColorSelected(selectedColor);
                }
            }
        }
        return true;
    }
}
