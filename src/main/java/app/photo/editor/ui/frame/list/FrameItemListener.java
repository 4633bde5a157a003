package app.photo.editor.ui.frame.list;

import app.listener.FrameClickListener;

/**
 * Told which item of a frame or sticker grid was tapped, through FrameAdapter's click listener.
 */
public interface FrameItemListener extends FrameClickListener {
}
