/*
 * Tests start the home screen, which brings the Premium screen up in front, and then exercise its
 * plan cards, its auto-advancing slider and its Continue, Close and Free buttons. A fake billing
 * binder, PlayBilling, can be installed so that the screen's buy requests reach it; it records
 * each request as "type:sku" and never returns a purchase. Because of that, a bought plan never
 * shows up, and the tests check that the stored premium flag stays false and Premium stays in
 * front. Where no binder is installed, Continue must change nothing.
 */
package com.zi.merger.videocompressor.main_ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.android.vending.billing.IInAppBillingService;
import com.zi.merger.videocompressor.AppHost;
import com.zi.merger.videocompressor.R;
import com.zi.merger.videocompressor.my_custom_prefs.MyCustomPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeSet;

/** The Premium screen that home opens on top of itself. */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {
    private final AppHost host = new AppHost(null);

    /** Google Play's billing service, which records each buy request and answers "user cancelled". */
    static class PlayBilling extends IInAppBillingService.Stub {
        /**
         * Buy requests in arrival order, each as type, colon, sku.
         */
        final List<String> bought = new ArrayList<>();

        /**
         * A reply bundle whose only entry is RESPONSE_CODE.
         */
        private static Bundle response(int code) {
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", code);
            return bundle;
        }

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            // Always returns 0 for any type, and so does isBillingSupportedExtraParams.
            return 0;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skus) {
            // Queries get a fixed code, with no details or purchases in the bundle.
            return response(6);
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String payload) {
            // Recorded before replying, so every request counts even though none gives a buy
            // intent.
            bought.add(type + ":" + sku);
            return response(1);
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String token) {
            return response(6);
        }

        @Override
        public int consumePurchase(int apiVersion, String packageName, String token) {
            return 6;
        }

        @Override
        public int stub(int apiVersion, String packageName, String type) {
            return 6;
        }

        @Override
        public Bundle getBuyIntentToReplaceSkus(int apiVersion, String packageName, List<String> oldSkus, String sku, String type, String payload) {
            // Both replace and extra-params buy calls go through getBuyIntent, so they are
            // recorded the same way.
            return getBuyIntent(apiVersion, packageName, sku, type, payload);
        }

        @Override
        public Bundle getBuyIntentExtraParams(int apiVersion, String packageName, String sku, String type, String payload, Bundle extra) {
            return getBuyIntent(apiVersion, packageName, sku, type, payload);
        }

        @Override
        public Bundle getPurchaseHistory(int apiVersion, String packageName, String type, String token, Bundle extra) {
            return response(6);
        }

        @Override
        public int isBillingSupportedExtraParams(int apiVersion, String packageName, String type, Bundle extra) {
            return 0;
        }
    }

    private Premium openFromHome() {
        // Only home is started here; Premium comes from home opening it.
        host.start(new Intent(host.app(), MainActivity.class));
        Premium premium = host.runUntilFront(Premium.class, 5000);
        // The extra 500 ms lets Premium finish its first layout before a test reads sizes or
        // clicks.
        host.run(Duration.ofMillis(500));
        return premium;
    }

    /**
     * Registers a service component with a filter for the bind action, then maps that bind intent
     * to the given binder, so a bind by the app reaches the stub; tests install it before opening
     * the screen.
     */
    private void installPlayBilling(PlayBilling service) {
        Intent bind = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        ComponentName play = new ComponentName("com.android.vending", "com.android.vending.billing.InAppBillingService");
        shadowOf(host.app().getPackageManager()).addServiceIfNotPresent(play);
        shadowOf(host.app().getPackageManager()).addIntentFilterForService(play, new IntentFilter(bind.getAction()));
        shadowOf(host.app()).setComponentNameAndServiceForBindServiceForIntent(bind, play, service);
    }

    @Test
    public void continueAsksBillingForTheChosenPlanAndTheAppStaysUnpaid() {
        PlayBilling play = new PlayBilling();
        installPlayBilling(play);
        Premium premium = openFromHome();
        int[] cards = {R.id.lloneMonth, R.id.llsixMonth, R.id.lloneYear};
        for (int card : cards) {
            // The card picks the plan, then Continue asks billing for it; 200 ms lets the request
            // arrive before the next card.
            premium.findViewById(card).performClick();
            premium.findViewById(R.id.submit).performClick();
            host.run(Duration.ofMillis(200));
        }
        // One subscription request per card, in tap order, each using that plan's id from the
        // string resources.
        assertEquals(Arrays.asList("subs:" + premium.getString(R.string.one_month_id),
                "subs:" + premium.getString(R.string.six_month_id),
                "subs:" + premium.getString(R.string.one_year_id)), play.bought);
        // The fake never completes a purchase, so the stored flag must still read not premium.
        assertFalse(new MyCustomPrefs(host.app()).isPremium());
        assertTrue(host.front() == premium);
    }

    @Test
    public void sliderCyclesThroughTheThreeFeatures() {
        Premium premium = openFromHome();
        ViewGroup slider = premium.findViewById(R.id.imageSlider);
        // The slider's first child is taken to be its ViewPager.
        ViewPager pager = (ViewPager) slider.getChildAt(0);
        assertEquals(3, pager.getAdapter().getCount());
        assertEquals(0, pager.getCurrentItem());
        // After 5 seconds the slider has moved on exactly one page, from 0 to 1.
        host.run(Duration.ofSeconds(5));
        assertEquals(1, pager.getCurrentItem());
        // A ViewPager keeps one page on each side by default, so at page 1 all three pages exist;
        // the TreeSet sorts their titles so child order does not matter.
        TreeSet<String> titles = new TreeSet<>();
        for (int i = 0; i < pager.getChildCount(); i++) {
            titles.add(((TextView) pager.getChildAt(i).findViewById(R.id.title)).getText().toString());
        }
        assertEquals("[10+ Videos Merge, HD Quality, Unlimited Premium Filters]", titles.toString());
    }

    @Test
    public void tappingAPlanHighlightsOnlyThatPlan() {
        Premium premium = openFromHome();
        View[] labels = {premium.findViewById(R.id.oneMonthTopText), premium.findViewById(R.id.sixMonthsTopText),
                premium.findViewById(R.id.oneYearTopText)};
        View[] cards = {premium.findViewById(R.id.oneMonthLayout), premium.findViewById(R.id.sixMonthLayout),
                premium.findViewById(R.id.oneYearLayout)};
        int[] plans = {R.id.lloneMonth, R.id.llsixMonth, R.id.lloneYear};
        // defaultHeight is the unselected card height that Premium itself measured.
        int height = premium.defaultHeight;
        assertTrue(height > 0);
        // -1: as the screen opens, with six months chosen.
        for (int tap : new int[]{-1, 2, 0, 1}) {
            // The screen opens with six months, index 1, already chosen.
            int chosen = tap < 0 ? 1 : tap;
            if (tap >= 0) {
                premium.findViewById(plans[tap]).performClick();
                host.run(Duration.ofMillis(100));
            }
            for (int i = 0; i < 3; i++) {
                assertEquals(i == chosen ? View.VISIBLE : View.INVISIBLE, labels[i].getVisibility());
                // Only the chosen card is 40 px taller; with a default height of 200 it measures
                // 240 and the other two 200.
                assertEquals(i == chosen ? height + 40 : height, cards[i].getHeight());
            }
        }
    }

    @Test
    public void withoutABillingServiceContinueChangesNothingAndCloseOrFreeReturnHome() {
        Premium premium = openFromHome();
        // With no billing binder, Continue leaves Premium in front and the flag unset.
        premium.findViewById(R.id.submit).performClick();
        host.run(Duration.ofMillis(200));
        assertTrue(host.front() == premium);
        assertFalse(new MyCustomPrefs(host.app()).isPremium());

        // Close goes back to home.
        premium.findViewById(R.id.cancel).performClick();
        host.runUntilFront(MainActivity.class, 5000);
        // The animation on home opens Premium again, so that Free can be checked as a way back
        // too.
        host.front().findViewById(R.id.lottieAnim).performClick();
        premium = host.runUntilFront(Premium.class, 5000);
        premium.findViewById(R.id.btnFree).performClick();
        host.runUntilFront(MainActivity.class, 5000);
    }
}
