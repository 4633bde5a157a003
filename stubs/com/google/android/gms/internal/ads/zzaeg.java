// Stand-in for an internal class of the Google Mobile Ads SDK: the text assets of a native ad.
package com.google.android.gms.internal.ads;

import android.os.RemoteException;

public final class zzaeg {
    private final String headline;
    private final String body;
    private final String callToAction;

    public zzaeg(String headline, String body, String callToAction) {
        this.headline = headline;
        this.body = body;
        this.callToAction = callToAction;
    }

    // getHeadline()
    public String c() throws RemoteException {
        return headline;
    }

    // getBody()
    public String d() throws RemoteException {
        return body;
    }

    // getCallToAction()
    public String f() throws RemoteException {
        return callToAction;
    }
}
