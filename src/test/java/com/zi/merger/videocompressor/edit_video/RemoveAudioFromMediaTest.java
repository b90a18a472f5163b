package com.zi.merger.videocompressor.edit_video;

import static org.junit.Assert.assertEquals;

import com.zi.merger.videocompressor.R;
import com.zi.merger.videocompressor.TestMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RemoveAudioFromMediaTest {
    @Test
    public void theOutputHasNoSound() {
        ToolRun run = new ToolRun();
        RemoveAudioFromMedia screen = run.tool(R.id.llMute, RemoveAudioFromMedia.class);
        screen.findViewById(R.id.submit).performClick();
        File output = run.save();

        assertEquals("video", ToolRun.streams(output));
        assertEquals(2.0, Double.parseDouble(TestMedia.probe(output, "format=duration")), 0.1);
    }
}
