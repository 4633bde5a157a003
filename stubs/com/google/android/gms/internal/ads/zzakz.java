// Stand-in for an internal class of the Google Mobile Ads SDK: the mediation adapter factory the
// native ad loader is built with.
package com.google.android.gms.internal.ads;

public final class zzakz {
}
