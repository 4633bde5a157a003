// Stand-in for an internal class of the Google Mobile Ads SDK: the native ad that a load hands
// out. Here it is one plain placeholder ad with a headline, a body and a call to action, no icon,
// no video and no price, store, rating or advertiser.
package com.google.android.gms.internal.ads;

import com.google.android.gms.ads.VideoController;
import com.google.android.gms.ads.formats.UnifiedNativeAd;

public class zzaeh extends UnifiedNativeAd {
    // The text assets.
    public final zzaeg a = new zzaeg("Sponsored", "Ads are not shown in this build.", "Open");
    // The icon; none.
    public final zzadx c = null;
    private final VideoController videoController = new VideoController();

    @Override
    public String a() {
        return null;
    }

    @Override
    public String b() {
        return null;
    }

    @Override
    public Double c() {
        return null;
    }

    @Override
    public String d() {
        return null;
    }

    @Override
    public VideoController e() {
        return videoController;
    }
}
