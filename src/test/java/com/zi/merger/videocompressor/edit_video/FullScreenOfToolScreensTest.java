/*
 * Opens each of the seven tool screens in turn on one ToolRun, enters full screen, and checks the
 * action bar and view visibility before and after two presses of Back.
 */
package com.zi.merger.videocompressor.edit_video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.zi.merger.videocompressor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

/** ToVideo, Split, ToImages, Reverse, Mute, Rotate and Volume: full screen leaves only the player, and Back leaves full screen before the screen. */
@RunWith(RobolectricTestRunner.class)
public class FullScreenOfToolScreensTest {
    /**
     * Views that full screen must set to GONE and the first Back must make visible again; the
     * player layout is checked on its own.
     */
    private static final int[] HIDDEN = {R.id.scrollView, R.id.appBarLayout, R.id.bannerAdView, R.id.nativeAdView};

    @Test
    public void fullScreenHidesAllButThePlayerAndBackRestoresIt() {
        ToolRun run = new ToolRun();
        for (Class<? extends AppCompatActivity> tool : Arrays.asList(
                ConvertMediaToAnotherFormat.class, SplitMediaInParts.class, GetFramesFromMedia.class, ReverseMedia.class,
                RemoveAudioFromMedia.class, RotateMediaDisplay.class, VolumeIncreaseAndDecreaseOfMedia.class)) {
            AppCompatActivity screen = run.start(tool);
            screen.findViewById(R.id.fullscreen).performClick();
            // The tool's simple name is the assertion message, so a failure names the screen.
            assertFalse(tool.getSimpleName(), screen.getSupportActionBar().isShowing());
            for (int id : HIDDEN) {
                assertEquals(tool.getSimpleName(), View.GONE, screen.findViewById(id).getVisibility());
            }
            // Only the player layout stays visible in full screen.
            assertEquals(View.VISIBLE, screen.findViewById(R.id.videoPlayerLayout).getVisibility());

            run.host.pressBack();
            // The first Back only leaves full screen, and the screen keeps running.
            assertFalse(screen.isFinishing());
            assertTrue(screen.getSupportActionBar().isShowing());
            for (int id : HIDDEN) {
                assertEquals(tool.getSimpleName(), View.VISIBLE, screen.findViewById(id).getVisibility());
            }
            run.host.pressBack();
            // The second Back finishes the screen before the loop starts the next tool.
            assertTrue(screen.isFinishing());
        }
    }
}
