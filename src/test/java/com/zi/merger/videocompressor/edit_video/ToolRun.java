package com.zi.merger.videocompressor.edit_video;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.Button;

import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.zi.merger.videocompressor.AppHost;
import com.zi.merger.videocompressor.R;
import com.zi.merger.videocompressor.TestMedia;
import com.zi.merger.videocompressor.chooser_view.SelectVideoItemActivity;
import com.zi.merger.videocompressor.main_operation.EditingMedia;
import com.zi.merger.videocompressor.main_ui.MainActivity;
import com.zi.merger.videocompressor.main_ui.Premium;
import com.zi.merger.videocompressor.video_player.GeneratedMediaVideoPlayer;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

/** A tool's whole run as a user makes it: home tile, chooser, the tool's screen, its name dialog, EditingMedia, Done. */
public final class ToolRun {
    public final AppHost host = new AppHost(null);
    /** The input: a short video with sound where the chooser's scan finds it. */
    public final File input = TestMedia.video(new File(Environment.getExternalStorageDirectory(), "clip.mp4"), 2);

    public ToolRun() {
        // A device has one Application per process; Robolectric makes one per test, but the view
        // models' factory keeps the first in a static field: let it take this test's.
        try {
            Field instance = ViewModelProvider.AndroidViewModelFactory.class.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
        shadowOf(host.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** Taps a home tile and waits for the chooser to list the input. */
    public SelectVideoItemActivity chooser(int tile) {
        MainActivity main = host.start(new Intent(host.app(), MainActivity.class));
        host.runUntilFront(Premium.class, 10000);
        host.pressBack();
        // past the home screen's one-second tap guard
        host.run(Duration.ofSeconds(2));
        main.findViewById(tile).performClick();
        SelectVideoItemActivity chooser = host.runUntilFront(SelectVideoItemActivity.class, 10000);
        RecyclerView list = chooser.findViewById(R.id.recyclerView);
        host.runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0
                && list.findViewHolderForAdapterPosition(0) != null, 20000);
        // past the chooser's 1.5 s tap guard
        host.run(Duration.ofSeconds(2));
        return chooser;
    }

    /** From the home tile through the chooser to the tool's own screen. */
    public <T extends Activity> T tool(int tile, Class<T> type) {
        RecyclerView list = chooser(tile).findViewById(R.id.recyclerView);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.layout).performClick();
        return host.runUntilFront(type, 10000);
    }

    /** Accepts the name dialog that is open, runs EditingMedia to its Done and opens the viewer; returns the output. */
    public File save() {
        ShadowDialog.getLatestDialog().findViewById(R.id.submit).performClick();
        EditingMedia editing = host.runUntilFront(EditingMedia.class, 10000);
        Button done = editing.findViewById(R.id.cancel);
        host.runUntil(() -> done.getText().toString().equals(editing.getString(R.string.done)), 30000);
        File output = new File(editing.getIntent().getStringExtra("outputVideoPath"));
        done.performClick();
        GeneratedMediaVideoPlayer player = host.runUntilFront(GeneratedMediaVideoPlayer.class, 10000);
        if (!output.getPath().equals(player.getIntent().getStringExtra("videoPath"))) {
            throw new AssertionError("viewer opened " + player.getIntent().getStringExtra("videoPath"));
        }
        return output;
    }

    /** ffprobe's codec types of the file's streams, e.g. "video,audio" */
    public static String streams(File file) {
        return TestMedia.probe(file, "stream=codec_type").replace('\n', ',');
    }

    /** One frame, as 64x64 grey pixels. */
    public static byte[] frame(File file, int index) {
        return frame(file, index, "null");
    }

    /** One frame through an ffmpeg video filter (e.g. transpose=clock), as 64x64 grey pixels. */
    public static byte[] frame(File file, int index, String filter) {
        return run(false, "ffmpeg", "-v", "error", "-i", file.getPath(), "-vf",
                "select=eq(n\\," + index + ")," + filter + ",scale=64:64,format=gray", "-frames:v", "1", "-f", "rawvideo", "-");
    }

    /** Mean absolute difference of two grey frames, 0..255. */
    public static double difference(byte[] a, byte[] b) {
        long sum = 0;
        for (int i = 0; i < a.length; i++) {
            sum += Math.abs((a[i] & 0xff) - (b[i] & 0xff));
        }
        return (double) sum / a.length;
    }

    /** ffmpeg volumedetect's mean volume of the file's sound, in dB. */
    public static double meanVolume(File file) {
        String out = new String(run(true, "ffmpeg", "-i", file.getPath(), "-af", "volumedetect", "-vn", "-f", "null", "-"));
        int at = out.indexOf("mean_volume: ");
        return Double.parseDouble(out.substring(at + 13, out.indexOf(" dB", at)));
    }

    /** Runs a command and returns its output; with log, ffmpeg's log (stderr) too. */
    private static byte[] run(boolean log, String... command) {
        try {
            Process process = new ProcessBuilder(command).redirectErrorStream(log).start();
            byte[] out = process.getInputStream().readAllBytes();
            process.waitFor();
            return out;
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }
}
