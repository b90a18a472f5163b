/*
 * Tests drive the home screen through an AppHost: tapping tiles and rows, answering the storage
 * prompt, pressing Back, and reading which activity is in front, which screens were shown and
 * which outside intents were sent. Most tests that open a tool screen grant storage first, so no
 * prompt gets between a tap and the screen it opens. answerPermissions is package-private and
 * static, so other tests in this package can answer the same prompt. Each test method gets its own
 * host, since JUnit builds a new instance for every test.
 */
package com.zi.merger.videocompressor.main_ui;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.view.View;
import android.webkit.WebView;

import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;

import com.nabinbhandari.android.permissions.PermissionsActivity;
import com.zi.merger.videocompressor.AppHost;
import com.zi.merger.videocompressor.R;
import com.zi.merger.videocompressor.chooser_view.SelectVideoItemActivity;
import com.zi.merger.videocompressor.my_creation.GeneratedMedia;
import com.zi.merger.videocompressor.my_webview.MyCustomWebView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The home screen: tool tiles, panels, exit dialog and the drawer. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The exact order the prompt must ask in; assertArrayEquals compares position by position, so
     * the order matters as well as the contents.
     */
    static final String[] STORAGE = {Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};

    private final AppHost host = new AppHost(null);

    /** Answers the permission prompt in front and returns what it asked for. */
    static String[] answerPermissions(AppHost host, boolean grant) {
        // Waits up to 5000 ms for the library's permission activity to come to the front.
        Activity prompt = host.runUntilFront(PermissionsActivity.class, 5000);
        // Reads the permissions the prompt passed to its own request, not a list fixed by the
        // test.
        String[] asked = shadowOf(prompt).getLastRequestedPermission().requestedPermissions;
        int[] results = new int[asked.length];
        // One result per asked permission, all granted or all denied.
        Arrays.fill(results, grant ? PackageManager.PERMISSION_GRANTED : PackageManager.PERMISSION_DENIED);
        if (grant) {
            // The grant is also recorded on the application, so any permission check the app makes
            // after the callback sees it; a denial leaves nothing recorded.
            shadowOf(host.app()).grantPermissions(asked);
        }
        // The results go straight into the prompt's own callback, under request code 1.
        prompt.onRequestPermissionsResult(1, asked, results);
        // Gives the result 100 ms to reach the screen that asked.
        host.run(Duration.ofMillis(100));
        return asked;
    }

    @Test
    public void toolTileAsksForStorageThenOpensTheChooserForItsTool() {
        MainActivity home = host.home();
        host.tap(R.id.llCompress);
        // The first tap is denied, so home must still be in front and no chooser opened.
        assertArrayEquals(STORAGE, answerPermissions(host, false));
        assertTrue(host.front() == home);

        host.tap(R.id.llCompress);
        // The same tile after a grant goes on to the chooser.
        answerPermissions(host, true);
        Activity chooser = host.runUntilFront(SelectVideoItemActivity.class, 5000);
        // The chooser learns which tool it serves from the activityAddress extra.
        assertEquals("Compress", chooser.getIntent().getStringExtra("activityAddress"));
    }

    @Test
    public void eachTileOpensItsOwnScreen() {
        host.grantStorage();
        host.home();
        // Twenty tiles, matched by index to the twenty names below; the second panel's tiles open
        // the same tools as the first, and both llOutput and myCreation open My Creations.
        int[] tiles = {R.id.llToVideo, R.id.llSplit, R.id.llCut, R.id.llSpeed, R.id.llReverse, R.id.llMute,
                R.id.llGif, R.id.llVolume, R.id.llMerge, R.id.llRotate, R.id.llCrop, R.id.llToImage, R.id.llToMp3,
                R.id.llCompressSecond, R.id.llToVideoSecond, R.id.llSplitSecond, R.id.llTrimSecond,
                R.id.llSpeedSecond, R.id.llOutput, R.id.myCreation};
        List<String> opened = new ArrayList<>();
        for (int tile : tiles) {
            host.tap(tile);
            Activity screen = host.front();
            // Chooser screens are told apart by their tool extra, all others by class name.
            opened.add(screen instanceof SelectVideoItemActivity
                    ? screen.getIntent().getStringExtra("activityAddress") : screen.getClass().getSimpleName());
            // Home has to be back in front before the next tap, or that tap would land on the
            // closing screen.
            screen.finish();
            host.runUntilFront(MainActivity.class, 5000);
        }
        assertEquals(Arrays.asList("ToVideo", "Split", "Cut", "Speed", "Reverse", "Mute", "GIF", "Volume",
                "Merge", "Rotate", "Crop", "ToImages", "Convert", "Compress", "ToVideo", "Split", "Cut", "Speed",
                GeneratedMedia.class.getSimpleName(), GeneratedMedia.class.getSimpleName()), opened);
    }

    @Test
    public void aSecondTapWithinASecondIsIgnored() {
        host.grantStorage();
        MainActivity home = host.home();
        // Views are clicked directly, so the only time between the two taps is the 600 ms run,
        // inside the one-second guard.
        home.findViewById(R.id.llMute).performClick();
        host.run(Duration.ofMillis(600));
        home.findViewById(R.id.llMute).performClick();
        host.run(Duration.ofMillis(100));
        // host.shown holds simple class names of shown screens; exactly one chooser means the
        // second tap did nothing.
        assertEquals(1, host.shown.stream().filter("SelectVideoItemActivity"::equals).count());
    }

    @Test
    public void moreToolsPanelBackAndTheExitDialog() {
        MainActivity home = host.home();
        View first = home.findViewById(R.id.layoutFirst);
        View second = home.findViewById(R.id.layoutSecond);
        // More Tools swaps the first panel for the second.
        host.tap(R.id.moreTools);
        assertEquals(View.GONE, first.getVisibility());
        assertEquals(View.VISIBLE, second.getVisibility());

        DrawerLayout drawer = home.findViewById(R.id.drawerLayout);
        // Opened without animation, so the drawer is open at once.
        drawer.openDrawer(GravityCompat.START, false);
        // Back with the drawer open closes the drawer (its slide runs on drawing) and leaves the panels.
        host.pressBack();
        assertEquals(View.GONE, first.getVisibility());
        // Closed without animation, so the next Back reaches the activity and not the drawer.
        drawer.closeDrawer(GravityCompat.START, false);

        host.pressBack();
        // With the drawer shut, Back on the second panel brings the first panel back and shows no
        // dialog yet.
        assertEquals(View.VISIBLE, first.getVisibility());
        assertEquals(View.GONE, second.getVisibility());
        assertNull(ShadowDialog.getLatestDialog());

        host.pressBack();
        // Back on the first panel is what raises the exit dialog.
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        // The negative button only dismisses; home keeps running.
        exit.findViewById(R.id.btn_negative).performClick();
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());

        host.pressBack();
        exit = ShadowDialog.getLatestDialog();
        // The positive button finishes home.
        exit.findViewById(R.id.btn_positive).performClick();
        assertTrue(home.isFinishing());
    }

    @Test
    public void shareRowOffersTheAppThroughAChooser() {
        host.home();
        host.tap(R.id.share);
        // The only outside intent is a chooser that wraps the send intent.
        Intent chooser = host.external.get(0);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals("Video Compressor", send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Hey, Download Video Compressor for Android: "
                + "http://play.google.com/store/apps/details?id=com.zi.merger.videocompressor",
                send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void storeRowsOpenTheStoreAppOrElseTheWebPage() {
        // A device with a browser and a store app; starting an intent that nothing takes throws.
        shadowOf(host.app()).checkActivities(true);
        ShadowPackageManager pm = shadowOf(host.app().getPackageManager());
        ComponentName browser = new ComponentName("com.example.browser", "com.example.browser.Browser");
        ComponentName store = new ComponentName("com.example.store", "com.example.store.Store");
        // Two fake apps: the browser takes http view intents, the store takes market ones.
        for (ComponentName app : new ComponentName[]{browser, store}) {
            pm.addActivityIfNotPresent(app);
            IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
            filter.addCategory(Intent.CATEGORY_DEFAULT);
            // A reference comparison is enough here, since the loop walks these same two objects.
            filter.addDataScheme(app == browser ? "http" : "market");
            pm.addIntentFilterForActivity(app, filter);
        }
        host.home();
        int[] rows = {R.id.rating, R.id.more, R.id.drawer_mp3_cutter, R.id.drawer_video_maker,
                R.id.drawer_gallery_lock, R.id.drawer_recover_deleted};
        // First round: every row resolves to the store, giving the six market addresses.
        for (int row : rows) {
            host.tap(row);
        }
        // Without the store the market intent can't start, so the second round shows each row
        // falling back to its web address; a failed market attempt adds nothing to host.external.
        pm.removeActivity(store);
        for (int row : rows) {
            host.tap(row);
        }
        List<String> opened = new ArrayList<>();
        for (Intent intent : host.external) {
            assertEquals(Intent.ACTION_VIEW, intent.getAction());
            opened.add(intent.getDataString());
        }
        // Twelve intents in tap order: six market addresses, then the same six rows as web pages.
        assertEquals(Arrays.asList(
                "market://details?id=com.zi.merger.videocompressor",
                "market://search?q=pub:Sample Studio",
                "market://details?id=com.zi.mp3cutter.ringtone.merger",
                "market://details?id=com.zi.photo.videomaker.videoeditor",
                "market://details?id=com.zi.gallerylock.privacy",
                "market://details?id=com.zi.wapp.delete",
                "http://play.google.com/store/apps/details?id=com.zi.merger.videocompressor",
                "http://play.google.com/store/apps/developer?id=Sample Studio",
                "http://play.google.com/store/apps/details?id=com.zi.mp3cutter.ringtone.merger",
                "http://play.google.com/store/apps/details?id=com.zi.photo.videomaker.videoeditor",
                "http://play.google.com/store/apps/details?id=com.zi.gallerylock.privacy",
                "http://play.google.com/store/apps/details?id=com.zi.wapp.delete"), opened);
    }

    @Test
    public void privacyRowLoadsThePolicyAddressFromItsSetting() {
        host.home();
        host.tap(R.id.privacy);
        MyCustomWebView policy = host.runUntilFront(MyCustomWebView.class, 5000);
        WebView web = policy.findViewById(R.id.webView);
        // The loaded address is compared with the string resource, so changing the setting changes
        // the expected value.
        assertEquals(policy.getString(R.string.privacy_policy_url), shadowOf(web).getLastLoadedUrl());
    }
}
