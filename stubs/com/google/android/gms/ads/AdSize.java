// Stand-in for the Google Mobile Ads SDK's AdSize: banner sizes of a fixed number of dp.
package com.google.android.gms.ads;

import android.content.Context;

public final class AdSize {
    // The full-width banner that the editors reserve room for.
    public static final AdSize g_4 = new AdSize(-1, 50);
    // The standard banner of the home ad card.
    public static final AdSize k = new AdSize(320, 50);

    private final int widthDp;
    private final int heightDp;

    public AdSize(int widthDp, int heightDp) {
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    // The height in pixels on this context's screen.
    public int a(Context context) {
        return (int) (heightDp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
