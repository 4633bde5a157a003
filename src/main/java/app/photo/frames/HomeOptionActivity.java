/*
 * Builds the home screen inside a wrapped StartHomeActivity. setupHome inflates the layout into
 * that activity and wires its buttons to the inherited photo actions. It also shows either an ad
 * fragment or an offline image, fills a three-page image pager, and lists saved creations
 * horizontally. Every view and fragment is attached to the wrapped activity, not to this instance,
 * so the one-argument constructor must be used before setupHome. Pager taps come back through
 * onPagerClick, and creation taps go through CreationsListener.
 */
package app.photo.frames;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import beauty.shop.snowfall.photo.frames.R;

import com.solvalor.newpiceditorrepo.ui.home.CreationsAdapter;
import com.solvalor.newpiceditorrepo.ui.home.StartHomeActivity;
import com.tbuonomo.viewpagerdotsindicator.WormDotsIndicator;

import common.utils.AppUtils;
import common.utils.FileUtils;

import g.g.a.b.b.d_2;
import app.ads.nativeads.AdsFragment;
import app.model.Creation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import permissions.dispatcher.PermissionUtils;

public class HomeOptionActivity extends StartHomeActivity implements PagerImageFragment.ImageClickListener {
    /**
     * The activity that receives the layout, the click handlers and the fragments; it is null when
     * this object is built with no arguments.
     */
    public StartHomeActivity activity;
    public WormDotsIndicator dotsIndicator;
    public RecyclerView creationsList;
    public ViewPager viewPager;

