package com.zi.merger.videocompressor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.multidex.MultiDex;

import com.pixplicity.easyprefs.library.Prefs;
import com.zi.merger.videocompressor.main_app_ads.AdMoPubAdvertisements;
import com.zi.merger.videocompressor.main_app_ads.AdMobAdvertisements;
import com.zi.merger.videocompressor.main_app_ads.AdsFacebookAdvertisements;
import com.zi.merger.videocompressor.main_app_ads.CheckInternetConnection;
import com.zi.merger.videocompressor.my_custom_prefs.MyCustomPrefs;

public class MainApplication extends Application {
    private static MainApplication instance;
    public static AdsFacebookAdvertisements adsFacebookManger;
    public static AdMobAdvertisements adMobManager;
    public static AdMoPubAdvertisements adMoPubManager;


    private static boolean isPremium;
    private static boolean isShowAdMob = true;

    // Selects which ad network each ad slot uses
    static int adPriority = 1;
    private static Context context;



    public static Drawable selectedColor;

    @SuppressLint("UseCompatLoadingForDrawables")
    @Override
    public void onCreate() {
        super.onCreate();

        // This drawable is loaded once per process and shared through a static field, so every
        // user of selectedColor gets the same Drawable instance.
        selectedColor = getResources().getDrawable(R.drawable.main_layout_rotating_media_display_colors);
        // Prefs must be built before MyCustomPrefs is created and read, so the premium flag below
        // comes from initialized preferences.
        new Prefs.Builder()
                .setContext(this)
                .setMode(MODE_PRIVATE)
                .setPrefsName(getPackageName())
                .setUseDefaultSharedPreference(true)
                .build();
        MyCustomPrefs prefs = new MyCustomPrefs(MainApplication.this);


        context = this;
        instance = this;

        // isPremium is read once at startup; a later purchase takes effect in the show methods
        // only after the process restarts.
        isPremium = prefs.isPremium();

        // The ad managers are created here, so the static show and load methods must not be called
        // before onCreate has run.
        adsFacebookManger = new AdsFacebookAdvertisements(this, adPriority);
        adMobManager=new AdMobAdvertisements(this,adPriority);
        adMoPubManager=new AdMoPubAdvertisements(this,adPriority);

    }

    public static void loadInterstitial() {
        adsFacebookManger.loadFbInterstitial();
         adMobManager.loadAdMobInterstitialAd();

    }

    public static MainApplication getInstance() {
        return instance;
    }

