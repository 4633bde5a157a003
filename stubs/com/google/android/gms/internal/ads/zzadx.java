// Stand-in for an internal class of the Google Mobile Ads SDK: a native ad's icon image.
package com.google.android.gms.internal.ads;

import android.graphics.drawable.Drawable;

public final class zzadx {
    public final Drawable b_3;

    public zzadx(Drawable drawable) {
        this.b_3 = drawable;
    }
}
