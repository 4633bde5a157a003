package app.photo.editor.model;

/**
 * One entry of a tool menu: its icon, the icon shown while it is selected, and its title.
 */
public class ToolMenuItem {
    public int icon;
    public int activeIcon;
    public String title;

    public ToolMenuItem(int icon, int activeIcon, String title) {
        this.icon = icon;
        this.activeIcon = activeIcon;
        this.title = title;
    }
}
