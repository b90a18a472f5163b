/*
 * Loads and places AdMob ads: interstitials, adaptive banners, and native template ads in small,
 * medium and large sizes, plus a dp-to-pixel helper. Each banner or native method first fixes the
 * container height and adds a loading placeholder. It then requests an ad whose callback clears
 * the container and inserts the ad view. When a banner or native request fails, the same
 * container, and the placeholder if one was given, is handed to the adsFacebookManger helper built
 * in the constructor. The interstitial is kept in a field that the shared
 * fullScreenContentCallback clears once shown and refills after a dismissal or a show failure, so
 * getInterstitialAd returns null whenever no unused ad is ready.
 */
package com.zi.merger.videocompressor.main_app_ads;

import android.app.Application;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.ads.nativetemplates.NativeTemplateStyle;
import com.google.android.ads.nativetemplates.TemplateView;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.zi.merger.videocompressor.MainApplication;
import com.zi.merger.videocompressor.R;

import org.jetbrains.annotations.NotNull;

public class AdMobAdvertisements {
    /**
     * Stored and passed to the adsFacebookManger helper; nothing in this class reads it
     * afterwards.
     */
    int adPriority;
    private final MainApplication myApplication;
    /**
     * Set only in the load callback, and cleared by a failed load or by fullScreenContentCallback.
     */
    private InterstitialAd interstitialAd;
    private RewardedAd rewardedAd;
    /**
     * Holds the latest adaptive banner so destroyAds can release it; each adMobAdaptiveBanner call
     * replaces it.
     */
    private AdView bannerAdView;
    private final AdsFacebookAdvertisements adsFacebookManger;

    public AdMobAdvertisements(MainApplication application, int adPriority){
        myApplication = application;
        this.adPriority = adPriority;
        adsFacebookManger = new AdsFacebookAdvertisements(application, adPriority);
        // The initialization listener is empty, so requests made right after construction are not
        // delayed by this class.
        MobileAds.initialize(application, initializationStatus -> {
        });
    }

    /**
     * Returns null until a load succeeds and again after an ad has been shown or failed to load
     * or to show.
     */
    public InterstitialAd getInterstitialAd() {
        return interstitialAd;
    }

