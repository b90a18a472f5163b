package com.zi.merger.videocompressor.edit_video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.zi.merger.videocompressor.R;
import com.zi.merger.videocompressor.TestMedia;
import com.zi.merger.videocompressor.chooser_view.SelectVideoItemActivity;
import com.zi.merger.videocompressor.utilities.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.time.Duration;

/** Mute, and the rules its screen shares with Reverse, Rotate and Volume. */
@RunWith(RobolectricTestRunner.class)
public class RemoveAudioFromMediaTest {
    private final ToolRun run = new ToolRun();

    @Test
    public void theOutputHasNoSound() {
        RemoveAudioFromMedia screen = run.tool(R.id.llMute, RemoveAudioFromMedia.class);
        screen.findViewById(R.id.submit).performClick();
        File output = run.save();

        assertEquals("video", ToolRun.streams(output));
        assertEquals(2.0, Double.parseDouble(TestMedia.probe(output, "format=duration")), 0.1);
    }

    @Test
    public void aNameAlreadyTakenIsRefused() throws IOException {
        new File(run.host.app().getDir(Constants.APP_ROOT_DIRECTORY, Context.MODE_PRIVATE), "taken.mp4").createNewFile();
        RemoveAudioFromMedia screen = run.tool(R.id.llMute, RemoveAudioFromMedia.class);
        screen.findViewById(R.id.submit).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.fileName)).setText("taken");
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        run.host.run(Duration.ofMillis(500));

        assertEquals("Sorry! video already exist with the same name", ShadowToast.getTextOfLatestToast());
        assertSame(screen, run.host.front());
    }

    @Test
    public void fullScreenHidesTheControlsUntilBack() {
        RemoveAudioFromMedia screen = run.tool(R.id.llMute, RemoveAudioFromMedia.class);
        screen.findViewById(R.id.fullscreen).performClick();
        assertEquals(View.GONE, screen.findViewById(R.id.scrollView).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.appBarLayout).getVisibility());

        run.host.pressBack();
        assertSame(screen, run.host.front());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.scrollView).getVisibility());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.appBarLayout).getVisibility());
        run.host.pressBack();
        assertTrue(run.host.front() instanceof SelectVideoItemActivity);
    }
}
