/*
 * Checks the To Image tool: after seeking the player to 2000 ms, submit saves one JPEG in the
 * app's private images folder, and the Output button opens My Creations in image mode. small()
 * renders single frames with an ffmpeg process on the test machine as 32x24 grey pixels, and
 * difference() scores two of them. The saved image must be closer to the input's frame at 2 s than
 * to its frames at 0, 1 and 3 s.
 */
package com.zi.merger.videocompressor.edit_video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zi.merger.videocompressor.R;
import com.zi.merger.videocompressor.my_creation.GeneratedMedia;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GetFramesFromMediaTest {
    @Test
    public void savesTheFrameAtThePlayersPositionAsOneJpeg() {
        ToolRun run = new ToolRun();
        GetFramesFromMedia screen = run.open(R.id.llToImage, GetFramesFromMedia.class);
        // A seek in ms before saving; the saved frame must come from this point.
        screen.simpleExoPlayer.seekTo(2000);
        screen.findViewById(R.id.submit).performClick();

        // Exactly one file must be in the images folder after a single submit.
        File[] images = new File(run.host.app().getDir("Video Compressor", Context.MODE_PRIVATE), "images").listFiles();
        assertEquals(1, images.length);
        assertTrue(images[0].getName(), images[0].getName().matches("Image - .*\\.jpg"));
        assertEquals("Screenshot saved in My Creations", ShadowToast.getTextOfLatestToast());
        byte[] shot = small(images[0]);
        // Mean per-pixel gap to the input's frame 2 s in.
        double atTwo = difference(shot, small(run.input, "-ss", "2"));
        for (String other : new String[]{"0", "1", "3"}) {
            // Each other time must differ more, so the shot came from 2 s and not from the start.
            assertTrue(atTwo < difference(shot, small(run.input, "-ss", other)));
        }

        screen.findViewById(R.id.output).performClick();
        GeneratedMedia outputs = run.host.runUntilFront(GeneratedMedia.class, 10000);
        // GeneratedMedia is opened with images set to true.
        assertTrue(outputs.getIntent().getBooleanExtra("images", false));
    }

    /** The first frame of the file (after the given input options) as 32x24 grey pixels. */
    private static byte[] small(File file, String... before) {
        // -nostdin keeps ffmpeg from reading standard input, and -v error limits its log to
        // errors.
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-v", "error"));
        // Options placed before -i apply to the input, so -ss seeks before decoding.
        command.addAll(Arrays.asList(before));
        // One frame, scaled to 32x24 and written raw as 8-bit grey to standard output: 768 bytes.
        command.addAll(Arrays.asList("-i", file.getPath(), "-frames:v", "1", "-vf", "scale=32:24",
                "-f", "rawvideo", "-pix_fmt", "gray", "-"));
        try {
            Process process = new ProcessBuilder(command).start();
            // Standard output is read to its end before waitFor, so a full pipe cannot stall the
            // process.
            byte[] pixels = process.getInputStream().readAllBytes();
            process.waitFor();
            return pixels;
        } catch (Exception e) {
            // Any failure to run ffmpeg fails the test.
            throw new AssertionError(e);
        }
    }

    private static double difference(byte[] a, byte[] b) {
        long sum = 0;
        for (int i = 0; i < a.length; i++) {
            // & 0xff turns each signed byte into 0 to 255 before subtracting; for example, byte -1
            // becomes 255.
            sum += Math.abs((a[i] & 0xff) - (b[i] & 0xff));
        }
        // Mean absolute difference per pixel, from 0 to 255; b must be at least as long as a.
        return (double) sum / a.length;
    }
}
