/*
 * Retrofit callback for the ad config request that NativeAdController.loadAds enqueues; it keeps
 * the fragment so that when the request fails it can hide the fragment's loading view.
 */
package app.ads.nativeads;

import android.view.View;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class AdLoadCallback implements Callback<AdsResponse>
{
    public final AdsFragment fragment;

    public AdLoadCallback(AdsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void onResponse(Call<AdsResponse> call, Response<AdsResponse> response)
    {
        // The response body is read but not applied
        AdsResponse data = response.body();
    }

    @Override
    public void onFailure(Call<AdsResponse> call, Throwable t)
    {
        fragment.loadingView.setVisibility(View.GONE);
    }
}
