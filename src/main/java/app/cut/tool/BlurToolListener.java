package app.cut.tool;

import android.graphics.BlurMaskFilter;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;

import com.solvalor.newpiceditorrepo.ui.cut.CutActivity;

/**
 * Applies the blur slider value to the cut screen's brush view. Each call replaces the mask paint,
 * picks a blur radius from the value, draws the brush path with that paint and invalidates the
 * view.
 */
public class BlurToolListener implements BlurFragment.BlurListener {

    public final CutActivity activity;

    public BlurToolListener(CutActivity activity) {
        this.activity = activity;

    }

    @Override
    public void applyBlur(int progress) {
        activity.brushView.resetBitmap();
        // A fresh Paint is built on every call, so no earlier settings carry over.
        activity.brushView.maskPaint = new Paint();
        activity.brushView.maskPaint.setAlpha(0);
        activity.brushView.maskPaint.setStyle(Paint.Style.STROKE);
        activity.brushView.maskPaint.setStrokeWidth(activity.brushView.strokeWidth);
        activity.brushView.maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
        // Values under 20 use a fixed radius of 10; higher values use half the value with integer
        // division. For example, 19 gives 10, 21 gives 10 and 50 gives 25, so the radius never
        // drops below 10.
        if (progress < 20)
            activity.brushView.maskPaint.setMaskFilter(
                    new BlurMaskFilter(10, BlurMaskFilter.Blur.NORMAL));
        else
            activity.brushView.maskPaint.setMaskFilter(
                    new BlurMaskFilter(progress / 2, BlurMaskFilter.Blur.NORMAL));
        // The path is drawn into the brush view's own canvas, and invalidate then shows the
        // result.
        activity.brushView.canvas.drawPath(activity.brushView.path,
                activity.brushView.maskPaint);
        activity.brushView.invalidate();
    }
}
