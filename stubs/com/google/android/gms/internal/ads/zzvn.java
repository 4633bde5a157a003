// Stand-in for an internal class of the Google Mobile Ads SDK: the native ad loader builder. It
// keeps the listeners that the ad loader reports to.
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

public final class zzvn {
    public final String adUnitId;
    public zzaer nativeAdListener;
    public zzuc adListener;

    public zzvn(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public void a(zzaer listener) throws RemoteException {
        this.nativeAdListener = listener;
    }

    public void a(zzuc listener) throws RemoteException {
        this.adListener = listener;
    }

    // build(): the loader state is this builder.
    public zzvn I0() throws RemoteException {
        return this;
    }
}
