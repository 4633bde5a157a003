// Stand-in for an internal class of the Google Mobile Ads SDK: the ad loader's defaults.
package com.google.android.gms.internal.ads;

public final class zzuh {
    public static final zzuh a = new zzuh();
}
