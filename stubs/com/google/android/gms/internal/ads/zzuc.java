// Stand-in for an internal class of the Google Mobile Ads SDK: wraps the app's AdListener.
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.AdListener;

public final class zzuc {
    public final AdListener listener;

    public zzuc(AdListener listener) {
        this.listener = listener;
    }
}
