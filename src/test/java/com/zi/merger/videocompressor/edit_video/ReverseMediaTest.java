/*
 * Tests for Reverse on the 4 s 25 fps clip. The saved output starts with the input's last frame
 * (index 99) and keeps both streams, unless the mute switch is on, in which case only the video
 * stream remains. Frames are compared as 64x64 grey images by mean absolute difference.
 */
package com.zi.merger.videocompressor.edit_video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.github.angads25.toggle.widget.LabeledSwitch;
import com.zi.merger.videocompressor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ReverseMediaTest {
    private final ToolRun run = new ToolRun();

    @Test
    public void reversesTheFramesAndTheSound() {
        File output = run.savedVideo(run.open(R.id.llReverse, ReverseMedia.class));

        assertEquals("video,audio", MediaCheck.streams(output));
        // the output's first frame is the input's last (4 s at 25 fps)
        assertTrue(MediaCheck.difference(MediaCheck.frame(output, 0), MediaCheck.frame(run.input, 99)) < 2);
        // Shows that the input's first and last frames really differ, so the match with frame 99
        // cannot be due to a still picture.
        assertTrue(MediaCheck.difference(MediaCheck.frame(output, 0), MediaCheck.frame(run.input, 0)) > 5);
    }

    @Test
    public void theMuteSwitchDropsTheSound() {
        ReverseMedia screen = run.open(R.id.llReverse, ReverseMedia.class);
        ((LabeledSwitch) screen.findViewById(R.id.isMute)).setChecked(true);
        File output = run.savedVideo(screen);

        assertEquals("video", MediaCheck.streams(output));
        assertTrue(MediaCheck.difference(MediaCheck.frame(output, 0), MediaCheck.frame(run.input, 99)) < 2);
    }
}
