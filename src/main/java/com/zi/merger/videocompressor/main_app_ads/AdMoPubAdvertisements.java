/*
 * Shows MoPub interstitial and banner ads for the app. The constructor starts SDK initialization
 * on the application context. loadInterstitialAd builds an interstitial tied to an Activity, and
 * its dismissed callback reloads it so one is ready for the next show; callers reach it through
 * getMoPubInterstitial. loadBanner sizes a host container, shows a loading placeholder and swaps
 * in the banner view once it loads. The latest interstitial and banner are held in fields so
 * onDestroy can release them.
 */
package com.zi.merger.videocompressor.main_app_ads;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mopub.common.MoPub;
import com.mopub.common.SdkConfiguration;
import com.mopub.common.logging.MoPubLog;
import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.zi.merger.videocompressor.MainApplication;
import com.zi.merger.videocompressor.R;

public class AdMoPubAdvertisements {
    /**
     * The application context used for string resources, system services and the banner view, so
     * views built here are not tied to any one Activity.
     */
    private final MainApplication myApplication;
    /**
     * Null until the first loadInterstitialAd call, then replaced on each call, including the
     * automatic reload after a dismissal.
     */
    private MoPubInterstitial mMoPubInterstitial;
    private MoPubView mMoPubView;

    public AdMoPubAdvertisements(MainApplication application, int adPriority){
        myApplication = application;
        SdkConfiguration sdkConfiguration = new SdkConfiguration.Builder("adunit")
                .withLogLevel(MoPubLog.LogLevel.INFO)
                .build();

        // Initialization runs asynchronously and its completion callback only writes a debug log,
        // so loads issued before it finishes are not held back here.
        MoPub.initializeSdk(application, sdkConfiguration, () -> Log.d("backgroundRemove", "MoPub.initializeSdk: "));
    }

    public void loadInterstitialAd(final Activity activity) {
        // Destroys any earlier interstitial before replacing it; onDestroy releases the most
        // recent one.
        if (mMoPubInterstitial != null) {
            mMoPubInterstitial.destroy();
        }
        // The interstitial is bound to the passed Activity, and the dismissal listener below
        // reuses that same Activity for every reload.
        mMoPubInterstitial = new MoPubInterstitial(activity, myApplication.getString(R.string.mopub_interstitial));
        mMoPubInterstitial.setInterstitialAdListener(new MoPubInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialLoaded(MoPubInterstitial interstitial) {
            }

            @Override
            public void onInterstitialFailed(MoPubInterstitial interstitial, MoPubErrorCode errorCode) {
                Log.d("backgroundRemove", "onMoPubInterstitialFailed: " + errorCode.toString());

            }

            @Override
            public void onInterstitialShown(MoPubInterstitial interstitial) {
            }

            @Override
            public void onInterstitialClicked(MoPubInterstitial interstitial) {
            }

            @Override
            public void onInterstitialDismissed(MoPubInterstitial interstitial) {
                // Preload the next interstitial once this one is closed
                loadInterstitialAd(activity);
            }
        });
        // The result arrives through the listener; a failure is only logged and no new load is
        // started, so getMoPubInterstitial can return an instance that never loaded.
        mMoPubInterstitial.load();
    }

    /**
     * Callers check readiness and show the ad through this instance; it is null before the first
     * load.
     */
    public MoPubInterstitial getMoPubInterstitial() {
        return mMoPubInterstitial;
    }

    public void loadBanner(ViewGroup bannerView) {
        // Built on the application context, not an Activity; mMoPubView keeps only the newest
        // banner for onDestroy.
        MoPubView moPubView = new MoPubView(myApplication);
        mMoPubView = moPubView;
        moPubView.setAdUnitId(myApplication.getString(R.string.mopub_banner));
        moPubView.setAdSize(MoPubView.MoPubAdSize.HEIGHT_50);
        moPubView.loadAd();
        // Fixes the container at 50dp in pixels, the height of the 50-high MoPub ad.
        bannerView.getLayoutParams().height = getBannerHeightInPixel();

        // The placeholder is added after the height is set, so its centered text fills the 50dp
        // box until onBannerLoaded clears it.
        addPlaceHolderTextView(bannerView);

        moPubView.setBannerAdListener(new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView banner) {
                if(bannerView != null){
                    // Clears the placeholder and any earlier banner so only the new banner sits in
                    // the container.
                    bannerView.removeAllViews();
                    bannerView.addView(moPubView);
                    bannerView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                Log.d("backgroundRemove", "onMoPubBannerFailed: " + errorCode);
                // On failure the whole container is hidden, including the placeholder, so no empty
                // box stays on screen; a later successful load shows it again.
                bannerView.setVisibility(View.GONE);

            }

            @Override
            public void onBannerClicked(MoPubView banner) {

            }

            @Override
            public void onBannerExpanded(MoPubView banner) {

            }

            @Override
            public void onBannerCollapsed(MoPubView banner) {

            }

        });

    }

    private int getBannerHeightInPixel(){
        DisplayMetrics displayMetrics = new DisplayMetrics();
        WindowManager windowManager = (WindowManager) myApplication.getSystemService(Context.WINDOW_SERVICE);
        windowManager.getDefaultDisplay().getMetrics(displayMetrics);
        // Converts 50dp to pixels, rounded to the nearest pixel: at density 2.625, 50 × 2.625 =
        // 131.25, plus 0.5 gives 131.75, truncated to 131.
        return (int) (50 * displayMetrics.density + 0.5f);
    }


    private void addPlaceHolderTextView(ViewGroup adContainerView) {
        TextView tv = new TextView(myApplication);
        tv.setText("Loading Ad...");
        // MATCH_PARENT on both axes lets Gravity.CENTER put the text in the middle of the
        // fixed-height container.
        tv.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        tv.setGravity(Gravity.CENTER);
        adContainerView.addView(tv);
    }

    /**
     * Destroys the interstitial and the banner view created by the latest loadBanner.
     */
    protected void onDestroy() {
        if (mMoPubInterstitial != null) {
            mMoPubInterstitial.destroy();
        }
        if (mMoPubView != null) {
            mMoPubView.destroy();
        }
    }

}