    /**
     * Returns true only when an active network exists and its type is Wi-Fi or mobile data; any
     * other type, or a missing ConnectivityManager, yields false.
     */
    public boolean checkConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) myApplication.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
            if (activeNetworkInfo != null) // connected to the internet
            {
                if (activeNetworkInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                    // connected to wifi
                    return true;
                } else return activeNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE;
            }
        }
        return false;
    }



    public void loadAdMobInterstitialAd() {
        // Offline, the request is skipped and interstitialAd is left unchanged; nothing retries
        // later, so a new call is needed once a network is back.
        if(!checkConnection()){
            return;
        }

        AdRequest adRequest = new AdRequest.Builder().build();
        InterstitialAd.load(myApplication, myApplication.getResources().getString(R.string.interstitial_id), adRequest,
                new InterstitialAdLoadCallback() {
                    @Override
                    public void onAdLoaded(@NotNull InterstitialAd ad) {
                        interstitialAd = ad;
                        // Attaching the shared callback here is what drives the clear-on-show and
                        // reload-on-dismiss cycle for every loaded ad.
                        interstitialAd.setFullScreenContentCallback(fullScreenContentCallback);
                    }

                    @Override
                    public void onAdFailedToLoad(@NotNull LoadAdError loadAdError) {
                        Log.d("backgroundRemove", loadAdError.getMessage());
                        // No new load follows a load failure, unlike the dismissal and
                        // show-failure paths in fullScreenContentCallback.
                        interstitialAd = null;
                    }
                });
    }


    public void admobNativeBanner(final LinearLayout mNativeAdContainer) {
        // Reserves 70dp for the small native template; at density 2.0 that is 140 pixels.
        mNativeAdContainer.getLayoutParams().height = getPixelFromDp(myApplication, 70);
        addPlaceHolderTextView(mNativeAdContainer);
        try {
            // A missing string resource throws Resources.NotFoundException here; it is caught
            // below, so the container keeps only the placeholder.
            AdLoader adLoader = new AdLoader.Builder(myApplication, myApplication.getResources().getString(R.string.native_advanced))
                    .forNativeAd(nativeAd -> {
                        // A ColorDrawable with no color set is passed as the template's main
                        // background.
                        ColorDrawable mainBackgroundColor = new ColorDrawable();
                        NativeTemplateStyle styles = new NativeTemplateStyle.Builder().withMainBackgroundColor(mainBackgroundColor).build();
                        LayoutInflater inflater = (LayoutInflater) myApplication.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                        // Inflated with a null parent, so the XML root's layout attributes are not
                        // applied when it is added to the container.
                        LinearLayout adLayout = (LinearLayout) inflater.inflate(R.layout.custom_native_ad_view, null);
                        TemplateView templateView = adLayout.findViewById(R.id.my_template);
                        templateView.setVisibility(View.VISIBLE);
                        templateView.setStyles(styles);
                        templateView.setNativeAd(nativeAd);
                        // Removes the loading text before adding the inflated ad layout.
                        mNativeAdContainer.removeAllViews();
                        mNativeAdContainer.addView(adLayout);
                    }).withAdListener(new AdListener() {
                        @Override
                        public void onAdFailedToLoad(@NotNull LoadAdError adError) {
                            super.onAdFailedToLoad(adError);
                            // Fall back to a Facebook native banner
                            adsFacebookManger.customNativeBanner(mNativeAdContainer, null);
                        }
                    })
                    .build();
            adLoader.loadAd(new AdRequest.Builder().build());
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    private AdSize getAdSize() {
        Display display = ((WindowManager) myApplication.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        // Converts the screen width from pixels to dp for the adaptive size: 1080 pixels at
        // density 2.625 gives 411.4, truncated to 411dp.
        int adWidth = (int) (widthPixels / density);
        // The SDK chooses the banner height that fits this width in the current orientation.
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(myApplication, adWidth);
    }

    public void adMobAdaptiveBanner(final ViewGroup adContainerView) {
        try {
            if (myApplication != null) {
                bannerAdView = new AdView(myApplication);
                bannerAdView.setAdUnitId(myApplication.getResources().getString(R.string.banner_ad_unit_id));
                final AdSize adSize = getAdSize();
                // The container height is fixed at 60dp before the load; the adaptive size from
                // getAdSize is set separately on the AdView.
                adContainerView.getLayoutParams().height = getPixelFromDp(myApplication, 60);
                addPlaceHolderTextView(adContainerView);
                bannerAdView.setAdSize(adSize);
                bannerAdView.setAdListener(new AdListener() {
                    @Override
                    public void onAdLoaded() {
                        // Detaches the view from any earlier parent first, because addView throws
                        // IllegalStateException for a view that already has one.
                        if (bannerAdView.getParent() != null) {
                            ((ViewGroup) bannerAdView.getParent()).removeView(bannerAdView);
                        }
                        // removeAllViews drops the placeholder text added above before the banner
                        // goes in.
                        adContainerView.removeAllViews();
                        adContainerView.addView(bannerAdView);
                    }

                    @Override
                    public void onAdFailedToLoad(@NotNull LoadAdError loadAdError) {
                        super.onAdFailedToLoad(loadAdError);
                        // Fall back to a Facebook banner
                        adsFacebookManger.fbBannerAdView(adContainerView);
                    }

                    @Override
                    public void onAdClosed() {

                    }
                });
                AdRequest adRequest = new AdRequest.Builder().build();
                // The result arrives through the listener above; a failure hands the same
                // container to the fallback helper.
                bannerAdView.loadAd(adRequest);
            }
        } catch (Resources.NotFoundException e) {
            e.printStackTrace();
        }
    }

    private void addPlaceHolderTextView(ViewGroup adContainerView) {
        TextView tv = new TextView(myApplication);
        tv.setText(R.string.ad_loading);
        // MATCH_PARENT on both axes with center gravity puts the text in the middle of the sized
        // container.
        tv.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        tv.setGravity(Gravity.CENTER);
        adContainerView.addView(tv);
    }

    public void customNativeAd(final LinearLayout nativeAdLayout, final View placeholder) {
        // A null placeholder means the container is sized and shows its own loading text; a
        // placeholder view stays visible until the ad arrives and is then hidden.
        if (placeholder == null) {
            // Reserves 180dp for the medium template; at density 3.0 that is 540 pixels.
            nativeAdLayout.getLayoutParams().height = getPixelFromDp(myApplication, 180);
            addPlaceHolderTextView(nativeAdLayout);
        }
        AdLoader adLoader = new AdLoader.Builder(myApplication, myApplication.getResources().getString(R.string.native_advanced))
                .forNativeAd(nativeAd -> {
                    ColorDrawable mainBackgroundColor = new ColorDrawable();
                    NativeTemplateStyle styles = new NativeTemplateStyle.Builder().withMainBackgroundColor(mainBackgroundColor).build();
                    LayoutInflater inflater = (LayoutInflater) myApplication.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    LinearLayout adLayout = (LinearLayout) inflater.inflate(R.layout.native_ad_layout, null);
                    TemplateView templateView = adLayout.findViewById(R.id.my_template);
                    templateView.setVisibility(View.VISIBLE);
                    templateView.setStyles(styles);
                    templateView.setNativeAd(nativeAd);
                    // The container was already dereferenced above when placeholder is null, so
                    // this guard only matters when a placeholder was passed.
                    if (nativeAdLayout != null) {
                        nativeAdLayout.removeAllViews();
                        nativeAdLayout.addView(adLayout);
                        nativeAdLayout.setVisibility(View.VISIBLE);
                        if (placeholder != null) {
                            placeholder.setVisibility(View.GONE);
                        }
                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(@NotNull LoadAdError adError) {
                        super.onAdFailedToLoad(adError);
                        // Passes the container and the caller's placeholder, null or not,
                        // unchanged to the fallback helper.
                        adsFacebookManger.showFbNativeAds(nativeAdLayout, placeholder);
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    public void customNativeAdBig(final LinearLayout nativeAdLayout, final View placeholder) {
        if (placeholder == null) {
            // 255dp is the tallest height reserved among the native variants here; the placeholder
            // rule is the same as in customNativeAd.
            nativeAdLayout.getLayoutParams().height = getPixelFromDp(myApplication, 255);
            addPlaceHolderTextView(nativeAdLayout);
        }
        AdLoader adLoader = new AdLoader.Builder(myApplication, myApplication.getResources().getString(R.string.native_advanced))
                .forNativeAd(nativeAd -> {
                    ColorDrawable mainBackgroundColor = new ColorDrawable();
                    NativeTemplateStyle styles = new NativeTemplateStyle.Builder().withMainBackgroundColor(mainBackgroundColor).build();
                    LayoutInflater inflater = (LayoutInflater) myApplication.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    // Matches customNativeAd except for this native_ad_layout_big layout and the
                    // 255dp height.
                    LinearLayout adLayout = (LinearLayout) inflater.inflate(R.layout.native_ad_layout_big, null);
                    TemplateView templateView = adLayout.findViewById(R.id.my_template);
                    templateView.setVisibility(View.VISIBLE);
                    templateView.setStyles(styles);
                    templateView.setNativeAd(nativeAd);
                    if (nativeAdLayout != null) {
                        nativeAdLayout.removeAllViews();
                        nativeAdLayout.addView(adLayout);
                        nativeAdLayout.setVisibility(View.VISIBLE);
                        if (placeholder != null) {
                            placeholder.setVisibility(View.GONE);
                        }
                    }
                }).withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(@NotNull LoadAdError adError) {
                        super.onAdFailedToLoad(adError);
                        adsFacebookManger.showFbNativeAds(nativeAdLayout, placeholder);
                    }
                })
                .build();
        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Shared by every loaded interstitial; each callback acts on whichever ad is currently held in
     * interstitialAd.
     */
    FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
        @Override
        public void onAdDismissedFullScreenContent() {
            Log.d("backgroundRemove", "The ad was dismissed.");
            // interstitialAd is already cleared in onAdShowedFullScreenContent, so this only
            // starts the next load.
            loadAdMobInterstitialAd();
        }

        @Override
        public void onAdFailedToShowFullScreenContent(@NotNull AdError adError) {
            Log.d("backgroundRemove", "The ad failed to show.");
            // Clears the unusable ad before reloading, so getInterstitialAd returns null until the
            // next load succeeds.
            interstitialAd = null;
            loadAdMobInterstitialAd();
        }

        @Override
        public void onAdShowedFullScreenContent() {
            // Cleared as soon as the ad appears, so the same single-use ad is not handed out
            // again.
            interstitialAd = null;
            Log.d("backgroundRemove", "The ad was shown.");
        }
    };

    public void destroyAds() {
        // Releases only the latest adaptive banner; native ad views and the interstitial are left
        // as they are.
        if (bannerAdView != null) bannerAdView.destroy();
    }

    public static int getPixelFromDp(Application application, int dp) {
        Display display = ((WindowManager) application.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        display.getMetrics(displayMetrics);
        // Rounds to the nearest pixel: 70dp at density 1.5 is 105, plus 0.5 gives 105.5, truncated
        // to 105; 60dp at density 2.75 is 165.5 after rounding, giving 165.
        return (int) ((dp * displayMetrics.density) + 0.5f);

    }
}
