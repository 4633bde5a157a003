package app.adkit.loader;

import com.google.android.gms.ads.AdListener;

import app.ads.nativeads.NativeAdController;

/**
 * When the native ad fails to load, the slot falls back to its own loading.
 */
public class FallbackAdListener extends AdListener {
    public final NativeAdController controller;

    public FallbackAdListener(NativeAdController controller) {
        this.controller = controller;
    }

    @Override
    public void onAdFailedToLoad(int errorCode) {
        controller.loadAds();
    }
}
