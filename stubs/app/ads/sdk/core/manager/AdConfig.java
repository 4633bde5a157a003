// Stand-in for the ad kit's AdConfig (app.ads.sdk.core.manager), which is not had here. There is
// no ad account, so the ad unit is empty.
package app.ads.sdk.core.manager;

import android.content.Context;

public class AdConfig {
    private static final AdConfig INSTANCE = new AdConfig();

    public static AdConfig getInstance() {
        return INSTANCE;
    }

    public String getAdUnit(Context context) {
        return "";
    }
}
