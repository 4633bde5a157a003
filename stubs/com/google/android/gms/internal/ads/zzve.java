// Stand-in for an internal class of the Google Mobile Ads SDK: holds the shared client factory.
package com.google.android.gms.internal.ads;

public final class zzve {
    public static final zzve j = new zzve();

    public final zzup b = new zzup();
}
