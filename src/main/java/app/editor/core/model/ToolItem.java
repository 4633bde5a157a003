package app.editor.core.model;

/**
 * One entry of the editor's menu or tools grid: its icon, the icon shown while it is selected,
 * and its title.
 */
public class ToolItem {
    public int icon;
    public int activeIcon;
    public String title;

    public ToolItem(int icon, int activeIcon, String title) {
        this.icon = icon;
        this.activeIcon = activeIcon;
        this.title = title;
    }
}
