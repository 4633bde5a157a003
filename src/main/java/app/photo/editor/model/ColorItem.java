package app.photo.editor.model;

/**
 * One swatch of a colour list: a colour string that Color.parseColor accepts (or "none"), and
 * whether it is the selected one.
 */
public class ColorItem {
    public String value;
    public boolean selected;

    public ColorItem(String value, boolean selected) {
        this.value = value;
        this.selected = selected;
    }
}
