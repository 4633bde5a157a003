package app.adkit.settings;

import android.content.Context;

/**
 * The stored ad settings, one string per key. A key that was never stored reads as "".
 */
public class AdPreferences {
    public static final String PREFS_NAME = "ad_settings";

    private static AdPreferences instance;

    public static AdPreferences getInstance() {
        if (instance == null) {
            instance = new AdPreferences();
        }
        return instance;
    }

    public String getValue(Context context, String key) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, "");
    }
}
