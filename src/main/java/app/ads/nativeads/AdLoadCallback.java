package app.ads.nativeads;

import android.view.View;

import n.d0;

/**
 * Callback for the ad config request. Success leaves the UI unchanged; failure hides the
 * fragment's loading view.
 */
public class AdLoadCallback implements n.d_2<AdsResponse>
{
    public final AdsFragment fragment;

    public AdLoadCallback(AdsFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public void a(n.b<AdsResponse> call, d0<AdsResponse> response)
    {
        // The response body is read but not applied
        AdsResponse data = response.b;
    }

    @Override
    public void a(n.b<AdsResponse> call, Throwable t)
    {
        fragment.loadingView.setVisibility(View.GONE);
    }
}
