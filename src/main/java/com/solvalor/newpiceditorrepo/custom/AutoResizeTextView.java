/*
 * Shrinks a text view's text to fit its box. Changes to text, to the requested size, or to the
 * view's size set needsResize. The next onLayout then measures the text with a StaticLayout at the
 * inner width, stepping the size down by 10% until it fits the inner height or reaches the 8 sp
 * floor. The requested size is kept apart from the applied size, so every fit starts again from
 * what the caller asked for.
 */
package com.solvalor.newpiceditorrepo.custom;

import android.content.Context;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.TypedValue;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A text view that shrinks its text until it fits inside the view, starting from the size last
 * set with setTextSize. After a pass that changes the fitted size it tells mTextResizeListener.
 */
public class AutoResizeTextView extends AppCompatTextView {

    public interface OnTextResizeListener {
        void onTextResize();
    }

    private static final float MIN_TEXT_SIZE_SP = 8;

    private OnTextResizeListener mTextResizeListener;
    /**
     * The requested size in pixels; every fit starts from this value.
     */
    private float targetTextSize;
    /**
     * -1 can never equal a real size, so the first completed fit always notifies the listener.
     */
    private float fittedTextSize = -1;
    private boolean needsResize;

    public AutoResizeTextView(Context context) {
        super(context);
        targetTextSize = getTextSize();
    }

    public void setOnTextResizeListener(OnTextResizeListener listener) {
        mTextResizeListener = listener;
    }

    @Override
    public void setTextSize(int unit, float size) {
        // Converted to pixels so it can be compared with the fitted sizes, which are applied in
        // pixels.
        targetTextSize = TypedValue.applyDimension(unit, size, getResources().getDisplayMetrics());
        super.setTextSize(unit, size);
        needsResize = true;
        requestLayout();
    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        needsResize = true;
        requestLayout();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only a real size change calls for a new fit; onLayout carries it out.
        if (w != oldw || h != oldh) {
            needsResize = true;
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (needsResize) {
            // The box is the laid-out size minus the compound padding (padding plus any compound
            // drawables) on each side.
            resizeText(right - left - getCompoundPaddingLeft() - getCompoundPaddingRight(),
                    bottom - top - getCompoundPaddingTop() - getCompoundPaddingBottom());
        }
    }

    private void resizeText(int width, int height) {
        // Before the view has a size, the fit is skipped and needsResize stays true, so a later
        // layout tries again.
        if (width <= 0 || height <= 0 || targetTextSize <= 0) return;
        needsResize = false;
        float minSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, MIN_TEXT_SIZE_SP,
                getResources().getDisplayMetrics());
        TextPaint paint = new TextPaint(getPaint());
        float size = targetTextSize;
        // For example, with a 40 px target, a 100 px box and text 120 px tall at 40 px but 96 px
        // at 36 px, the loop stops at 36 px.
        while (size > minSize && textHeight(paint, size, width) > height) {
            // The clamp keeps the last step from going below the 8 sp floor; text that does not
            // fit even there is left at the floor.
            size = Math.max(minSize, size * 0.9f);
        }
        // Calls super so that targetTextSize and needsResize stay untouched, which the overridden
        // setTextSize would change.
        super.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
        if (size != fittedTextSize) {
            fittedTextSize = size;
            if (mTextResizeListener != null) {
                mTextResizeListener.onTextResize();
            }
        }
    }

    /**
     * Lays the current text out with wrapping at the given width and the view's line spacing, and
     * returns the total height in pixels.
     */
    private int textHeight(TextPaint paint, float size, int width) {
        paint.setTextSize(size);
        CharSequence text = getText();
        StaticLayout layout = new StaticLayout(text, paint, width, Layout.Alignment.ALIGN_NORMAL,
                getLineSpacingMultiplier(), getLineSpacingExtra(), true);
        return layout.getHeight();
    }
}