    public MainApplication getContext() {
        return instance;
    }


    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // MultiDex must be installed in attachBaseContext, before onCreate runs, so that classes
        // outside the main dex file can be loaded.
        MultiDex.install(this);
    }


    public static void showInterstitial(Activity activity) {
        if (isPremium) {
            return;
        }
        // Offline, it returns before touching the alternation flag, so skipped calls do not
        // change the show/skip rhythm.
        if (CheckInternetConnection.isNotConnectedToInternet()) {
            return;
        }

        // Only values 1 and 2 are handled here; case 3 or any other value neither shows nor loads
        // an interstitial. Both handled cases behave the same, using AdMob.
        switch (adPriority) {
            case 1:
                if (adMobManager.getInterstitialAd() != null) {
                    // isShowAdMob flips each time a loaded ad is available, so only every other
                    // call shows the ad. A call that skips re-arms the flag for the next one.
                    if (isShowAdMob) {
                        adMobManager.getInterstitialAd().show(activity);
                        isShowAdMob = false;
                    } else {
                        isShowAdMob = true;
                    }
                } else {

                    // When no AdMob interstitial is ready, this call only starts a load and shows
                    // nothing. The ad can appear on a later call once loading has finished.
                    adMobManager.loadAdMobInterstitialAd();
                }
                break;

            case 2:
                if (adMobManager.getInterstitialAd() != null) {
                    if (isShowAdMob) {
                        adMobManager.getInterstitialAd().show(activity);
                        isShowAdMob = false;
                    } else {
                        isShowAdMob = true;
                    }
                } else {

                    adMobManager.loadAdMobInterstitialAd();
                }
                break;

        }

    }

    public static void showBanner(FrameLayout bannerAdContainer) {
        if (isPremium) {
            return;
        }
        if (CheckInternetConnection.isNotConnectedToInternet()) {
            // Offline, the container is hidden rather than left empty. Nothing in this method
            // makes it visible again when the connection returns.
            bannerAdContainer.setVisibility(View.GONE);
            return;
        } else {
            switch (adPriority) {
                case 1:
                    adMobManager.adMobAdaptiveBanner(bannerAdContainer);
                    break;
                case 2:
                    adsFacebookManger.fbBannerAdView(bannerAdContainer);
                    break;
                case 3:
                    adMoPubManager.loadBanner(bannerAdContainer);
                    break;
            }
        }
    }

    public static void showNativeBanner(LinearLayout bannerAdContainer) {
        if (isPremium) {
            return;
        }
        if (CheckInternetConnection.isNotConnectedToInternet()) {
            bannerAdContainer.setVisibility(View.GONE);
            return;
        } else {
            // All three priorities use the same Facebook native banner, and any value outside 1–3
            // shows nothing.
            switch (adPriority) {
                case 1:
                    adsFacebookManger.customNativeBanner(bannerAdContainer,null);
                    break;
                case 2:
                    adsFacebookManger.customNativeBanner(bannerAdContainer,null);
                    break;
                case 3:
                    adsFacebookManger.customNativeBanner(bannerAdContainer,null);
                    break;
            }
        }
    }
    public static void showDefaultNativeAd(LinearLayout bannerAdContainer,View shimmerViewContainer) {
        if (isPremium) {
            return;
        }
        if (CheckInternetConnection.isNotConnectedToInternet()) {
            bannerAdContainer.setVisibility(View.GONE);
            return;
        } else {
            switch (adPriority) {
                case 1:
                    adsFacebookManger.showFbNativeAds(bannerAdContainer,shimmerViewContainer);
                    break;
                case 2:
                    adsFacebookManger.showFbNativeAds(bannerAdContainer,shimmerViewContainer);
                    break;
                case 3:
                    // Only priority 3 switches to the medium Facebook layout; priorities 1 and 2
                    // use the default Facebook native layout.
                    adsFacebookManger.showFbNativeAdMed(bannerAdContainer,shimmerViewContainer);
                    break;
            }
        }
    }
    public static void showDefaultNativeAdBig(LinearLayout bannerAdContainer,View shimmerViewContainer) {
        if (isPremium) {
            return;
        }
        // Unlike the smaller variants, the container stays visible when offline; only the ad
        // request is skipped.
        if (CheckInternetConnection.isNotConnectedToInternet()){
            return;
        } else {
            switch (adPriority) {
                case 1:
                    // Only priority 1 uses AdMob for the big native ad; the other priorities fall
                    // back to Facebook.
                    adMobManager.customNativeAdBig(bannerAdContainer,shimmerViewContainer);
                    break;
                case 2:
                    adsFacebookManger.showFbNativeAds(bannerAdContainer,shimmerViewContainer);
                    break;
                case 3:
                    adsFacebookManger.showFbNativeAds(bannerAdContainer,shimmerViewContainer);
                    break;
            }
        }
    }
    public static void showonlyFbDefaultNativeAdBig(LinearLayout bannerAdContainer,View shimmerViewContainer) {
        if (isPremium) {
            return;
        }
        if (CheckInternetConnection.isNotConnectedToInternet()){
            return;
        } else {
            // Every priority uses Facebook here, whatever value adPriority holds.
            switch (adPriority) {
                case 1:
                    adsFacebookManger.showFbNativeAds(bannerAdContainer,shimmerViewContainer);
                    break;
                case 2:
                    adsFacebookManger.showFbNativeAds(bannerAdContainer,shimmerViewContainer);
                    break;
                case 3:
                    adsFacebookManger.showFbNativeAds(bannerAdContainer,shimmerViewContainer);
                    break;
            }
        }
    }
}
