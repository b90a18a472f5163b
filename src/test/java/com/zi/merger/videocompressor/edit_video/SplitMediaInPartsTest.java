/*
 * Tests for Split. A cut set on the bar yields two mp4 parts named after the chosen name, whose
 * lengths add up to the clip's. Done leads to the parts screen, which can play either part, and
 * Home from there returns to MainActivity. The bar's range and labels follow the clip's 4 s. Both
 * the whole name and the part names are checked against files already in the app's folder. write()
 * makes empty files to take names, and seconds() reads a file's duration with ffprobe.
 */
package com.zi.merger.videocompressor.edit_video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.warkiz.widget.IndicatorSeekBar;
import com.zi.merger.videocompressor.R;
import com.zi.merger.videocompressor.TestMedia;
import com.zi.merger.videocompressor.main_operation.EditingMedia;
import com.zi.merger.videocompressor.main_ui.MainActivity;
import com.zi.merger.videocompressor.video_player.GeneratedMediaVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class SplitMediaInPartsTest {
    @Test
    public void splitsAVideoInTwoWhereTheBarIsSet() {
        ToolRun run = new ToolRun();
        SplitMediaInParts screen = run.open(R.id.llSplit, SplitMediaInParts.class);
        ((IndicatorSeekBar) screen.findViewById(R.id.rangeBar)).setProgress(3);
        screen.findViewById(R.id.submit).performClick();
        ToolRun.name("halves");

        // finishedRun waits up to 60 s for the run's button to read Done.
        EditingMedia editing = run.finishedRun();
        File first = new File(editing.getIntent().getStringExtra("outputVideoPath"));
        File second = new File(editing.getIntent().getStringExtra("outputVideo2Path"));
        assertEquals("halves part-1.mp4", first.getName());
        assertEquals("halves part-2.mp4", second.getName());
        assertEquals(3, seconds(first), 0.1);
        // The parts must add up to the input within 0.1 s, so the second part is about 4 − 3 = 1
        // s.
        assertEquals(seconds(run.input), seconds(first) + seconds(second), 0.1);
        // ffprobe lists one codec type per line: both parts keep picture and sound.
        assertEquals("video\naudio", TestMedia.probe(second, "stream=codec_type"));

        editing.findViewById(R.id.cancel).performClick();
        ViewPartsOfSplitMedia parts = run.host.runUntilFront(ViewPartsOfSplitMedia.class, 10000);
        assertEquals("halves part-1", ((TextView) parts.findViewById(R.id.name)).getText().toString());
        assertEquals("halves part-2", ((TextView) parts.findViewById(R.id.name2)).getText().toString());
        parts.findViewById(R.id.play2).performClick();
        GeneratedMediaVideoPlayer player = run.host.runUntilFront(GeneratedMediaVideoPlayer.class, 10000);
        assertEquals(second.getPath(), player.getIntent().getStringExtra("videoPath"));
        // Back in the player returns to the parts; home there closes every screen of the run.
        run.host.pressBack();
        run.host.runUntilFront(ViewPartsOfSplitMedia.class, 10000);
        // Home is sent to the parts screen, which is in front again after Back from the player.
        parts.onOptionsItemSelected(new RoboMenuItem(R.id.action_home));
        run.host.runUntilFront(MainActivity.class, 20000);
    }

    @Test
    public void theBarSetsTheCutAndATakenNameIsRefused() {
        ToolRun run = new ToolRun();
        SplitMediaInParts screen = run.start(SplitMediaInParts.class);
        IndicatorSeekBar bar = screen.findViewById(R.id.rangeBar);
        assertEquals(4, bar.getMax());
        bar.setProgress(1);
        // At progress 1 on the 4 s clip, the labels read 00:01 and 00:03: 1 s before the cut and 4
        // − 1 = 3 s after it.
        assertEquals("00:01", ((TextView) screen.findViewById(R.id.cutStartTime)).getText().toString());
        assertEquals("00:03", ((TextView) screen.findViewById(R.id.cutEndTime)).getText().toString());

        File folder = run.host.app().getDir("Video Compressor", Context.MODE_PRIVATE);
        write(new File(folder, "taken.mp4"));
        screen.findViewById(R.id.submit).performClick();
        ToolRun.name("taken");
        // The name "taken" collides with the whole file taken.mp4.
        assertEquals("Sorry! video already exist with the same name", ShadowToast.getTextOfLatestToast());

        // Only the second part's name is taken here, and the name "used" is still refused, with a
        // different message.
        write(new File(folder, "used part-2.mp4"));
        screen.findViewById(R.id.submit).performClick();
        Dialog first = ShadowDialog.getLatestDialog();
        ToolRun.name("used");
        assertEquals("Name is not valid", ShadowToast.getTextOfLatestToast());
        // A refused part name brings up a new name dialog, which is still showing.
        assertNotSame(first, ShadowDialog.getLatestDialog());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // After half a second of host time, no other screen has come to the front.
        run.host.run(Duration.ofMillis(500));
        assertSame(screen, run.host.front());
    }

    private static void write(File file) {
        try {
            // An empty file is enough to take a name.
            new FileOutputStream(file).close();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static double seconds(File file) {
        return Double.parseDouble(TestMedia.probe(file, "format=duration"));
    }
}
