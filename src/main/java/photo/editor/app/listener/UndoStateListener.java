package photo.editor.app.listener;

/**
 * Told whether an undo or a redo step is available, so the buttons can follow.
 */
public interface UndoStateListener {
    void onUndoStateChanged(boolean hasUndoAction);

    void onRedoStateChanged(boolean hasRedoAction);
}
