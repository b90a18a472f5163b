/*
 * Checks made by the tool screens before anything reaches EditingMedia. Compress, Trim and GIF
 * each refuse to save without a valid choice, showing a toast and opening no name dialog, and
 * Trim's Reset restores the whole range. GIF creates its gif folder when saving and refuses a name
 * already used there. refused() presses submit and checks the toast and that no dialog was shown;
 * range() sets the two bars.
 */
package com.zi.merger.videocompressor.edit_video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.SeekBar;

import com.zi.merger.videocompressor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** What the tool screens check before they hand a job to EditingMedia. */
@RunWith(RobolectricTestRunner.class)
public class ToolScreenRulesTest {
    @Test
    public void withoutAValidChoiceSaveSaysWhyAndOpensNoNameDialog() {
        ToolRun run = new ToolRun();
        // No resolution row is tapped, so Compress has no choice to save.
        refused(run.start(CompressSizeOfVideoMedia.class), "Please choose video resolution to compress");

        CutPartFromMedia trim = run.start(CutPartFromMedia.class);
        // An empty range, with start equal to end at 2 s, counts as end not after start.
        range(trim, 2, 2);
        refused(trim, "Please choose an end after the start");
        // Reset gives back the whole clip.
        trim.onOptionsItemSelected(new RoboMenuItem(R.id.reset));
        // Reset sets start back to 0 and end back to 4, the clip's length in seconds.
        assertEquals(0, ((SeekBar) trim.findViewById(R.id.startBar)).getProgress());
        assertEquals(4, ((SeekBar) trim.findViewById(R.id.endBar)).getProgress());

        CreateGifFromMedia gif = run.start(CreateGifFromMedia.class);
        // An end before the start (3 then 1) is refused with the same message.
        range(gif, 3, 1);
        refused(gif, "Please choose an end after the start");
    }

    @Test
    public void gifMakesItsFolderAndRefusesANameTakenThere() throws Exception {
        ToolRun run = new ToolRun();
        // The gif subfolder of the app's folder must not exist before the first save.
        File gifs = new File(run.host.app().getDir("Video Compressor", Context.MODE_PRIVATE), "gif");
        assertFalse(gifs.exists());
        CreateGifFromMedia gif = run.start(CreateGifFromMedia.class);
        Intent editing = ToolRun.saveAs(gif, "taken");
        // A free name gives gif/taken.gif as the output path, and the folder exists by the time
        // the job is handed on.
        assertEquals(new File(gifs, "taken.gif").getPath(), editing.getStringExtra("outputVideoPath"));
        assertTrue(gifs.isDirectory());

        assertTrue(new File(gifs, "taken.gif").createNewFile());
        // Once taken.gif exists, the same name starts nothing and shows the GIF-specific message.
        assertNull(ToolRun.saveAs(gif, "taken"));
        assertEquals("Sorry! GIF already exist with the same name", ShadowToast.getTextOfLatestToast());
    }

    private static void range(Activity screen, int start, int end) {
        ((SeekBar) screen.findViewById(R.id.startBar)).setProgress(start);
        ((SeekBar) screen.findViewById(R.id.endBar)).setProgress(end);
    }

    private static void refused(Activity screen, String why) {
        screen.findViewById(R.id.submit).performClick();
        assertEquals(why, ShadowToast.getTextOfLatestToast());
        // getLatestDialog is null only if no dialog was shown at all during the test.
        assertNull(ShadowDialog.getLatestDialog());
    }
}