    @Override
    public void setupHome(Bundle bundle) {
        this.activity.setContentView(R.layout.activity_home_option8);
        this.creationsList = (RecyclerView) this.activity.findViewById(R.id.rcvCreations);
        // The capture result code is 509, while the permission request itself uses slot and code
        // 10.
        this.activity.findViewById(R.id.btnCamera).setOnClickListener(view -> {
            BaseFrameActivity host = this.activity;
            d_2.a(host, () -> BaseFrameActivity.requestCameraPermission(host, 509));
        });
        // Opens the album without checking permissions.
        this.activity.findViewById(R.id.btnAlbum).setOnClickListener(view -> openAlbum(this.activity));
        // The frame button and buttonCreation both request the gallery with result code 103; pager
        // taps use 105 instead.
        this.activity.findViewById(R.id.btnFrame).setOnClickListener(view -> requestGalleryPermission(103, this.activity));
        TextView textView = (TextView) this.activity.findViewById(R.id.tvFrame);
        textView.setText("Snowfall");
        ((ImageView) this.activity.findViewById(R.id.imvFrame)).setImageResource(R.drawable.bg_frame_home8);
        textView.setTextColor(Color.parseColor("#e72650"));
        // setLetterSpacing only exists from API 21, so older devices keep the default spacing.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            ((TextView) this.activity.findViewById(R.id.tvCamera)).setLetterSpacing(0.6f);
            ((TextView) this.activity.findViewById(R.id.tvFrame)).setLetterSpacing(0.6f);
            ((TextView) this.activity.findViewById(R.id.tvAlbum)).setLetterSpacing(0.6f);
        }
        ((TextView) this.activity.findViewById(R.id.title)).setText("Snowfall Photo Frames");
        // The policy dialog only opens when online; otherwise a connection-error toast appears.
        // With a null listener, "Agree" just dismisses the dialog.
        this.activity.findViewById(R.id.btnPolicy).setOnClickListener(view -> {
            Activity host = this.activity;
            if (AppUtils.isNetworkConnected(host)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(host);
                View policyView = host.getLayoutInflater().inflate(R.layout.policy_view, null, false);
                WebView webView = (WebView) policyView.findViewById(R.id.webview);
                webView.getSettings().setJavaScriptEnabled(true);
                webView.loadUrl("https://privacy.example/Privacy.html");
                builder.setView(policyView);
                builder.setNegativeButton("Agree", null);
                builder.show();
            } else {
                Toast.makeText(host, host.getString(R.string.connection_error), Toast.LENGTH_LONG).show();
            }
        });
        this.activity.findViewById(R.id.btnApplication).setOnClickListener(view -> {
            Activity host = this.activity;
            // The listener passed last calls openPlayStore with the host activity.
            FileUtils.showConfirmDialog(host, "Would you like to try more apps?", "This action will take you to the google play store", "Ok", true, true,
                    (dialog, which) -> openPlayStore(host, dialog, which));
        });
        this.activity.findViewById(R.id.buttonCreation).setOnClickListener(view -> requestGalleryPermission(103, this.activity));
        this.activity.findViewById(R.id.tvCreationSeeAll).setOnClickListener(view -> {
            BaseFrameActivity host = this.activity;
            // With album permissions already held the album opens at once; otherwise an
            // AlbumCallback waits in slot 9 and is resumed by result code 9.
            if (PermissionUtils.hasSelfPermissions(host, PermissionCallbacks.albumPermissions)) {
                host.openAlbum(host);
            } else {
                PermissionCallbacks.pendingAction9 = new PermissionCallbacks.AlbumCallback(host, host);
                ActivityCompat.requestPermissions(host, PermissionCallbacks.albumPermissions, 9);
            }
        });
        boolean showAds = FileUtils.isShowAds();
        if (!showAds) {
            // With ads off the slot stays hidden, whether online or not.
            this.activity.findViewById(R.id.containerMyAdsApp).setVisibility(View.GONE);
        }
        // The fragment is always created but only added in the online branch.
        AdsFragment adsFragment = new AdsFragment();
        adsFragment.layoutId = R.layout.ads_home_5;
        StartHomeActivity home = this.activity;
        View adsContainer = home.findViewById(R.id.containerMyAdsApp);
        View noNetworkView = home.findViewById(R.id.imv_home2_no_network);
        boolean isOnline = AppUtils.isNetworkConnected(home);
        // The cases work out as follows. Online with ads on: the container is shown and the
        // fragment is added. Offline with ads on: the container is hidden and the offline image is
        // shown. Ads off: neither branch runs, so the offline image keeps its layout visibility.
        if (isOnline && showAds) {
            if (adsContainer != null) {
                adsContainer.setVisibility(View.VISIBLE);
            }
            if (noNetworkView != null) {
                noNetworkView.setVisibility(View.GONE);
            }
            // cornerRadius is set before the commit so the fragment already has it when it builds
            // its view.
            adsFragment.cornerRadius = 16;
            FragmentTransaction transaction = home.getSupportFragmentManager().beginTransaction();
            transaction.add(R.id.containerMyAdsApp, adsFragment, null);
            transaction.commit();
        } else if (showAds) {
            if (adsContainer != null) {
                adsContainer.setVisibility(View.GONE);
            }
            if (noNetworkView != null) {
                noNetworkView.setVisibility(View.VISIBLE);
            }
        }
        this.viewPager = (ViewPager) this.activity.findViewById(R.id.viewPager);
        this.dotsIndicator = (WormDotsIndicator) this.activity.findViewById(R.id.dotsIndicator);
        // Each page has its own drawable and reports taps back to this object; the adapter serves
        // pages in list order, so index 0 shows pager_01 and index 2 shows pager_03.
        ArrayList<Fragment> pages = new ArrayList<>();
        PagerImageFragment firstPage = new PagerImageFragment();
        firstPage.clickListener = this;
        firstPage.imageResId = R.drawable.pager_01;
        pages.add(firstPage);
        PagerImageFragment secondPage = new PagerImageFragment();
        secondPage.clickListener = this;
        secondPage.imageResId = R.drawable.pager_02;
        pages.add(secondPage);
        PagerImageFragment thirdPage = new PagerImageFragment();
        thirdPage.clickListener = this;
        thirdPage.imageResId = R.drawable.pager_03;
        pages.add(thirdPage);
        PagerFragmentAdapter pagerFragmentAdapter = new PagerFragmentAdapter(this.activity.getSupportFragmentManager());
        // Until this list is set, the adapter reports zero pages, so it must be assigned before
        // setAdapter.
        pagerFragmentAdapter.fragments = pages;
        this.viewPager.setAdapter(pagerFragmentAdapter);
        this.dotsIndicator.setViewPager(this.viewPager);
        List<Creation> savedCreations = AppUtils.getSavedCreations(this.activity, this.activity.getString(R.string.save_folder));
        // An empty list hides the creations section, but the adapter is still attached below.
        if (savedCreations.size() == 0) {
            this.activity.findViewById(R.id.creationView).setVisibility(View.GONE);
        }
        // Sorts in ascending date order, oldest first. The same list object goes to both the
        // adapter and the listener, so a position means the same item in each.
        Collections.sort(savedCreations, (first, second) -> first.date.compareTo(second.date));
        CreationsAdapter creationsAdapter = new CreationsAdapter(this.activity, savedCreations, new CreationsListener(this, savedCreations));
        TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10.0f, this.activity.getResources().getDisplayMetrics());
        // Horizontal, not reversed.
        this.creationsList.setLayoutManager(new LinearLayoutManager(this.activity, LinearLayoutManager.HORIZONTAL, false));
        this.creationsList.setAdapter(creationsAdapter);
    }

    @Override
    public void onPagerClick() {
        // Pages 0, 1 and 2 all make the same gallery request with result code 105; any other index
        // does nothing.
        if (this.viewPager.getCurrentItem() == 0) {
            requestGalleryPermission(105, this.activity);
        } else if (this.viewPager.getCurrentItem() == 1) {
            requestGalleryPermission(105, this.activity);
        } else if (this.viewPager.getCurrentItem() == 2) {
            requestGalleryPermission(105, this.activity);
        }
    }

    /**
     * Leaves activity null, so setupHome needs the other constructor.
     */
    public HomeOptionActivity() {}

    public HomeOptionActivity(StartHomeActivity activity) {
        this.activity = activity;
    }
}
