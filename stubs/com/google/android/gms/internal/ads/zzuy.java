// Stand-in for an internal class of the Google Mobile Ads SDK: makes the native ad loader builder
// for one ad unit.
package com.google.android.gms.internal.ads;

import android.content.Context;

public final class zzuy {
    private final String adUnitId;

    public zzuy(zzup clientFactory, Context context, String adUnitId, zzakz adapterFactory) {
        this.adUnitId = adUnitId;
    }

    public zzvn a(Context context, boolean remote) {
        return new zzvn(adUnitId);
    }
}
