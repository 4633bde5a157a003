// Stand-in for the ad kit's AdManager (app.ads.sdk.core.manager), which is not had here. No ad is
// ever fetched: a banner shows nothing and an interstitial runs the caller's continuation at once.
package app.ads.sdk.core.manager;

import android.app.Activity;
import android.view.ViewGroup;

public class AdManager {

    public static void loadAd(Activity activity, ViewGroup container, int type, String adUnit, boolean collapsible) {
        if (container != null) {
            container.removeAllViews();
        }
    }

    public static void showInterstitial(Activity activity, Runnable onClosed) {
        onClosed.run();
    }
}
