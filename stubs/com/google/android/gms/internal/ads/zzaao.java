// Stand-in for an internal class of the Google Mobile Ads SDK that the app uses for the screen
// size in pixels, read from the display.
package com.google.android.gms.internal.ads;

import android.content.res.Resources;

public final class zzaao {
    // The display width in pixels.
    public static final int b_3 = Resources.getSystem().getDisplayMetrics().widthPixels;

    private zzaao() {
    }

    // The display width in pixels.
    public static int a() {
        return Resources.getSystem().getDisplayMetrics().widthPixels;
    }
}
