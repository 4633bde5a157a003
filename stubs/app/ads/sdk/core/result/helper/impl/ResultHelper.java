// Stand-in for the ad kit's ResultHelper (app.ads.sdk.core.result.helper.impl), which is not had
// here. The editor only keeps it after request 256; it holds the activity and shows nothing.
package app.ads.sdk.core.result.helper.impl;

import android.app.Activity;

public class ResultHelper {
    public final Activity activity;

    public ResultHelper(Activity activity) {
        this.activity = activity;
    }
}
