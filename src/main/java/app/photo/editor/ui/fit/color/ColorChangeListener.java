package app.photo.editor.ui.fit.color;

/**
 * Told the colour the user picked on a colour strip.
 */
public interface ColorChangeListener {
    void onColorChanged(int color);
}
