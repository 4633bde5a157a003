package app.ads.nativeads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import com.google.android.gms.ads.AdView;
import com.solvalor.newpiceditorrepo.TestEditor;
import com.solvalor.newpiceditorrepo.ui.home.StartHomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.IOException;

import app.ads.AdConfig;
import app.adkit.loader.AdUnitProvider;
import app.adkit.settings.AdPreferences;
import beauty.shop.snowfall.photo.frames.R;
import common.utils.AppUtils;
import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

@RunWith(RobolectricTestRunner.class)
public class AdsFragmentTest {

    /**
     * Points the ad config request at a client that fails every call before it is sent, with
     * results delivered on the main looper as on a device, so no test reaches the network.
     */
    public static void keepAdConfigOffline() {
        Handler main = new Handler(Looper.getMainLooper());
        AdConfig.retrofit = new Retrofit.Builder()
                .baseUrl("https://cdn.example/ads/")
                .client(new OkHttpClient.Builder().addInterceptor(chain -> {
                    throw new IOException("offline in tests");
                }).build())
                .addConverterFactory(GsonConverterFactory.create())
                .callbackExecutor(main::post)
                .build();
    }

    @Before
    public void setUp() {
        keepAdConfigOffline();
        RuntimeEnvironment.getApplication().getSharedPreferences(AdPreferences.PREFS_NAME, Context.MODE_PRIVATE).edit().clear().commit();
    }

    private static void store(String key, String value) {
        RuntimeEnvironment.getApplication().getSharedPreferences(AdPreferences.PREFS_NAME, Context.MODE_PRIVATE).edit().putString(key, value).commit();
    }

    private static StartHomeActivity startHome() {
        StartHomeActivity activity = Robolectric.buildActivity(StartHomeActivity.class).setup().get();
        TestEditor.idle();
        return activity;
    }

    private static View adCard(StartHomeActivity activity) {
        ViewGroup container = activity.findViewById(R.id.containerMyAdsApp);
        assertEquals(View.VISIBLE, container.getVisibility());
        assertEquals(1, container.getChildCount());
        return container.getChildAt(0);
    }

    /** Offline, the home shows the no-network image instead of the ad slot, and adds no ad. */
    @Test
    public void offlineHomeShowsTheNoNetworkImage() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(null);
        StartHomeActivity activity = startHome();
        assertEquals(View.GONE, activity.findViewById(R.id.containerMyAdsApp).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imv_home2_no_network).getVisibility());
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.containerMyAdsApp)).getChildCount());
    }

    /** With a native unit id stored, the home card shows the loaded native ad with rounded corners. */
    @Test
    public void nativeAdFillsTheHomeCard() {
        store(AppUtils.KEY_NATIVE_AD_UNIT_ID, "native-unit");
        StartHomeActivity activity = startHome();
        View card = adCard(activity);
        assertEquals(View.GONE, activity.findViewById(R.id.imv_home2_no_network).getVisibility());
        assertEquals(View.VISIBLE, card.findViewById(R.id.fmlNativeAds).getVisibility());
        assertEquals(View.GONE, card.findViewById(R.id.bannerAds).getVisibility());
        assertEquals("Sponsored", ((TextView) card.findViewById(R.id.ad_headline)).getText().toString());
        assertEquals("Ads are not shown in this build.", ((TextView) card.findViewById(R.id.ad_body)).getText().toString());
        assertEquals("Open", ((TextView) card.findViewById(R.id.ad_call_to_action)).getText().toString());
        // The ad has no icon: its slot keeps its space.
        assertEquals(View.INVISIBLE, card.findViewById(R.id.ad_app_icon).getVisibility());
        float density = activity.getResources().getDisplayMetrics().densityDpi / 160f;
        assertEquals(16 * density, ((CardView) card.findViewById(R.id.rootView)).getRadius(), 0.01f);
    }

    /** With only a banner unit id, the card shows the banner instead of the native frame. */
    @Test
    public void bannerFillsTheHomeCardWhenNoNativeUnit() {
        store(AdUnitProvider.KEY_BANNER_AD_UNIT_ID, "banner-unit");
        View card = adCard(startHome());
        ViewGroup banner = card.findViewById(R.id.bannerAds);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertTrue(banner.getChildAt(0) instanceof AdView);
        assertEquals(View.GONE, card.findViewById(R.id.fmlNativeAds).getVisibility());
    }

    /** With no unit id the ad config is requested; when that request fails the native frame hides. */
    @Test
    public void failedAdConfigRequestHidesTheNativeFrame() throws Exception {
        View card = adCard(startHome());
        View nativeFrame = card.findViewById(R.id.fmlNativeAds);
        for (int i = 0; i < 100 && nativeFrame.getVisibility() != View.GONE; i++) {
            Thread.sleep(20);
            TestEditor.idle();
        }
        assertEquals(View.GONE, nativeFrame.getVisibility());
        assertNull(((ViewGroup) card.findViewById(R.id.bannerAds)).getChildAt(0));
    }
}
