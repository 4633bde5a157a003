package app.listener;

import app.model.FrameItem;

/**
 * Told which item of a frame list was tapped, and at which position.
 */
public interface FrameClickListener {
    void onFrameSelected(FrameItem item, int position);
}
