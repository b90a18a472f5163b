/*
 * Feeds three output file names through ShareTextManager.getShareTextByActivity, with an empty
 * second argument, and checks each full share text: a sentence for the tool, then a newline and
 * the store link.
 */
package com.zi.merger.videocompressor.utilities;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** An output's share text comes from the tool's prefix in its file name. */
@RunWith(RobolectricTestRunner.class)
public class ShareTextManagerTest {
    @Test
    public void mergedAndExtractedAudioOutputsGetTheirOwnText() {
        Context context = RuntimeEnvironment.getApplication();
        String store = "\nhttp://play.google.com/store/apps/details?id=com.zi.merger.videocompressor";
        String[][] cases = {
                {"Change Audio - 01-Jan-2024.mp4", "Change audio of video using Video Compressor"},
                {"Audio - 01-Jan-2024.mp3", "Extract audio from video using Video Compressor"},
                {"holiday.mp4", "Compress video using Video Compressor"},
        };
        for (String[] c : cases) {
            // The file name is the assertion message, so a failure names its case; a name with no
            // known prefix, such as holiday.mp4, expects the compress text.
            assertEquals(c[0], c[1] + store, ShareTextManager.getShareTextByActivity(context, "", c[0]));
        }
    }
}
