package app.photo.editor.base;

/**
 * A screen's presenter: it is attached to the screen's view, then started with the screen.
 */
public interface ToolbarConfig {
    void onAttach(FragmentOptions view);

    void onStart();
}
