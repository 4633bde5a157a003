/*
 * Video lifecycle callback that NativeAdController sets on each native ad it displays.
 */
package app.ads.nativeads;

import com.google.android.gms.ads.VideoController;

public class AdVideoLifecycle extends VideoController.VideoLifecycleCallbacks
{
    public AdVideoLifecycle(AdsFragment fragment)
    {
    }

    @Override
    public void a()
    {
    }
}
