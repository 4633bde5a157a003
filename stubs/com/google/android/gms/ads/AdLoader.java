// Stand-in for the Google Mobile Ads SDK's AdLoader: no ad is fetched; a load hands the native
// listener one plain placeholder ad so the app's display path runs.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.internal.ads.zzaeh;
import com.google.android.gms.internal.ads.zzvn;

public class AdLoader {
    private final zzvn builder;

    public AdLoader(Context context, zzvn builder) {
        this.builder = builder;
    }

    public void loadAd(AdRequest request) {
        if (builder.nativeAdListener != null) {
            builder.nativeAdListener.listener.onUnifiedNativeAdLoaded(new zzaeh());
        }
    }
}
