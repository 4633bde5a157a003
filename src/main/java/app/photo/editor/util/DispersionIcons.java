package app.photo.editor.util;

import beauty.shop.snowfall.photo.frames.R;

/**
 * Icons of the dispersion mode buttons, in mode order: stretch, size, direction, fade, blur.
 */
public class DispersionIcons {
    public static int[] normalIcons = {R.drawable.ic_dispersion_stretch, R.drawable.ic_dispersion_size,
            R.drawable.ic_dispersion_direction, R.drawable.ic_dispersion_fade, R.drawable.ic_dispersion_blur};
    public static int[] selectedIcons = {R.drawable.ic_dispersion_stretch_selected, R.drawable.ic_dispersion_size_selected,
            R.drawable.ic_dispersion_direction_selected, R.drawable.ic_dispersion_fade_selected,
            R.drawable.ic_dispersion_blur_selected};
}
