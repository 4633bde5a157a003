package app.photo.editor.ui.frame.list;

public interface FrameItemListener {
}
