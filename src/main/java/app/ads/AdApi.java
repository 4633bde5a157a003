/*
 * Retrofit endpoint that fetches the ads list from ads.json, relative to the base URL.
 */
package app.ads;

import app.ads.nativeads.AdsResponse;

import retrofit2.Call;
import retrofit2.http.GET;

public interface AdApi {

    @GET("ads.json")
    Call<AdsResponse> fetchAds();
}
