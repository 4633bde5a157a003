package app.graphics.color.picker.palette.defaults;

import android.graphics.Color;

/**
 * The palette a colour strip shows when no other palette is given.
 */
public class DefaultColors {
    public static int[] colors = {
            Color.WHITE, Color.BLACK, Color.GRAY, Color.RED, Color.rgb(255, 152, 0), Color.YELLOW,
            Color.GREEN, Color.CYAN, Color.BLUE, Color.MAGENTA
    };
}
