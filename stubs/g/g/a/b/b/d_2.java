// Stand-in for the ad kit's interstitial gate: no interstitial is shown; the caller's
// continuation runs at once.
package g.g.a.b.b;

import android.app.Activity;

public final class d_2 {

    private d_2() {
    }

    public static void a(Activity activity, Runnable continuation) {
        continuation.run();
    }
}
