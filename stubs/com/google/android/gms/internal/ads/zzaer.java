// Stand-in for an internal class of the Google Mobile Ads SDK: wraps the app's native ad listener.
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

public final class zzaer {
    public final UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener;

    public zzaer(UnifiedNativeAd.OnUnifiedNativeAdLoadedListener listener) {
        this.listener = listener;
    }
}
