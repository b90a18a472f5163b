package com.zi.merger.videocompressor.edit_video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zi.merger.videocompressor.R;
import com.zi.merger.videocompressor.TestMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class RotateMediaDisplayTest {
    @Test
    public void ninetyDegreesSwapsWidthAndHeight() {
        ToolRun run = new ToolRun();
        RotateMediaDisplay screen = run.tool(R.id.llRotate, RotateMediaDisplay.class);
        screen.findViewById(R.id.degree90).performClick();
        screen.findViewById(R.id.submit).performClick();
        File output = run.save();

        assertEquals("240,320", TestMedia.probe(output, "stream=width,height", "-select_streams", "v:0"));
    }

    @Test
    public void savingWithoutAnAngleIsRefused() {
        ToolRun run = new ToolRun();
        RotateMediaDisplay screen = run.tool(R.id.llRotate, RotateMediaDisplay.class);
        screen.findViewById(R.id.submit).performClick();

        assertEquals("Please select rotation degree first", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
    }
}
