package app.editor.core.history;

import android.graphics.Bitmap;

/**
 * Told when a tool's saved step has been read back: bitmap is the step's picture, or null when it
 * could not be read; fromStep is the step the tool came from and toStep the one it goes to.
 */
public interface HistoryListener {
    void onStepLoaded(Bitmap bitmap, int fromStep, int toStep);
}
