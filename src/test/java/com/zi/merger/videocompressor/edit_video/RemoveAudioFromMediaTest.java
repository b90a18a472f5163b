/*
 * Tests for the Mute tool and for rules its screen shares with the other video tools. The saved
 * output has a video stream only and keeps the clip's length. A name already used in the app's
 * root folder is refused. A received video with no extension, in a folder whose name has a dot, is
 * saved as mp4 by seven tool screens. ToolRun supplies the host and the 4 s clip.
 */
package com.zi.merger.videocompressor.edit_video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.zi.merger.videocompressor.R;
import com.zi.merger.videocompressor.TestMedia;
import com.zi.merger.videocompressor.utilities.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class RemoveAudioFromMediaTest {
    private final ToolRun run = new ToolRun();

    @Test
    public void theOutputHasNoSound() {
        // open() taps the Mute tile and the first chooser row; savedVideo returns the file the
        // player is given.
        File output = run.savedVideo(run.open(R.id.llMute, RemoveAudioFromMedia.class));

        // streams() joins the codec types with commas, so "video" alone means no audio stream
        // remains.
        assertEquals("video", MediaCheck.streams(output));
        assertEquals(4.0, Double.parseDouble(TestMedia.probe(output, "format=duration")), 0.1);
    }

    /** The name rule that Reverse, Rotate and Volume share. */
    @Test
    public void aNameAlreadyTakenIsRefused() throws IOException {
        new File(run.host.app().getDir(Constants.APP_ROOT_DIRECTORY, Context.MODE_PRIVATE), "taken.mp4").createNewFile();

        // saveAs returns null when no activity was started for a result, that is, when no job
        // reached EditingMedia.
        assertNull(ToolRun.saveAs(run.start(RemoveAudioFromMedia.class), "taken"));
        assertEquals("Sorry! video already exist with the same name", ShadowToast.getTextOfLatestToast());
    }

    /** A received video whose name has no extension, in a folder with a dot: Mute and the other video tools save an mp4. */
    @Test
    public void aVideoWithoutExtensionIsSavedAsMp4() {
        File video = new File(run.input.getParentFile(), "My.Videos/clip");
        // Both steps must succeed: the folder is created and the clip is moved to My.Videos/clip.
        assertTrue(video.getParentFile().mkdirs() && run.input.renameTo(video));
        File folder = run.host.app().getDir(Constants.APP_ROOT_DIRECTORY, Context.MODE_PRIVATE);
        for (Class<? extends Activity> tool : Arrays.asList(RemoveAudioFromMedia.class, ReverseMedia.class, RotateMediaDisplay.class,
                VolumeIncreaseAndDecreaseOfMedia.class, MergeMediaWithAudio.class, SpeedUpAndDownOfMedia.class, SplitMediaInParts.class)) {
            Activity screen = run.host.start(new Intent(run.host.app(), tool).putExtra("videoPath", video.getPath()).putExtra("videoName", "clip"));
            // Only the Rotate screen has this angle button, and Rotate refuses to save without an
            // angle; the other screens skip it.
            View angle = screen.findViewById(R.id.degree90);
            if (angle != null) {
                angle.performClick();
            }
            File output = new File(ToolRun.saveAs(screen, "out").getStringExtra("outputVideoPath"));
            assertEquals(tool.getSimpleName(), folder, output.getParentFile());
            // The pattern allows Split's " part-1" suffix. The name must be "out" with ".mp4", so
            // an extension taken from the folder's dot would fail.
            assertTrue(output.getName(), output.getName().matches("out( part-1)?\\.mp4"));
        }
    }
}
