/*
 * Tests for Rotate on the 320x240 clip. 90 and 270 degrees swap the output's size to 240x320, and
 * the first frame matches ffmpeg's clockwise or counterclockwise transpose of the input's first
 * frame. Saving with no angle chosen shows a toast and opens no name dialog.
 */
package com.zi.merger.videocompressor.edit_video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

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
    private final ToolRun run = new ToolRun();

    /**
     * angle is the view id of an angle button, not a number of degrees.
     */
    private File rotate(int angle) {
        RotateMediaDisplay screen = run.open(R.id.llRotate, RotateMediaDisplay.class);
        screen.findViewById(angle).performClick();
        return run.savedVideo(screen);
    }

    @Test
    public void ninetyDegreesTurnsThePictureClockwise() {
        File output = rotate(R.id.degree90);

        assertEquals("240,320", TestMedia.probe(output, "stream=width,height", "-select_streams", "v:0"));
        // A mean grey difference under 2 out of 255 leaves room for encoding loss only.
        assertTrue(MediaCheck.difference(MediaCheck.frame(output, 0), MediaCheck.frame(run.input, 0, "transpose=clock")) < 2);
    }

    @Test
    public void twoHundredSeventyDegreesTurnsItCounterclockwiseWithoutMirroring() {
        File output = rotate(R.id.degree270);

        assertEquals("240,320", TestMedia.probe(output, "stream=width,height", "-select_streams", "v:0"));
        // Compared with cclock, which turns without flipping, so a mirrored picture would fail
        // this check.
        assertTrue(MediaCheck.difference(MediaCheck.frame(output, 0), MediaCheck.frame(run.input, 0, "transpose=cclock")) < 2);
    }

    @Test
    public void savingWithoutAnAngleIsRefused() {
        run.start(RotateMediaDisplay.class).findViewById(R.id.submit).performClick();

        assertEquals("Please select rotation degree first", ShadowToast.getTextOfLatestToast());
        // No dialog was ever shown, so the refusal comes before the name dialog.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
