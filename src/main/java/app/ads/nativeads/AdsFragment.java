/*
 * Fragment that inflates an ad layout and fills it with either a native ad or a banner, chosen
 * from the stored ad unit ids. onCreate caches the host activity. onCreateView looks up the
 * loading, banner, card and native ad views and rounds the card's corners, then picks a path. A
 * stored native ad unit id starts a native AdLoader whose listeners are tied to a
 * NativeAdController. Without one, a banner unit id gives an AdView shown directly, and with
 * neither the controller fetches the remote ad config. The controller and callbacks write into the
 * public view fields, which are all set before any load starts.
 */
package app.ads.nativeads;

import android.content.Context;
import android.os.Bundle;
import android.os.RemoteException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;

import beauty.shop.snowfall.photo.frames.R;

import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.ads.zzaer;
import com.google.android.gms.internal.ads.zzakz;
import com.google.android.gms.internal.ads.zzuc;
import com.google.android.gms.internal.ads.zzuh;
import com.google.android.gms.internal.ads.zzup;
import com.google.android.gms.internal.ads.zzuy;
import com.google.android.gms.internal.ads.zzve;
import com.google.android.gms.internal.ads.zzvn;

import app.adkit.loader.AdTextUtils;
import app.adkit.loader.AdUnitProvider;
import app.adkit.loader.FallbackAdListener;
import app.adkit.loader.NativeAdLoadedListener;
import app.adkit.settings.AdPreferences;

import common.utils.AppUtils;

public class AdsFragment extends BaseFragment
{
	public FrameLayout bannerContainer;
	public View loadingView;
	/**
	 * Corner radius in dp, read only in onCreateView, so it must be set before the view is
	 * created.
	 */
	public int cornerRadius = 0;
	/**
	 * Layout resource to inflate; 0 selects the default ads_fragment layout.
	 */
	public int layoutId = 0;
	public UnifiedNativeAdView nativeAdView;
	public CardView cardView;
	public FragmentActivity hostActivity;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
        hostActivity = getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View root = inflater.inflate(layoutId == 0 ? R.layout.ads_fragment : layoutId, container, false);

		// Whichever layout is inflated must contain all four ids; cardView is dereferenced right
		// below, so a missing rootView throws NullPointerException.
		loadingView = root.findViewById(R.id.fmlNativeAds);
		bannerContainer = root.findViewById(R.id.bannerAds);
		cardView = root.findViewById(R.id.rootView);
		nativeAdView = root.findViewById(R.id.tnaRoot);

		// densityDpi / 160 is the dp-to-px scale: at 480 dpi with cornerRadius 8 the radius is 3 ×
		// 8 = 24 px, and the default 0 gives square corners.
		cardView.setRadius(root.getContext().getResources().getDisplayMetrics().densityDpi / 160f * cornerRadius);
		
		Context context = getContext();

        // The stored native unit id decides which branch below runs.
        String nativeAdId = AdPreferences.getInstance().getValue(getContext(), AppUtils.KEY_NATIVE_AD_UNIT_ID);
        // One controller serves every path below: the remote config request, the direct banner
        // display and the native ad listeners.
        NativeAdController controller = new NativeAdController(this);
        	
        if(AdTextUtils.isEmpty(nativeAdId))
        {
            // No native ad unit: show a banner if one is configured, else load the remote ad config
            String bannerAdUnitId = AdUnitProvider.getInstance().getBannerAdUnitId(context);
            if (AdTextUtils.isEmpty(bannerAdUnitId))
                controller.loadAds();
            else
            {
                        AdSize bannerSize = AdSize.k;

	                    AdView adView = new AdView(context);
	                    adView.setAdUnitId(bannerAdUnitId);
	                    adView.setAdSize(bannerSize);

                    // Show the banner directly
                    controller.displayAd(adView);
            }
        }
        else
        {
            // Load a native ad for the configured ad unit
        	Preconditions.checkNotNull(context, "context cannot be null");
        	zzup clientFactory = zzve.j.b;
            zzakz adapterFactory = new zzakz();
            zzvn loaderBuilder = (zzvn) new zzuy(clientFactory, context, nativeAdId, adapterFactory).a(context, false);

			// Each builder step has its own try, so a RemoteException is logged and the next step
			// still runs; only a failure in the final I0() call leaves adLoader null and skips
			// loading.
			try
			{
				// A NativeAdLoadedListener tied to the controller is wrapped in zzaer and handed
				// to the builder.
				loaderBuilder.a(new zzaer(new NativeAdLoadedListener(controller)));
			}
			catch (RemoteException ex)
			{
				AppUtils.logWarning("Failed to add google native ad listener", ex);
			}

			try
			{
				loaderBuilder.I0();
				zzuh adLoaderDefaults = zzuh.a;
			}
			catch (RemoteException ex)
			{
				AppUtils.logError("Failed to build AdLoader.", ex);
			}

			try
			{
				// A FallbackAdListener, also tied to the controller, is wrapped in zzuc and handed
				// to the builder.
				loaderBuilder.a(new zzuc(new FallbackAdListener(controller)));
			}
			catch (RemoteException ex)
			{
				AppUtils.logWarning("Failed to set AdListener.", ex);
			}
				
			// Stays null if building throws, which the null check before loadAd relies on.
			AdLoader adLoader = null;
			try
			{
				adLoader = new AdLoader(context, loaderBuilder.I0());
			}
			catch (RemoteException ex)
			{
				AppUtils.logError("Failed to build AdLoader.", ex);
			}

            if (adLoader != null)
                adLoader.loadAd(new AdRequest.Builder().a());
        }
		return root;
	}
}
