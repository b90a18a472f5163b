/*
 * Drives the volume tool through ToolRun: it opens the screen from the llVolume button, presses
 * the first volume's minus four times, saves, and compares the mean loudness of the saved video
 * with the input's, allowing 0.5 dB either way.
 */
package com.zi.merger.videocompressor.edit_video;

import static org.junit.Assert.assertEquals;

import com.zi.merger.videocompressor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class VolumeIncreaseAndDecreaseOfMediaTest {
    @Test
    public void stepsDownFromSevenToThreeTenthsOfTheLevel() {
        ToolRun run = new ToolRun();
        VolumeIncreaseAndDecreaseOfMedia screen = run.open(R.id.llVolume, VolumeIncreaseAndDecreaseOfMedia.class);
        // Four presses must land on a gain of 0.3 for the -10.5 dB check below to hold.
        for (int i = 0; i < 4; i++) {
            screen.findViewById(R.id.volume1Minus).performClick();
        }
        File output = run.savedVideo(screen);

        // a gain of 0.3 is 20 * log10(0.3) = -10.5 dB
        assertEquals(-10.5, MediaCheck.meanVolume(output) - MediaCheck.meanVolume(run.input), 0.5);
    }
}
