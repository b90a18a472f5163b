/*
 * Checks how MainApplication fills or hides its ad slots for a user who has not paid, for one who
 * is offline and for one who has paid. Each test adds empty containers to one shared LinearLayout,
 * passes them to MainApplication's static show methods, then runs the main looper through AppHost
 * so the failing loads call back before visibility, children and heights are checked.
 * MainApplication.adPriority is static and outlives a test, so it is set back to 1 after each one.
 * The paid-user tests store the premium flag and run Application.onCreate again before asking for
 * ads.
 */
package com.zi.merger.videocompressor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.zi.merger.videocompressor.main_app_ads.AdMobAdvertisements;
import com.zi.merger.videocompressor.main_ui.MainActivity;
import com.zi.merger.videocompressor.my_custom_prefs.MyCustomPrefs;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;

/** The ad slots for a user who has not paid; no ad server answers here, so every load fails. */
@RunWith(RobolectricTestRunner.class)
public class MainApplicationAdsTest {
    /**
     * Built anew for each test, which clears the static view model factory and FileProvider caches
     * an earlier test left behind.
     */
    private final AppHost host = new AppHost(null);
    /**
     * Gives each slot LinearLayout layout params that the show methods can resize; it is never
     * attached to a window.
     */
    private final LinearLayout screen = new LinearLayout(host.app());

    @After
    public void restorePriority() {
        // The first test leaves the priority at 3.
        MainApplication.adPriority = 1;
    }

    private void offline() {
        ConnectivityManager cm = (ConnectivityManager) host.app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info the device reports no connection at all.
        shadowOf(cm).setActiveNetworkInfo(null);
    }

