package app.editor.overlay;

/**
 * Each new EraserView gets one of these as its undo/redo stage listener. It enables the undo and
 * redo buttons while there is a stage to go back or forward to.
 */
public class EraserUndoRedoListener implements EraserView.UndoRedoListener {
  public final EditorFragment fragment;

  public EraserUndoRedoListener(EditorFragment fragment) {
    this.fragment = fragment;
  }

  @Override
  public void onStageChanged(boolean canUndo, boolean canRedo) {
    this.fragment.eraserUndoButton.setEnabled(canUndo);
    this.fragment.eraserRedoButton.setEnabled(canRedo);
  }
}
