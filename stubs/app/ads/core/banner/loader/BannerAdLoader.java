// Stand-in for the ad kit's BannerAdLoader (app.ads.core.banner.loader), which is not had here. No
// ad is ever fetched: the banner shows nothing, so the container is left empty.
package app.ads.core.banner.loader;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

public class BannerAdLoader {

    public static void loadBanner(Activity activity, View container, int position, String bannerConfig, boolean collapsible) {
        if (container instanceof ViewGroup) {
            ((ViewGroup) container).removeAllViews();
        }
    }
}
