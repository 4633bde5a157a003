// Stand-in for the ad kit's AdSettings (app.ads.core.banner.loader), which is not had here. No ad
// is ever fetched, so the banner unit it hands out is empty.
package app.ads.core.banner.loader;

import android.content.Context;

public class AdSettings {

    static AdSettings instance;

    public static AdSettings getInstance() {
        if (instance == null) {
            instance = new AdSettings();
        }
        return instance;
    }

    /**
     * The banner unit id the loader is given.
     */
    public String getBannerConfig(Context context) {
        return "";
    }
}
