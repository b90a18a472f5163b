/*
 * Checks the To MP3 tool end to end and at its naming step. The first test saves from the screen,
 * expects the generated-audio player on an MP3 in the app's private mp3 folder, probes that file's
 * codec and length with TestMedia, and then follows Home back to the main screen. The second calls
 * ToolRun.saveAs twice on one screen: with a free name it must create the folder and return an
 * editing intent, and after a file with that name exists it must return null with a toast.
 */
package com.zi.merger.videocompressor.edit_audio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.zi.merger.videocompressor.R;
import com.zi.merger.videocompressor.TestMedia;
import com.zi.merger.videocompressor.audio_player.GeneratedAudioPlayer;
import com.zi.merger.videocompressor.edit_video.ToolRun;
import com.zi.merger.videocompressor.main_ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class ExtractAudioFromMediaTest {
    @Test
    public void theVideosSoundBecomesAnMp3InTheMp3Folder() {
        ToolRun run = new ToolRun();
        // run.save returns the activity shown after saving, which must be the audio player.
        Activity viewer = run.save(run.open(R.id.llToMp3, ExtractAudioFromMedia.class));
        assertEquals(GeneratedAudioPlayer.class, viewer.getClass());
        // The player gets the output file's path in its audioPath extra.
        File mp3 = new File(viewer.getIntent().getStringExtra("audioPath"));
        assertEquals(new File(run.host.app().getDir("Video Compressor", Context.MODE_PRIVATE), "mp3"), mp3.getParentFile());
        assertEquals("mp3", TestMedia.probe(mp3, "stream=codec_name"));
        // The output lasts 4 s, within 0.1 s.
        assertEquals(4, Double.parseDouble(TestMedia.probe(mp3, "format=duration")), 0.1);

        // Home in the player closes the editing run, the screen and the chooser.
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.action_home));
        // Waits, with a limit of 5000, for MainActivity to come to the front.
        run.host.runUntil(() -> run.host.front() instanceof MainActivity, 5000);
    }

    @Test
    public void makesItsFolderAndRefusesANameTakenThere() throws Exception {
        ToolRun run = new ToolRun();
        File mp3s = new File(run.host.app().getDir("Video Compressor", Context.MODE_PRIVATE), "mp3");
        // The mp3 folder is absent before the first save, so its creation is what gets tested.
        assertFalse(mp3s.exists());
        ExtractAudioFromMedia screen = run.start(ExtractAudioFromMedia.class);
        // saveAs returns the editing intent, whose outputVideoPath extra holds the MP3's path even
        // though the output is audio.
        Intent editing = ToolRun.saveAs(screen, "taken");
        assertEquals(new File(mp3s, "taken.mp3").getPath(), editing.getStringExtra("outputVideoPath"));
        assertTrue(mp3s.isDirectory());

        assertTrue(new File(mp3s, "taken.mp3").createNewFile());
        // Once taken.mp3 exists, saveAs gives null and a toast instead of an intent.
        assertNull(ToolRun.saveAs(screen, "taken"));
        assertEquals("Sorry! audio already exist with the same name", ShadowToast.getTextOfLatestToast());
    }
}
