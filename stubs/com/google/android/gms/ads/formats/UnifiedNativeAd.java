// Stand-in for the Google Mobile Ads SDK's UnifiedNativeAd: a native ad's assets.
package com.google.android.gms.ads.formats;

import com.google.android.gms.ads.VideoController;

public abstract class UnifiedNativeAd {

    // getAdvertiser()
    public abstract String a();

    // getPrice()
    public abstract String b();

    // getStarRating()
    public abstract Double c();

    // getStore()
    public abstract String d();

    // getVideoController()
    public abstract VideoController e();

    public interface OnUnifiedNativeAdLoadedListener {
        void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd);
    }
}
