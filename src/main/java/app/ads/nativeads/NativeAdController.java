/*
 * Puts ad results into an AdsFragment's views. loadAds requests the remote ad config over
 * Retrofit, building the shared client on first use, and hands the reply to AdLoadCallback.
 * displayAd accepts either a banner AdView, which it moves into the fragment's banner container
 * and loads, or a UnifiedNativeAd. For a native ad it binds the headline, body, call to action and
 * icon, plus any price, store, rating or advertiser views the native ad view has, then attaches
 * the ad. Both paths need the fragment's view fields, which onCreateView sets before any load
 * starts.
 */
package app.ads.nativeads;

import android.os.RemoteException;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import beauty.shop.snowfall.photo.frames.R;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.internal.ads.zzaeh;

import app.adkit.loader.AdHandler;
import app.ads.AdApi;
import app.ads.AdConfig;

import common.utils.AppUtils;

import com.google.gson.Gson;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class NativeAdController implements AdHandler
{
    public final AdsFragment fragment;
    
    public NativeAdController(AdsFragment fragment)
    {
        this.fragment = fragment;
    }

    /**
     * Each call makes a new callback and request; only the Retrofit client is shared, through
     * AdConfig.retrofit.
     */
    @Override
    public void loadAds()
    {
        AdLoadCallback callback = new AdLoadCallback(fragment);

        // Build the shared HTTP client for the ad config once
        if (AdConfig.retrofit == null)
        {
            // Stored statically, so later loadAds calls reuse this instance.
            AdConfig.retrofit = new Retrofit.Builder()
                    .baseUrl("https://cdn.example/ads/")
                    .addConverterFactory(GsonConverterFactory.create(new Gson()))
                    .build();
        }

        // Create the API proxy and request the ad config
        AdConfig.retrofit.create(AdApi.class).fetchAds().enqueue(callback);
    }

    @Override
    public void displayAd(Object ad)
    {
        // Null is ignored, and so is an object of any other type, since it falls through both
        // branches.
        if (ad == null)
            return;

        if (ad instanceof AdView)
        {
            AdView adView = (AdView) ad;

            // A view can have only one parent, and addView throws IllegalStateException for a
            // child that still has one, so the banner is detached first.
            if (adView.getParent() != null)
                ((ViewGroup) adView.getParent()).removeView(adView);

            fragment.bannerContainer.addView(adView);
            // The banner's request is made only after it is in the container, and then the banner
            // replaces the loading view.
            adView.loadAd(new AdRequest.Builder().a());
            fragment.bannerContainer.setVisibility(View.VISIBLE);
            fragment.loadingView.setVisibility(View.GONE);
        }
        else if (ad instanceof UnifiedNativeAd)
        {
            UnifiedNativeAd unifiedNativeAd = (UnifiedNativeAd) ad;
            UnifiedNativeAdView adView = fragment.nativeAdView;
            View view = fragment.cardView;
            // Stays null if reading the call to action throws, so the button then gets empty text.
            String callToAction = null;
            unifiedNativeAd.e().setVideoLifecycleCallbacks(new AdVideoLifecycle(fragment));

            // Asset views are looked up inside the card, not inside the native ad view, then
            // registered with the native ad view.
            MediaView mediaView = view.findViewById(R.id.ad_media);
            adView.setMediaView(mediaView);
            // Any ImageView the media view adds is switched to center crop by ChildImageScaler.
            mediaView.setOnHierarchyChangeListener(new ChildImageScaler(fragment));
            adView.setHeadlineView(view.findViewById(R.id.ad_headline));
            adView.setBodyView(view.findViewById(R.id.ad_body));
            // The call-to-action view registered here is onClickItem, while the text below goes to
            // a separate button, ad_call_to_action.
            adView.setCallToActionView(view.findViewById(R.id.onClickItem));
            adView.setIconView(view.findViewById(R.id.ad_app_icon));

            TextView headlineView = (TextView) adView.getHeadlineView();
            // The native ad must be a zzaeh, or this cast throws ClassCastException.
            zzaeh nativeAdImpl = (zzaeh) unifiedNativeAd;
            String headline;
            // Each text read can throw RemoteException; it is logged and the value falls back to
            // null, which TextView.setText shows as empty text, so no stale text is left.
            try
            {
                headline = nativeAdImpl.a.c();
            }
            catch (RemoteException ex)
            {
                AppUtils.logError("", ex);
                headline = null;
            }
            headlineView.setText(headline);

            TextView bodyView = (TextView) adView.getBodyView();
            String body;
            try
            {
                body = nativeAdImpl.a.d();
            }
            catch (RemoteException ex)
            {
                AppUtils.logError("", ex);
                body = null;
            }
            bodyView.setText(body);

            Button callToActionButton = view.findViewById(R.id.ad_call_to_action);
            try
            {
                callToAction = nativeAdImpl.a.f();
            }
            catch (RemoteException ex)
            {
                AppUtils.logError("", ex);
            }
            callToActionButton.setText(callToAction);

            // The icon is hidden with INVISIBLE so it keeps its layout space; when shown, it takes
            // its drawable from c.b_3.
            if (nativeAdImpl.c == null)
            {
                adView.getIconView().setVisibility(View.INVISIBLE);
            }
            else
            {
                ((ImageView) adView.getIconView()).setImageDrawable(nativeAdImpl.c.b_3);
                adView.getIconView().setVisibility(View.VISIBLE);
            }

            // Price, store, rating and advertiser are optional: each is bound only when the native
            // ad view already has that view registered, and this method registers none of them.
            if (adView.getPriceView() != null)
            {
                // Price and store are hidden with INVISIBLE and keep their space, while rating and
                // advertiser below use GONE and collapse.
                if (unifiedNativeAd.b() == null)
                {
                    adView.getPriceView().setVisibility(View.INVISIBLE);
                }
                else
                {
                    adView.getPriceView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getPriceView()).setText(unifiedNativeAd.b());
                }
            }

            if (adView.getStoreView() != null)
            {
                if (unifiedNativeAd.d() == null)
                {
                    adView.getStoreView().setVisibility(View.INVISIBLE);
                }
                else
                {
                    adView.getStoreView().setVisibility(View.VISIBLE);
                    ((TextView) adView.getStoreView()).setText(unifiedNativeAd.d());
                }
            }

            if (adView.getStarRatingView() != null)
            {
                if (unifiedNativeAd.c() == null)
                {
                    adView.getStarRatingView().setVisibility(View.GONE);
                }
                else
                {
                    ((RatingBar) adView.getStarRatingView()).setRating(unifiedNativeAd.c().floatValue());
                    adView.getStarRatingView().setVisibility(View.VISIBLE);
                }
            }

            if (adView.getAdvertiserView() != null)
            {
                if (unifiedNativeAd.a() == null)
                {
                    adView.getAdvertiserView().setVisibility(View.GONE);
                }
                else
                {
                    ((TextView) adView.getAdvertiserView()).setText(unifiedNativeAd.a());
                    adView.getAdvertiserView().setVisibility(View.VISIBLE);
                }
            }
            // The ad is attached last, after every asset view has been registered and filled.
            adView.setNativeAd(unifiedNativeAd);
            // This path hides the banner container and makes loadingView visible, the reverse of
            // the banner path.
            fragment.bannerContainer.setVisibility(View.GONE);
            fragment.loadingView.setVisibility(View.VISIBLE);
        }
    }
}
