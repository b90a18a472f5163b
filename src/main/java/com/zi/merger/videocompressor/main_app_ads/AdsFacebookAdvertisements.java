/*
 * Fills a caller's container with a Facebook banner, native banner or native ad, and preloads an
 * interstitial. Each show method builds the SDK ad object from a placement string resource and
 * attaches a ContainerListener whose adView() turns that ad into a view. It then starts the load.
 * The native paths may first size the container and show a loading text. When the load ends, the
 * listener either swaps in the ad or hides the container.
 */
package com.zi.merger.videocompressor.main_app_ads;

import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdSize;
import com.facebook.ads.AdView;
import com.facebook.ads.AudienceNetworkAds;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.NativeAd;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeAdView;
import com.facebook.ads.NativeBannerAd;
import com.facebook.ads.NativeBannerAdView;
import com.zi.merger.videocompressor.MainApplication;
import com.zi.merger.videocompressor.R;

/**
 * Facebook Audience Network ads, also the fallback of AdMobAdvertisements. A failed load hides
 * the container and never hands back to AdMob.
 */
public class AdsFacebookAdvertisements {
    private final MainApplication myApplication;
    /**
     * Created on the first preload and kept, so later calls reload the same object instead of
     * building a new one.
     */
    private InterstitialAd interstitialAd;

    public AdsFacebookAdvertisements(MainApplication application, int adPriority) {
        myApplication = application;
        // Two instances are built per process, so the SDK is initialised only once.
        if (!AudienceNetworkAds.isInitialized(application)) {
            AudienceNetworkAds.initialize(application);
        }
    }

    /**
     * Preloads only; nothing shows a Facebook interstitial.
     */
    public void loadFbInterstitial() {
        if (interstitialAd == null) {
            interstitialAd = new InterstitialAd(myApplication, myApplication.getString(R.string.fb_interstitial_placement));
        }
        interstitialAd.loadAd();
    }

    public void fbBannerAdView(final ViewGroup adContainerView) {
        // The banner skips addPlaceHolder, so its container keeps its own height and content until
        // the load succeeds or fails.
        final AdView adView = new AdView(myApplication, myApplication.getString(R.string.fb_banner_placement), AdSize.BANNER_HEIGHT_50);
        adView.setAdListener(new ContainerListener(adContainerView, null) {
            @Override
            View adView() {
                return adView;
            }
        });
        adView.loadAd();
    }

    public void customNativeBanner(final LinearLayout nativeAdContainer, final View placeholder) {
        addPlaceHolder(nativeAdContainer, placeholder, 100);
        final NativeBannerAd nativeBannerAd = new NativeBannerAd(myApplication, myApplication.getString(R.string.fb_native_banner_placement));
        nativeBannerAd.setAdListener(new ContainerListener(nativeAdContainer, placeholder) {
            @Override
            View adView() {
                // Called only from onAdLoaded, so the native banner view is built after the ad's
                // data has arrived, at a fixed height of 100.
                return NativeBannerAdView.render(myApplication, nativeBannerAd, NativeBannerAdView.Type.HEIGHT_100);
            }
        });
        nativeBannerAd.loadAd();
    }

    public void showFbNativeAds(LinearLayout nativeAdLayout, View placeholder) {
        loadNativeAd(nativeAdLayout, placeholder, 300);
    }

    public void showFbNativeAdMed(LinearLayout nativeAdLayout, View placeholder) {
        loadNativeAd(nativeAdLayout, placeholder, 180);
    }

    /**
     * heightDp sets the size of the loading area only: 300 for the full native ad, 180 for the
     * medium one. The rendered ad view brings its own size.
     */
    private void loadNativeAd(LinearLayout nativeAdLayout, View placeholder, int heightDp) {
        addPlaceHolder(nativeAdLayout, placeholder, heightDp);
        final NativeAd nativeAd = new NativeAd(myApplication, myApplication.getString(R.string.fb_native_placement));
        nativeAd.setAdListener(new ContainerListener(nativeAdLayout, placeholder) {
            @Override
            View adView() {
                return NativeAdView.render(myApplication, nativeAd);
            }
        });
        nativeAd.loadAd();
    }

    /**
     * Without a placeholder view of its own, the container is sized and shows a loading text
     * until the ad arrives, as in AdMobAdvertisements.
     */
    private void addPlaceHolder(ViewGroup container, View placeholder, int heightDp) {
        if (placeholder != null) {
            return;
        }
        // The container must already have layout params. The height is dp times density, rounded
        // to the nearest pixel. For example, 180 dp at density 2.625 is 472.5, plus 0.5 is 473.
        container.getLayoutParams().height = (int) (heightDp * myApplication.getResources().getDisplayMetrics().density + 0.5f);
        TextView tv = new TextView(myApplication);
        tv.setText(R.string.ad_loading);
        tv.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        tv.setGravity(Gravity.CENTER);
        container.addView(tv);
    }

    /**
     * On load the ad view replaces the container's content and the placeholder view is hidden;
     * on failure the container is hidden.
     */
    private abstract static class ContainerListener implements NativeAdListener {
        private final ViewGroup container;
        private final View placeholder;

        ContainerListener(ViewGroup container, View placeholder) {
            this.container = container;
            this.placeholder = placeholder;
        }

        abstract View adView();

        @Override
        public void onAdLoaded(Ad ad) {
            // Clears the loading text, or anything else the container held, so only the ad view
            // remains.
            container.removeAllViews();
            container.addView(adView());
            container.setVisibility(View.VISIBLE);
            if (placeholder != null) {
                placeholder.setVisibility(View.GONE);
            }
        }

        @Override
        public void onError(Ad ad, AdError adError) {
            // Only the container is hidden here; a placeholder view passed by the caller keeps
            // whatever visibility it had.
            Log.d("backgroundRemove", adError.getErrorMessage());
            container.setVisibility(View.GONE);
        }

        /**
         * Required by NativeAdListener; media, click and impression events need no handling here.
         */
        @Override
        public void onMediaDownloaded(Ad ad) {
        }

        @Override
        public void onAdClicked(Ad ad) {
        }

        @Override
        public void onLoggingImpression(Ad ad) {
        }
    }
}
