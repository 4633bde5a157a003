package app.photo.editor.ui.callout.details;

import android.animation.ValueAnimator;
import android.graphics.Bitmap;

/**
 * What the tools opened from the callout screen, and the callout listeners, call back on it.
 */
public interface FragmentCallbacks {
    /**
     * Takes bitmap as the new base picture under the callouts, as one more undo step.
     */
    void pushHistory(Bitmap bitmap);

    /**
     * Lays the selected callout's text out again after it changed.
     */
    void refreshSelectedText(ValueAnimator animator);
}
