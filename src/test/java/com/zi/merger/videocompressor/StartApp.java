package com.zi.merger.videocompressor;

import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.zi.merger.videocompressor.main_ui.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.time.Duration;

import update_server.UpdateServer;

/**
 * The start command (README): runs the app under Robolectric as the device would. Without a file it
 * opens the LAUNCHER activity; with -Dopen=FILE it delivers ACTION_VIEW for that file with its MIME
 * type, as "open with" from another app. Each activity that comes to the front is printed and saved
 * as a PNG under target/screens.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        UpdateServer server = new UpdateServer(0, 1);
        server.start();
        // The update server's host is this machine: reached through a proxy setting, outside the app's code.
        System.setProperty("http.proxyHost", "localhost");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        File screens = new File("target/screens");
        File[] old = screens.listFiles();
        for (int i = 0; old != null && i < old.length; i++) {
            old[i].delete();
        }
        AppHost host = new AppHost(screens);
        String open = System.getProperty("open", "");
        if (open.isEmpty()) {
            host.start(new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setClass(host.app(), LauncherActivity.class));
        } else {
            File file = new File(open).getAbsoluteFile();
            String extension = MimeTypeMap.getFileExtensionFromUrl(file.getName());
            String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase());
            Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(file), type);
            view.setClassName(host.app(), host.app().getPackageManager().resolveActivity(view, 0).activityInfo.name);
            host.start(view);
        }
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            host.run(Duration.ofMillis(500));
            Thread.sleep(100);
        }
        server.stop();
        System.out.println("shown: " + host.shown);
    }
}
