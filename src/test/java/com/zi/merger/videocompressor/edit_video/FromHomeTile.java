package com.zi.merger.videocompressor.edit_video;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zi.merger.videocompressor.AppHost;
import com.zi.merger.videocompressor.R;
import com.zi.merger.videocompressor.TestMedia;
import com.zi.merger.videocompressor.chooser_view.SelectVideoItemActivity;
import com.zi.merger.videocompressor.main_operation.EditingMedia;
import com.zi.merger.videocompressor.main_ui.MainActivity;
import com.zi.merger.videocompressor.main_ui.Premium;

import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.time.Duration;

/** The user's way to a tool: a test video on the device, the home tile, the chooser's row; then the name dialog. */
final class FromHomeTile {
    private FromHomeTile() {
    }

    /** A 4 s test video in the device's storage. */
    static File video() {
        return TestMedia.video(new File(Environment.getExternalStorageDirectory(), "Movies/clip.mp4"), 4);
    }

    /** Opens the tool behind the home tile for the first video the chooser lists. */
    static <T extends Activity> T open(AppHost host, int tile, Class<T> tool) {
        shadowOf(host.app()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        host.start(new Intent(host.app(), MainActivity.class));
        host.runUntilFront(Premium.class, 10000);
        host.pressBack();
        host.run(Duration.ofSeconds(2)); // past the home screen's guard against double taps
        host.front().findViewById(tile).performClick();
        SelectVideoItemActivity chooser = host.runUntilFront(SelectVideoItemActivity.class, 10000);
        RecyclerView list = chooser.findViewById(R.id.recyclerView);
        host.runUntil(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 0, 20000);
        host.run(Duration.ofSeconds(2)); // past the chooser's guard against double taps
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        return host.runUntilFront(tool, 10000);
    }

    /** Waits for the editing run that the tool started to finish, when its button turns to Done. */
    static EditingMedia finishedRun(AppHost host) {
        EditingMedia run = host.runUntilFront(EditingMedia.class, 10000);
        host.runUntil(() -> run.findViewById(R.id.minimize).getVisibility() == View.GONE, 30000);
        return run;
    }

    /** Types the name into the tool's name dialog and presses its Done. */
    static void saveAs(String name) {
        View dialog = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        ((EditText) dialog.findViewById(R.id.fileName)).setText(name);
        dialog.findViewById(R.id.submit).performClick();
    }
}
