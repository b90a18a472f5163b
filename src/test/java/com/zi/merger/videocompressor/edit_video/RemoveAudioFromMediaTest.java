package com.zi.merger.videocompressor.edit_video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.zi.merger.videocompressor.R;
import com.zi.merger.videocompressor.TestMedia;
import com.zi.merger.videocompressor.utilities.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class RemoveAudioFromMediaTest {
    private final ToolRun run = new ToolRun();

    @Test
    public void theOutputHasNoSound() {
        File output = run.savedVideo(run.open(R.id.llMute, RemoveAudioFromMedia.class));

        assertEquals("video", MediaCheck.streams(output));
        assertEquals(4.0, Double.parseDouble(TestMedia.probe(output, "format=duration")), 0.1);
    }

    /** The name rule that Reverse, Rotate and Volume share. */
    @Test
    public void aNameAlreadyTakenIsRefused() throws IOException {
        new File(run.host.app().getDir(Constants.APP_ROOT_DIRECTORY, Context.MODE_PRIVATE), "taken.mp4").createNewFile();

        assertNull(ToolRun.saveAs(run.start(RemoveAudioFromMedia.class), "taken"));
        assertEquals("Sorry! video already exist with the same name", ShadowToast.getTextOfLatestToast());
    }
}
