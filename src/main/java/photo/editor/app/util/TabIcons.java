package photo.editor.app.util;

import beauty.shop.snowfall.photo.frames.R;

/**
 * Icons of the cut screen's tabs, in tab order: eraser, blur.
 */
public class TabIcons {
    public static int[] SELECTED = {R.drawable.ic_cut_eraser_selected, R.drawable.ic_cut_blur_selected};
    public static int[] UNSELECTED = {R.drawable.ic_cut_eraser, R.drawable.ic_cut_blur};
}
