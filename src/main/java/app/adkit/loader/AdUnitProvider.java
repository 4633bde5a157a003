package app.adkit.loader;

import android.content.Context;

import app.adkit.settings.AdPreferences;

/**
 * Gives the ad unit ids stored in the ad settings. An empty id means the slot has no unit.
 */
public class AdUnitProvider {
    public static final String KEY_BANNER_AD_UNIT_ID = "banner_ad_unit_id";

    private static AdUnitProvider instance;

    public static AdUnitProvider getInstance() {
        if (instance == null) {
            instance = new AdUnitProvider();
        }
        return instance;
    }

    public String getBannerAdUnitId(Context context) {
        return AdPreferences.getInstance().getValue(context, KEY_BANNER_AD_UNIT_ID);
    }
}
