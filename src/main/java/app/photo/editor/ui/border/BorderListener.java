package app.photo.editor.ui.border;

/**
 * What the border screen's picker and seek bar listeners report to the screen.
 */
public interface BorderListener {
    /** A colour tapped in the outer border picker, shown before it is kept. */
    void onOuterColorChanged(int color);

    /** The outer border colour confirmed with the picker's OK. */
    void onOuterColorSelected(int color);

    /** The outer border picker was cancelled: the kept colour is shown again. */
    void onOuterColorCancelled();

    void onInnerColorChanged(int color);

    void onInnerColorSelected(int color);

    void onInnerColorCancelled();

    void onOuterSizeChanged(int progress);

    void onInnerSizeChanged(int progress);

    /** The third bar: the corner radius outside, the inner border's opacity inside. */
    void onRadiusChanged(int progress);
}
