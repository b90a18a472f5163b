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
    @Test
    public void reversesTheFramesAndTheSound() {
        ToolRun run = new ToolRun();
        ReverseMedia screen = run.tool(R.id.llReverse, ReverseMedia.class);
        screen.findViewById(R.id.submit).performClick();
        File output = run.save();

        assertEquals("video,audio", ToolRun.streams(output));
        // the output's first frame is the input's last (2 s at 25 fps)
        assertTrue(ToolRun.difference(ToolRun.frame(output, 0), ToolRun.frame(run.input, 49)) < 2);
        assertTrue(ToolRun.difference(ToolRun.frame(output, 0), ToolRun.frame(run.input, 0)) > 5);
    }

    @Test
    public void theMuteSwitchDropsTheSound() {
        ToolRun run = new ToolRun();
        ReverseMedia screen = run.tool(R.id.llReverse, ReverseMedia.class);
        ((LabeledSwitch) screen.findViewById(R.id.isMute)).setChecked(true);
        screen.findViewById(R.id.submit).performClick();
        File output = run.save();

        assertEquals("video", ToolRun.streams(output));
        assertTrue(ToolRun.difference(ToolRun.frame(output, 0), ToolRun.frame(run.input, 49)) < 2);
    }
}
