/*
 * Robolectric tests take the Merge tool through its real screens and then check the saved output
 * with ffprobe and ffmpeg. The screens are the video chooser or a received video, the audio
 * chooser, MergeMediaWithAudio, its name dialog and the editing run. JUnit builds a new instance
 * for each test, so each test gets its own ToolRun, with a fresh AppHost and the 4 s 320x240 clip
 * on external storage. merge() is the shared tail from the audio chooser to the saved file.
 * clickRow and row find list rows by their shown name, and frequency measures the pitch of the
 * output's sound so it can be compared with 880 Hz.
 */
package com.zi.merger.videocompressor.edit_video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Environment;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.zi.merger.videocompressor.AppHost;
import com.zi.merger.videocompressor.R;
import com.zi.merger.videocompressor.TestMedia;
import com.zi.merger.videocompressor.chooser_view.SelectAudioItemActivity;
import com.zi.merger.videocompressor.main_ui.HandleMediaFromGallery;
import com.zi.merger.videocompressor.main_ui.MainActivity;
import com.zi.merger.videocompressor.view_model.SelectAudioItemViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.time.Duration;

/** Merge: a video and a chosen audio file become one video with the video's picture and the audio's sound. */
@RunWith(RobolectricTestRunner.class)
public class MergeMediaWithAudioTest {
    /**
     * Created again for every test instance, so no host, activity or clip carries over between
     * tests.
     */
    private final ToolRun run = new ToolRun();
    private final AppHost host = run.host;
    private final File video = run.input;

    /**
     * Every test here reads external storage or the app's folder, so storage is granted before any
     * screen starts.
     */
    @Before
    public void setUp() {
        host.grantStorage();
        // The scans' results live in static fields: start each test as a fresh process does.
        SelectAudioItemViewModel.inputAudioDataSet = null;
    }

    @Test
    public void mergeTileGivesTheVideoTheChosenSound() {
        // An MP3 that the Convert tool made: the chooser finds it in the app's mp3 folder.
        TestMedia.audio(new File(host.app().getDir("Video Compressor", Context.MODE_PRIVATE), "mp3/tone.mp3"), 2);
        // chooser() waits until the video list has rows and two seconds have passed; clickRow then
        // waits for the row showing clip.mp4 and taps it, which leads on to the audio chooser.
        clickRow(run.chooser(R.id.llMerge).findViewById(R.id.recyclerView), "clip.mp4");
        File output = merge("tone.mp3");

        // The sound must sit within 40 Hz of 880. The picture and the 4 s length were already
        // checked inside merge().
        assertEquals(880, frequency(output), 40);
        // Home in the player closes every screen of the run, back to the home screen.
        host.front().onOptionsItemSelected(new RoboMenuItem(R.id.action_home));
        // Waits up to 20 s of host time for MainActivity to be in front; the test fails if it
        // never is.
        host.runUntilFront(MainActivity.class, 20000);
    }

    @Test
    public void mergeButtonOfAReceivedVideoGivesItTheChosenSound() {
        TestMedia.audio(new File(Environment.getExternalStorageDirectory(), "Music/tune.mp3"), 2);
        // Starts the gallery hand-off screen with the clip's path and name, as a video received
        // from outside the app.
        host.start(new Intent(host.app(), HandleMediaFromGallery.class)
                .putExtra("videoPath", video.getPath()).putExtra("videoName", video.getName()));
        host.tap(R.id.llMerge);
        File output = merge("tune.mp3");

        assertEquals(880, frequency(output), 40);
    }

    /**
     * Opens the audio chooser directly and checks Done without a choice, the search filter, and
     * which path reaches the Merge screen.
     */
    @Test
    public void audioChooserTakesTheTappedRowOfTheSearchedList() {
        File alpha = TestMedia.audio(new File(Environment.getExternalStorageDirectory(), "Music/alpha.mp3"), 1);
        // The app's mp3 folder is scanned after the storage: beta is the second row, the first after a search.
        File beta = TestMedia.audio(new File(host.app().getDir("Video Compressor", Context.MODE_PRIVATE), "mp3/beta.mp3"), 1);
        SelectAudioItemActivity audios = host.start(new Intent(host.app(), SelectAudioItemActivity.class).putExtra("activity", "Merge")
                .putExtra("videoPath", video.getPath()).putExtra("videoName", video.getName()).putExtra("videoDuration", "00:04"));
        RecyclerView list = audios.findViewById(R.id.recyclerView);
        // Both files are found only when the scan of storage and of the app's mp3 folder has
        // finished.
        host.runUntil(() -> row(list, alpha.getName()) != null && row(list, beta.getName()) != null, 20000);
        // Two more seconds of host time pass before any tap, as ToolRun.chooser allows for the
        // video list.
        host.run(Duration.ofSeconds(2));

        // Done with no row chosen must show a toast and leave the chooser in front.
        audios.onOptionsItemSelected(new RoboMenuItem(R.id.done));
        assertEquals("Please select an audio", ShadowToast.getTextOfLatestToast());
        assertEquals(audios, host.front());

        ((SearchView) audios.findViewById(R.id.searchView)).setQuery("bet", false);
        // setQuery with submit false filters as the user types; "bet" hides alpha, and the test
        // waits until its row is gone.
        host.runUntil(() -> row(list, alpha.getName()) == null, 20000);
        clickRow(list, beta.getName());
        audios.onOptionsItemSelected(new RoboMenuItem(R.id.done));
        // The chosen audio reaches the Merge screen as outputAudioPath, and the video path passes
        // through unchanged.
        MergeMediaWithAudio merge = host.runUntilFront(MergeMediaWithAudio.class, 20000);
        assertEquals(beta.getPath(), merge.getIntent().getStringExtra("outputAudioPath"));
        assertEquals(video.getPath(), merge.getIntent().getStringExtra("videoPath"));
    }

