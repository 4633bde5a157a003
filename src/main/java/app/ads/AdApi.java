package app.ads;

import app.ads.nativeads.AdsResponse;

import n.b;
import n.l0.d_2;

/**
 * The call takes no arguments, and ads.json is the only path it names.
 */
public interface AdApi {

    @d_2("ads.json")
    b<AdsResponse> fetchAds();
}