    /**
     * Returns the container it was given, so a slot can be created and added in one expression.
     */
    private <T extends ViewGroup> T slot(T container) {
        screen.addView(container, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return container;
    }

    private String placeholder(ViewGroup container) {
        // The first child is cast to TextView, so a slot whose first child is another kind of view
        // fails here.
        return container.getChildCount() == 0 ? null : ((TextView) container.getChildAt(0)).getText().toString();
    }

    @Test
    public void eachSlotTriesItsNetworksInTurnAndHidesWhenAllFail() {
        // Each priority gets fresh slots; the priority selects the order in which the networks are
        // tried.
        for (int priority = 1; priority <= 3; priority++) {
            MainApplication.adPriority = priority;
            FrameLayout banner = slot(new FrameLayout(host.app()));
            LinearLayout nativeBanner = slot(new LinearLayout(host.app()));
            LinearLayout nativeAd = slot(new LinearLayout(host.app()));
            LinearLayout big = slot(new LinearLayout(host.app()));
            LinearLayout fbBig = slot(new LinearLayout(host.app()));
            // Passed only to the Facebook-only slot; the slot must hide while this picture stays
            // visible.
            View picture = new View(host.app());
            MainApplication.showBanner(banner);
            MainApplication.showNativeBanner(nativeBanner);
            MainApplication.showDefaultNativeAd(nativeAd, null);
            MainApplication.showDefaultNativeAdBig(big, null);
            MainApplication.showonlyFbDefaultNativeAdBig(fbBig, picture);

            // While loading, a slot without a picture of its own shows a loading text at its ad's height.
            String[] bannerText = {"Ad is loading…", null, "Loading Ad..."};
            // At priority 2 the banner gets no loading text.
            assertEquals(bannerText[priority - 1], placeholder(banner));
            assertEquals("Ad is loading…", placeholder(nativeBanner));
            assertEquals(dp(100), nativeBanner.getLayoutParams().height);
            // Heights are compared in pixels: at density 1.5, for example, 300 dp is 450 px.
            assertEquals(dp(priority == 3 ? 180 : 300), nativeAd.getLayoutParams().height);
            assertEquals(dp(priority == 1 ? 255 : 300), big.getLayoutParams().height);
            // The slot with a picture of its own gets no text.
            assertNull(placeholder(fbBig));

            // Five looper steps of 100 ms let every failed load report back.
            host.run(Duration.ofMillis(500));
            for (View slot : new View[]{banner, nativeBanner, nativeAd, big, fbBig}) {
                assertEquals("priority " + priority, View.GONE, slot.getVisibility());
            }
            assertEquals(View.VISIBLE, picture.getVisibility());
        }
        // Run once, after every priority has been tried, with no activity to show on.
        MainApplication.showInterstitial(null);
        host.run(Duration.ofMillis(500));
        // A failed load leaves no interstitial held.
        assertNull(MainApplication.adMobManager.getInterstitialAd());
    }

    private int dp(int dp) {
        // Rounds to the nearest pixel: at density 1.5, 255 dp is 382.5 + 0.5 = 383 px, and 100 dp
        // is 150.5, which truncates to 150.
        return (int) (dp * host.app().getResources().getDisplayMetrics().density + 0.5f);
    }

    @Test
    public void offlineTheSmallSlotsAreHiddenAndTheBigOnesLeftAsTheyAre() {
        // Must come before the show calls so their loads already find no network.
        offline();
        FrameLayout banner = slot(new FrameLayout(host.app()));
        LinearLayout nativeBanner = slot(new LinearLayout(host.app()));
        LinearLayout nativeAd = slot(new LinearLayout(host.app()));
        LinearLayout big = slot(new LinearLayout(host.app()));
        LinearLayout fbBig = slot(new LinearLayout(host.app()));
        MainApplication.showBanner(banner);
        MainApplication.showNativeBanner(nativeBanner);
        MainApplication.showDefaultNativeAd(nativeAd, null);
        MainApplication.showDefaultNativeAdBig(big, null);
        MainApplication.showonlyFbDefaultNativeAdBig(fbBig, null);
        MainApplication.showInterstitial(null);
        MainApplication.loadInterstitial();
        host.run(Duration.ofMillis(500));
        // Banner, native banner and small native slots are hidden.
        for (View slot : new View[]{banner, nativeBanner, nativeAd}) {
            assertEquals(View.GONE, slot.getVisibility());
        }
        for (ViewGroup slot : new ViewGroup[]{big, fbBig}) {
            // The big slots keep their visibility and stay empty, with no loading text.
            assertEquals(View.VISIBLE, slot.getVisibility());
            assertEquals(0, slot.getChildCount());
        }
    }

    @Test
    public void homeHidesItsFailedAdsButKeepsItsBanner() {
        // Starts home, closes Premium and waits past the tap guard.
        MainActivity home = host.home();
        assertEquals(View.GONE, home.findViewById(R.id.bannerAdView).getVisibility());
        assertEquals(View.GONE, home.findViewById(R.id.nativeAd).getVisibility());
        // The failures hide the two ad views, but the main banner stays visible.
        assertEquals(View.VISIBLE, home.findViewById(R.id.mainBanner).getVisibility());
    }

    @Test
    public void aPaidUserGetsNoAdSlots() {
        new MyCustomPrefs(host.app()).setpremium(true);
        // The paid state is read when the process starts.
        host.app().onCreate();
        FrameLayout banner = slot(new FrameLayout(host.app()));
        LinearLayout nativeAd = slot(new LinearLayout(host.app()));
        MainApplication.showBanner(banner);
        MainApplication.showDefaultNativeAd(nativeAd, null);
        host.run(Duration.ofMillis(500));
        for (ViewGroup slot : new ViewGroup[]{banner, nativeAd}) {
            // A paid user's slots are neither hidden nor filled.
            assertEquals(View.VISIBLE, slot.getVisibility());
            assertEquals(0, slot.getChildCount());
        }
    }

    /** An interstitial that has arrived from the ad server, as a real load leaves it. */
    private static class LoadedInterstitial extends InterstitialAd {
        /**
         * Counts calls to show.
         */
        int shown;

        /**
         * No callback is kept, so nothing reports that the ad was dismissed.
         */
        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        }

        @Override
        public void show(Activity activity) {
            shown++;
        }
    }

    @Test
    public void aPaidUserGetsNoInterstitial() throws Exception {
        new MyCustomPrefs(host.app()).setpremium(true);
        host.app().onCreate();
        LoadedInterstitial ad = new LoadedInterstitial();
        // Sets the private field directly, as a finished load would.
        Field loaded = AdMobAdvertisements.class.getDeclaredField("interstitialAd");
        loaded.setAccessible(true);
        loaded.set(MainApplication.adMobManager, ad);
        // Unpaid, one of two calls in a row shows a loaded interstitial.
        MainApplication.showInterstitial(null);
        MainApplication.showInterstitial(null);
        // Neither call showed the ad.
        assertEquals(0, ad.shown);
    }
}