    @Test
    public void saveRefusesANameThatIsTaken() throws Exception {
        File audio = TestMedia.audio(new File(Environment.getExternalStorageDirectory(), "Music/tune.mp3"), 1);
        // An empty file is enough to take the name; only its name in the app's "Video Compressor"
        // folder counts.
        assertTrue(new File(host.app().getDir("Video Compressor", Context.MODE_PRIVATE), "Taken.mp4").createNewFile());
        MergeMediaWithAudio merge = host.start(new Intent(host.app(), MergeMediaWithAudio.class).putExtra("videoPath", video.getPath())
                .putExtra("videoName", video.getName()).putExtra("outputAudioPath", audio.getPath()).putExtra("audioName", audio.getName()));
        merge.findViewById(R.id.submit).performClick();
        // "Taken" matches the existing "Taken.mp4". After a second of host time, the refusal toast
        // shows and the Merge screen stays in front.
        ToolRun.name("Taken");
        host.run(Duration.ofSeconds(1));

        assertEquals("Sorry! video already exist with the same name", ShadowToast.getTextOfLatestToast());
        assertEquals(merge, host.front());
    }

    @Test
    public void leavingReleasesTheAudioPlayer() {
        File audio = TestMedia.audio(new File(Environment.getExternalStorageDirectory(), "Music/tune.mp3"), 1);
        MergeMediaWithAudio merge = host.start(new Intent(host.app(), MergeMediaWithAudio.class).putExtra("videoPath", video.getPath())
                .putExtra("videoName", video.getName()).putExtra("outputAudioPath", audio.getPath()).putExtra("audioName", audio.getName()));
        // The player is captured before leaving, because the check runs after the activity is
        // destroyed.
        MediaPlayer player = merge.mediaPlayer;
        host.pressBack();

        assertTrue(merge.isDestroyed());
        // END is the state a MediaPlayer enters after release(), so the screen must release its
        // player when it is destroyed by Back.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(player).getState());
    }

    /** From the audio chooser on: picks the audio, saves under the offered name, runs and opens the result. */
    private File merge(String audioName) {
        SelectAudioItemActivity audios = host.runUntilFront(SelectAudioItemActivity.class, 20000);
        clickRow(audios.findViewById(R.id.recyclerView), audioName);
        audios.onOptionsItemSelected(new RoboMenuItem(R.id.done));

        MergeMediaWithAudio merge = host.runUntilFront(MergeMediaWithAudio.class, 20000);
        // The Merge screen shows the chosen file's name, not its path.
        assertEquals(audioName, ((TextView) merge.findViewById(R.id.tvAudio)).getText().toString());
        // Submits, accepts the name the dialog offers, waits for the run to finish, presses Done
        // and requires the video player.
        File output = run.savedVideo(merge);
        // The picture keeps the clip's 320x240 size.
        assertEquals("320,240", TestMedia.probe(output, "stream=width,height", "-select_streams", "v:0"));
        // The output has the video's 4 s length within 0.3 s, even where the chosen audio is only
        // 2 s long.
        assertEquals(4.0, Double.parseDouble(TestMedia.probe(output, "format=duration")), 0.3);
        return output;
    }

    private void clickRow(RecyclerView list, String name) {
        // Rows are bound asynchronously after the scan, so the test waits up to 20 s for a row
        // with that name.
        host.runUntil(() -> row(list, name) != null, 20000);
        row(list, name).performClick();
    }

    /**
     * Only children attached to the RecyclerView are searched, so a row scrolled off screen counts
     * as absent. A match returns the row's R.id.layout view, which takes the click; no match
     * returns null.
     */
    private static View row(RecyclerView list, String name) {
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            TextView text = child.findViewById(R.id.name);
            // contentEquals compares against any CharSequence text; children with no name view are
            // skipped.
            if (text != null && name.contentEquals(text.getText())) {
                return child.findViewById(R.id.layout);
            }
        }
        return null;
    }

    /** The sound's pitch in Hz, from the zero crossings of its first channel. */
    private static double frequency(File file) {
        try {
            // ffmpeg decodes the first audio stream to mono at 8000 Hz as signed 16-bit
            // little-endian samples on stdout.
            Process process = new ProcessBuilder("ffmpeg", "-v", "error", "-i", file.getPath(), "-map", "0:a:0",
                    "-ac", "1", "-ar", "8000", "-f", "s16le", "-").start();
            byte[] pcm;
            try (InputStream in = process.getInputStream()) {
                pcm = in.readAllBytes();
            }
            process.waitFor();
            int crossings = 0;
            boolean negative = false;
            // Each sample takes two bytes; a trailing odd byte is ignored.
            for (int i = 0; i + 1 < pcm.length; i += 2) {
                // Low byte first, then the high byte shifted up; the cast to short keeps the sign,
                // which tells the side of zero.
                boolean now = (short) ((pcm[i + 1] << 8) | (pcm[i] & 0xff)) < 0;
                // The first sample only sets the starting side and is not counted as a crossing.
                if (i > 0 && now != negative) {
                    crossings++;
                }
                negative = now;
            }
            // Checked before the division, so an output with no sound fails with "no sound" rather
            // than dividing by zero.
            assertTrue("no sound", pcm.length > 0);
            // A tone crosses zero twice per period. For example, 4 s of sound gives 64000 bytes,
            // 32000 samples and 4.0 s; 7040 crossings give 3520 periods, and 3520 / 4 = 880 Hz.
            return crossings / 2.0 / (pcm.length / 2 / 8000.0);
        } catch (Exception e) {
            // Any failure of the process or the read turns into a test failure.
            throw new AssertionError(e);
        }
    }
}
