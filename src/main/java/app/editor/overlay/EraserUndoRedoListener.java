package app.editor.overlay;

/**
 * Each new EraserView gets one of these as its undo/redo stage listener. It only holds the
 * fragment.
 */
public class EraserUndoRedoListener implements EraserView.UndoRedoListener {
  public final EditorFragment fragment;

  public EraserUndoRedoListener(EditorFragment fragment) {
    this.fragment = fragment;
  }
}
