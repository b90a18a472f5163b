/*
 * Starts LauncherActivity against a local UpdateServer that answers with a chosen minimum version,
 * reached by pointing the JVM's HTTP proxy properties at the server. A minimum of 1 leads on to
 * MainActivity. A minimum of 2 brings up a non-cancelable update dialog whose button sends a store
 * VIEW intent. With -9 the splash stays up with no dialog. A stopped server also leads home. The
 * proxy properties are cleared, and any running server stopped, after each test.
 */
package com.zi.merger.videocompressor.main_ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;

import com.zi.merger.videocompressor.AppHost;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

import java.time.Duration;

import update_server.UpdateServer;

/** The splash asks the update server for data.minversion (the app's versionCode is 1). */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    private UpdateServer server;
    private final AppHost host = new AppHost(null);

    private void launch(int minVersion, boolean serverUp) throws Exception {
        server = new UpdateServer(0, minVersion);
        server.start();
        // The JVM-wide proxy properties send plain HTTP requests to the local server whatever host
        // the app asks for.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        // For the unreachable case the server is started only to obtain a port and then stopped,
        // so the proxy points at a closed port.
        if (!serverUp) {
            server.stop();
            server = null;
        }
        host.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(host.app(), LauncherActivity.class));
    }

    @After
    public void stopServer() {
        // The proxy properties are JVM-wide, so they are cleared even when the server was already
        // stopped.
        System.clearProperty("http.proxyHost");
        System.clearProperty("http.proxyPort");
        if (server != null) {
            server.stop();
        }
    }

    @Test
    public void upToDateAppOpensHomeAfterASecondAndLeavesTheSplash() throws Exception {
        long start = SystemClock.uptimeMillis();
        launch(1, true);
        LauncherActivity launcher = (LauncherActivity) host.front();
        host.runUntil(() -> host.shown.contains("MainActivity"), 20000);
        // At least one second of uptime must pass between launch and the home screen.
        assertTrue(SystemClock.uptimeMillis() - start >= 1000);
        assertTrue(launcher.isFinishing());
        // MainActivity opens Premium on top of itself.
        assertEquals("[LauncherActivity, MainActivity, Premium]", host.shown.toString());
    }

    @Test
    public void olderAppGetsTheUpdateDialogWhoseDownloadOpensTheStorePage() throws Exception {
        launch(2, true);
        host.runUntil(() -> ShadowAlertDialog.getLatestAlertDialog() != null, 20000);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ShadowAlertDialog shadow = org.robolectric.Shadows.shadowOf(dialog);
        assertEquals("New version available", shadow.getTitle().toString());
        assertEquals("Please update the app to keep using it.", shadow.getMessage().toString());
        // Not cancelable, so Back or an outside touch cannot dismiss the dialog.
        assertFalse(shadow.isCancelable());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The store intent is caught in host.external instead of being started, and the splash
        // stays in front.
        host.run(Duration.ofSeconds(2));
        assertEquals(1, host.external.size());
        assertEquals(Intent.ACTION_VIEW, host.external.get(0).getAction());
        assertEquals("http://play.google.com/store/apps/details?id=com.zi.merger.videocompressor",
                host.external.get(0).getDataString());
        assertTrue(host.front() instanceof LauncherActivity);
    }

    @Test
    public void maintenanceMarkerKeepsTheSplash() throws Exception {
        launch(-9, true);
        // Waits for a log under the tag Laucher, then runs 3 s more, to show that the splash stays
        // and no dialog appears.
        host.runUntil(() -> !ShadowLog.getLogsForTag("Laucher").isEmpty(), 20000);
        host.run(Duration.ofSeconds(3));
        assertTrue(host.front() instanceof LauncherActivity);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void unreachableServerOpensHome() throws Exception {
        // A minimum of 2 would ask for an update, but with the server down the app must go home
        // without a dialog.
        launch(2, false);
        host.runUntil(() -> host.shown.contains("MainActivity"), 20000);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
