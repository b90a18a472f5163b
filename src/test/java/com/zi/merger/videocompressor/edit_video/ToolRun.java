package com.zi.merger.videocompressor.edit_video;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zi.merger.videocompressor.AppHost;
import com.zi.merger.videocompressor.R;
import com.zi.merger.videocompressor.TestMedia;
import com.zi.merger.videocompressor.chooser_view.SelectVideoItemActivity;
import com.zi.merger.videocompressor.main_operation.EditingMedia;
import com.zi.merger.videocompressor.video_player.GeneratedMediaVideoPlayer;

import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/** One tool run as a user makes it: a home tile, the chooser's row, the tool's screen, its name dialog, EditingMedia, Done. */
public class ToolRun {
    public final AppHost host = new AppHost(null);
    /** A 4 s 320x240 clip with sound, where the chooser's scan finds it. */
    public final File input = TestMedia.video(new File(Environment.getExternalStorageDirectory(), "clip.mp4"), 4);

    /** Taps the home tile with storage granted; returns the chooser once it lists the videos. */
    public SelectVideoItemActivity chooser(int tile) {
        host.grantStorage();
        host.home().findViewById(tile).performClick();
        SelectVideoItemActivity chooser = host.runUntilFront(SelectVideoItemActivity.class, 5000);
        RecyclerView rows = chooser.findViewById(R.id.recyclerView);
        host.runUntil(() -> rows.getChildCount() > 0, 10000);
        host.run(Duration.ofSeconds(2)); // rows ignore taps within 1.5 s of the last one
        return chooser;
    }

    /** Taps the home tile and the first row in the chooser; returns the tool's screen. */
    public <T extends Activity> T open(int tile, Class<T> screen) {
        RecyclerView rows = chooser(tile).findViewById(R.id.recyclerView);
        rows.getChildAt(0).findViewById(R.id.layout).performClick();
        return host.runUntilFront(screen, 5000);
    }

    /** Opens the screen straight with the clip, as HandleMediaFromGallery does. */
    public <T extends Activity> T start(Class<T> screen) {
        return host.start(new Intent(host.app(), screen).putExtra("videoPath", input.getPath())
                .putExtra("videoName", input.getName()).putExtra("videoDuration", "00:04"));
    }

    /** Types the name into the name dialog in front and presses its Done. */
    public static void name(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.fileName)).setText(name);
        dialog.findViewById(R.id.submit).performClick();
    }

    /** Presses the screen's submit and, under the given name, the name dialog's; returns what it hands EditingMedia, or null. */
    public static Intent saveAs(Activity screen, String name) {
        screen.findViewById(R.id.submit).performClick();
        name(name);
        ShadowActivity.IntentForResult next = shadowOf(screen).getNextStartedActivityForResult();
        return next == null ? null : next.intent;
    }

    /** Waits for the editing run that the tool started to finish, when its cancel button turns to Done. */
    public EditingMedia finishedRun() {
        EditingMedia editing = host.runUntilFront(EditingMedia.class, 5000);
        TextView done = editing.findViewById(R.id.cancel);
        host.runUntil(() -> done.getText().toString().equals(editing.getString(R.string.done)), 60000);
        return editing;
    }

    /** Presses the screen's submit and the name dialog's, waits for EditingMedia's Done and presses it; returns the viewer. */
    public Activity save(Activity screen) {
        screen.findViewById(R.id.submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        EditingMedia editing = finishedRun();
        editing.findViewById(R.id.cancel).performClick();
        host.runUntil(() -> host.front() != editing, 5000);
        return host.front();
    }

    /** save(screen) for a tool whose Done opens the video player; returns the video it plays. */
    public File savedVideo(Activity screen) {
        Activity viewer = save(screen);
        if (!(viewer instanceof GeneratedMediaVideoPlayer)) {
            throw new AssertionError("Done opened " + viewer);
        }
        return new File(viewer.getIntent().getStringExtra("videoPath"));
    }
}
