package app.adkit.loader;

import com.google.android.gms.ads.formats.UnifiedNativeAd;

import app.ads.nativeads.NativeAdController;

/**
 * Hands a loaded native ad to the slot's controller.
 */
public class NativeAdLoadedListener implements UnifiedNativeAd.OnUnifiedNativeAdLoadedListener {
    public final NativeAdController controller;

    public NativeAdLoadedListener(NativeAdController controller) {
        this.controller = controller;
    }

    @Override
    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
        controller.displayAd(unifiedNativeAd);
    }
}
