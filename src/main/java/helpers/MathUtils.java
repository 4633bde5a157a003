package helpers;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

/**
 * Small arithmetic and text helpers shared by the tools' seek bars and layouts.
 */
public class MathUtils {

    /**
     * Shows value followed by its unit, e.g. "40 %".
     */
    public static void setValueText(int value, String unit, TextView textView) {
        textView.setText(value + unit);
    }

    public static StringBuilder textBuilder(String text) {
        return new StringBuilder(text);
    }

    public static StringBuilder newBuilder(String text) {
        return new StringBuilder(text);
    }

    public static String appendToString(StringBuilder builder, int value, String text) {
        return builder.append(value).append(text).toString();
    }

    /**
     * progress out of max, scaled onto range and shifted by min.
     */
    public static float scaleProgress(float range, int progress, int max, float min) {
        return range * progress / max + min;
    }

    /**
     * progress scaled by range / max, then shifted by min.
     */
    public static float scaleValue(int progress, float range, float max, float min) {
        return progress * range / max + min;
    }

    /**
     * value plus factor * delta / divisor.
     */
    public static float addScaled(float factor, float delta, float divisor, float value) {
        return factor * delta / divisor + value;
    }

    /**
     * The offset that centres size * scale on centre: centre - size * scale / divisor.
     */
    public static float centerOffset(int size, float scale, float divisor, float centre) {
        return centre - size * scale / divisor;
    }

    /**
     * Gives view its layout params and returns fresh params of the given size for the next view.
     */
    public static ConstraintLayout.LayoutParams setParamsAndCreate(View view, ConstraintLayout.LayoutParams params, int width, int height) {
        view.setLayoutParams(params);
        return new ConstraintLayout.LayoutParams(width, height);
    }
}
