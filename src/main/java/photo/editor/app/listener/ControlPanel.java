package photo.editor.app.listener;

/**
 * A tool panel of the cut screen; the screen keeps the panel it shows under this type.
 */
public interface ControlPanel {
}
