/*
 * Runs EditingMedia through AppHost with the extras the tool screens send: the activity label, the
 * length in seconds, the output name and path, and the ffmpeg argument list. Most tests feed a
 * 4-second clip that ffmpeg reads in real time, so the run lasts long enough to watch progress,
 * minimize and cancel. One run is given a missing input so that it fails. Results are judged from
 * the screen's widgets, the progress notification, toasts, ffprobe of the output, and whether the
 * output path is stored in the app database.
 */
package com.zi.merger.videocompressor.main_operation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.widget.Button;
import android.widget.ProgressBar;

import androidx.lifecycle.MutableLiveData;
import androidx.room.Room;

import com.zi.merger.videocompressor.AppHost;
import com.zi.merger.videocompressor.R;
import com.zi.merger.videocompressor.TestMedia;
import com.zi.merger.videocompressor.choose_model.SelectVideoItemModel;
import com.zi.merger.videocompressor.main_app_database.MainAppDatabase;
import com.zi.merger.videocompressor.utilities.Constants;
import com.zi.merger.videocompressor.view_model.SelectAudioItemViewModel;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;
import java.util.TimeZone;

/** EditingMedia started as the tool screens start it, on a run that ffmpeg reads in real time (-re) so that it lasts. */
@RunWith(RobolectricTestRunner.class)
public class EditingMediaTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final AppHost host = new AppHost(null);
    /**
     * The output goes into the app-private directory named by Constants.APP_ROOT_DIRECTORY, and
     * registered() looks for this exact path.
     */
    private final File output = new File(host.app().getDir(Constants.APP_ROOT_DIRECTORY, Context.MODE_PRIVATE), "Mute - test.mp4");

    /**
     * videoLengthInSec is 4 for every run started here, which matches the 4-second clip made by
     * startRealTimeRun.
     */
    private EditingMedia start(String... cmd) {
        return host.start(new Intent(host.app(), EditingMedia.class)
                .putExtra("activity", "Mute")
                .putExtra("videoLengthInSec", 4)
                .putExtra("outputVideoName", "Mute - test")
                .putExtra("outputVideoPath", output.getPath())
                .putExtra("cmd", cmd));
    }

    private EditingMedia startRealTimeRun() {
        File input = TestMedia.video(new File(folder.getRoot(), "in.mp4"), 4);
        // -an drops audio, so the output has only a video stream, which
        // theBarFollowsTheRunUntilDone probes for.
        return start("-re", "-i", input.getPath(), "-an", output.getPath());
    }

    /**
     * Looks for a descendant process of the test JVM whose command ends in ffmpeg, to tell whether
     * cancelling stopped the run.
     */
    private static boolean ffmpegRunning() {
        return ProcessHandle.current().descendants().anyMatch(p -> p.info().command().orElse("").endsWith("ffmpeg"));
    }

    private boolean registered() {
        // A new Room handle on the same db file reads what EditingMedia stored;
        // allowMainThreadQueries permits the query on the test thread.
        MainAppDatabase db = Room.databaseBuilder(host.app(), MainAppDatabase.class, "db").allowMainThreadQueries().build();
        for (SelectVideoItemModel video : db.getItemDAO().getAllVideos()) {
            if (video.getFilePath().equals(output.getPath())) {
                return true;
            }
        }
        return false;
    }

    @Test
    public void theBarFollowsTheRunUntilDone() {
        EditingMedia editing = startRealTimeRun();
        ProgressBar bar = editing.findViewById(R.id.progress);
        Button cancel = editing.findViewById(R.id.cancel);
        Set<Integer> seen = new HashSet<>();
        // Each pass records the bar's current value until the cancel button reads Done, so the set
        // holds the progress seen along the way.
        host.runUntil(() -> {
            seen.add(bar.getProgress());
            return cancel.getText().toString().equals("Done");
        }, 20000);

        // A value strictly between 0 and 100 shows the bar moved during the run instead of only
        // jumping at the end; the set's text is the failure message.
        assertTrue(seen.toString(), seen.stream().anyMatch(p -> p > 0 && p < 100));
        assertEquals(100, bar.getProgress());
        assertEquals("video", TestMedia.probe(output, "stream=codec_type"));
        assertTrue(registered());
    }

    @Test
    public void minimizeLeavesTheRunToAProgressNotification() {
        EditingMedia editing = startRealTimeRun();
        Button minimize = editing.findViewById(R.id.minimize);
        // Minimize starts disabled and must be enabled within 10 s of run time.
        assertFalse(minimize.isEnabled());
        host.run(Duration.ofSeconds(10));
        assertTrue(minimize.isEnabled());
        assertEquals("Minimize", minimize.getText().toString());

        minimize.performClick();
        host.run(Duration.ofMillis(100));
        // Once minimized, no activity is in front, so progress can only be seen in the
        // notification.
        assertNull(host.front());
        NotificationManager manager = (NotificationManager) host.app().getSystemService(Context.NOTIFICATION_SERVICE);
        Set<Integer> seen = new HashSet<>();
        host.runUntil(() -> {
            // Notification 111 must carry the tool name as its title and the output name as its
            // text.
            Notification notification = shadowOf(manager).getNotification(111);
            if (notification != null) {
                assertEquals("Mute", notification.extras.getString(Notification.EXTRA_TITLE));
                assertEquals("Mute - test", notification.extras.getString(Notification.EXTRA_TEXT));
                seen.add(notification.extras.getInt(Notification.EXTRA_PROGRESS));
            }
            // The loop ends on the success toast; after that, notification 111 must be gone and
            // the output file must exist.
            return "Operation Success".equals(ShadowToast.getTextOfLatestToast());
        }, 20000);

        assertTrue(seen.toString(), seen.stream().anyMatch(p -> p > 0));
        assertNull(shadowOf(manager).getNotification(111));
        assertTrue(output.exists());
    }

    @Test
    public void cancelEndsTheRun() {
        EditingMedia editing = startRealTimeRun();
        ProgressBar bar = editing.findViewById(R.id.progress);
        host.runUntil(() -> bar.getProgress() > 0, 10000);
        editing.findViewById(R.id.cancel).performClick();
        host.run(Duration.ofMillis(100));

        assertNull(host.front());
        // The ffmpeg child must disappear within 2 s of cancelling; the extra second gives any
        // late database write time to happen before checking that nothing was stored.
        host.runUntil(() -> !ffmpegRunning(), 2000);
        host.run(Duration.ofSeconds(1));
        assertFalse(registered());
    }

    @Test
    public void aFailedRunKeepsCancel() throws InterruptedException {
        EditingMedia editing = start("-i", new File(folder.getRoot(), "missing.mp4").getPath(), output.getPath());
        Button cancel = editing.findViewById(R.id.cancel);
        // ffmpeg fails at once on a missing input; then past the 4 s poll that would show Done
        Thread.sleep(1000);
        host.run(Duration.ofSeconds(5));

        // A failed run leaves the button reading Cancel and the bar at 0.
        assertEquals("Cancel", cancel.getText().toString());
        assertEquals(0, ((ProgressBar) editing.findViewById(R.id.progress)).getProgress());
        cancel.performClick();
        host.run(Duration.ofMillis(100));
        assertNull(host.front());
        // the closed screen's 4 s poll for Done stops
        host.run(Duration.ofSeconds(5));
        // No message with what 0 may remain queued on EditingMedia's static handler after the
        // screen closes.
        assertFalse(EditingMedia.handler.hasMessages(0));
    }

    /** In a time zone with an uncommon short name (Europe/Berlin, "CET"), finished runs are still listed. */
    @Test
    public void finishedRunsAreListedInAnyTimeZone() {
        // The default zone is process-wide, so it is saved here and restored in finally for later
        // tests.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            File input = TestMedia.video(new File(folder.getRoot(), "in.mp4"), 1);
            finished(start("-i", input.getPath(), "-an", output.getPath()));
            assertTrue(registered());

            // Convert's audio joins the audio chooser's list, published from the run's thread.
            SelectAudioItemViewModel.inputAudioDataSet = new MutableLiveData<>();
            // A new static LiveData and list make the Convert run publish into an empty list, so
            // its file is at index 0.
            SelectAudioItemViewModel.audioDataList = new ArrayList<>();
            File mp3 = new File(folder.getRoot(), "sound.mp3");
            finished(host.start(new Intent(host.app(), EditingMedia.class).putExtra("activity", "Convert").putExtra("videoLengthInSec", 1)
                    .putExtra("outputVideoName", "sound").putExtra("outputVideoPath", mp3.getPath())
                    .putExtra("cmd", new String[]{"-i", input.getPath(), "-vn", mp3.getPath()})));
            assertEquals(mp3.getPath(), SelectAudioItemViewModel.inputAudioDataSet.getValue().get(0).getFilePath());
        } finally {
            TimeZone.setDefault(zone);
            // Clears the static LiveData set above so later tests do not see it.
            SelectAudioItemViewModel.inputAudioDataSet = null;
        }
    }

    /**
     * Waits up to 20 s for the cancel button to read Done, the screen's sign that a run completed.
     */
    private void finished(EditingMedia editing) {
        Button cancel = editing.findViewById(R.id.cancel);
        host.runUntil(() -> cancel.getText().toString().equals("Done"), 20000);
    }
}
