/*
 * Drives the audio chooser under Robolectric against real files written into a Music folder beside
 * the tool run's input video. Each test first calls open(), which clears the view model's static
 * scan result, opens the chooser through the Merge tile and waits until the list shows one row per
 * file in Music. After that, row() finds a laid-out row by its shown name, and menu() fires a
 * popup item through the shadow's listener. The tests cover preview playback, rename, share, info
 * and delete from the row menu, rename refusals, extensions kept across renames, listing under
 * another default time zone, and long-press selection feeding the trash action.
 */
package com.zi.merger.videocompressor.chooser_view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.zi.merger.videocompressor.R;
import com.zi.merger.videocompressor.TestMedia;
import com.zi.merger.videocompressor.choose_adapter.SelectAudioItemAdapter;
import com.zi.merger.videocompressor.edit_video.ToolRun;
import com.zi.merger.videocompressor.view_model.SelectAudioItemViewModel;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.time.Duration;
import java.util.TimeZone;

/** Merge's audio chooser, reached from the Merge tile and the video chooser: preview, row menu, multi-select delete. */
@RunWith(RobolectricTestRunner.class)
public class SelectAudioItemActivityTest {
    /**
     * JUnit builds a new instance for each test, so these fields, including the two-second tune
     * file below, are set up again for every test.
     */
    private final ToolRun run = new ToolRun();
    /**
     * open() counts this folder's entries to know how many rows to wait for, so any file a test
     * adds here must be written before open().
     */
    private final File music = new File(run.input.getParentFile(), "Music");
    /**
     * A two-second clip; the preview test expects a duration of 2000 ms, give or take 100 ms, from
     * this length.
     */
    private final File tune = TestMedia.audio(new File(music, "tune.mp3"), 2);
    /**
     * Set by open() and read by row(), so row(), menu() and the list assertions only work after
     * open().
     */
    private RecyclerView list;

    @Test
    public void tappedRowPlaysAsPreviewUntilAnotherIsTapped() {
        // A one-second clip that differs from tune in both path and length, so the second preview
        // can be told apart by each.
        File blip = TestMedia.audio(new File(music, "blip.mp3"), 1);
        SelectAudioItemActivity chooser = open();

        // row() returns the row's inner layout view, and clicking it starts the preview.
        row(tune.getName()).performClick();
        // Kept so that after the next tap the test can check that this same player was released,
        // not just replaced.
        MediaPlayer first = chooser.mediaPlayer;
        assertTrue(first.isPlaying());
        assertEquals(DataSource.toDataSource(tune.getPath()), shadowOf(first).getDataSource());
        // The third argument is the delta, so 1900 to 2100 ms passes.
        assertEquals(2000, first.getDuration(), 100);

        row(blip.getName()).performClick();
        // END is the state after release(), so tapping a second row must release the first player
        // before the new one plays.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(first).getState());
        assertTrue(chooser.mediaPlayer.isPlaying());
        assertEquals(DataSource.toDataSource(blip.getPath()), shadowOf(chooser.mediaPlayer).getDataSource());
        assertEquals(1000, chooser.mediaPlayer.getDuration(), 100);
    }

    @Test
    public void rowMenuRenamesSharesShowsInfoAndDeletes() {
        open();

        // menu() fires the popup item and then runs 100 ms so the rename dialog exists.
        menu(tune.getName(), R.id.rename);
        // Finding the field and taking its root view gives the whole dialog tree, from which both
        // the field and the accept button are read.
        View rename = ShadowDialog.getLatestDialog().findViewById(R.id.ed_folderName).getRootView();
        ((EditText) rename.findViewById(R.id.ed_folderName)).setText("renamed");
        rename.findViewById(R.id.acceptButton).performClick();
        // The rename's file work is checked only after 200 ms of host time has run.
        run.host.run(Duration.ofMillis(200));
        // Only the base name was typed, so the .mp3 extension must be carried over from the old
        // file.
        File renamed = new File(music, "renamed.mp3");
        assertTrue(renamed.exists());
        assertFalse(tune.exists());
        assertEquals("Success", ShadowToast.getTextOfLatestToast());

        menu("renamed.mp3", R.id.share);
        // The last intent sent outside the app is the chooser wrapper; the share intent itself is
        // its EXTRA_INTENT.
        Intent share = run.host.external.get(run.host.external.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // Provider authority, then external, then the path relative to storage: Music/renamed.mp3.
        assertEquals("content://com.zi.merger.videocompressor.provider/external/Music/renamed.mp3",
                share.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).toString());

        menu("renamed.mp3", R.id.info);
        assertEquals(renamed.getPath(), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvPath)).getText().toString());

        menu("renamed.mp3", R.id.delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The delete is given 500 ms before the file and the list are checked.
        run.host.run(Duration.ofMillis(500));
        assertFalse(renamed.exists());
        // The renamed tune was the only file in Music here, so the list ends empty.
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void renameRefusesAnEmptyOrTakenName() {
        // A second file whose base name, other, is typed below to hit the taken-name check.
        TestMedia.audio(new File(music, "other.mp3"), 1);
        open();

        menu(tune.getName(), R.id.rename);
        View rename = ShadowDialog.getLatestDialog().findViewById(R.id.ed_folderName).getRootView();
        EditText field = rename.findViewById(R.id.ed_folderName);
        field.setText("");
        rename.findViewById(R.id.acceptButton).performClick();
        assertEquals("Name can't be empty", ShadowToast.getTextOfLatestToast());
        // Only the base name is typed; other.mp3 already exists, so the name collides once the
        // extension is added.
        field.setText("other");
        rename.findViewById(R.id.acceptButton).performClick();
        assertEquals("Audio already exist with the same name", ShadowToast.getTextOfLatestToast());
        // Both refusals leave the dialog open and tune untouched, so the user can try another
        // name.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(tune.exists());
    }

    @Test
    public void aRenamedRowKeepsItsExtensionForTheNextRename() {
        // A .wav file shows that the kept extension comes from the row's own file, not a fixed
        // .mp3.
        File wave = TestMedia.audio(new File(music, "tone.wav"), 1);
        open();

        rename(wave.getName(), "first");
        // The second rename looks the row up as first.wav, so the row must already show the
        // renamed file with its extension.
        rename("first.wav", "second");
        assertTrue(new File(music, "second.wav").exists());
    }

    @Test
    public void listsAudioInATimeZoneWithAnUncommonShortName() {
        TimeZone zone = TimeZone.getDefault();
        // The default zone is swapped only for the listing and restored in finally, so later tests
        // run in the usual zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            open();
            // Only tune exists, so one row means the listing did not drop it under this zone.
            assertEquals(1, list.getAdapter().getItemCount());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aLiftRightAfterTheLongPressKeepsTheRowSelectedAndShaded() {
        SelectAudioItemActivity chooser = open();

        View row = row(tune.getName());
        SelectAudioItemAdapter adapter = (SelectAudioItemAdapter) list.getAdapter();
        // The point is 10 px inside the row's top-left; the condition marks the moment the adapter
        // reports a first selection, which the lift must follow closely.
        run.host.longPress(list, row.getLeft() + 10, row.getTop() + 10, () -> adapter.getSelectedItemCount() > 0);
        // Time after the lift in which a click from it could toggle the row back.
        run.host.run(Duration.ofMillis(500));
        assertEquals(1, adapter.getSelectedItemCount());
        // The row is looked up again after the wait, and a selected row's background must be a
        // ColorDrawable of grayBackgroundColor.
        assertEquals(chooser.getColor(R.color.grayBackgroundColor), ((ColorDrawable) row(tune.getName()).getBackground()).getColor());
    }

    @Test
    public void longPressSelectsRowsThatTheTrashDeletes() {
        File other = TestMedia.audio(new File(music, "other.mp3"), 1);
        File kept = TestMedia.audio(new File(music, "kept.mp3"), 1);
        SelectAudioItemActivity chooser = open();

        // longPress() starts selection mode on tune; the plain click on other then adds it to the
        // selection.
        longPress(row(tune.getName()));
        row(other.getName()).performClick();
        // The trash action deletes every selected row once the dialog's positive button is
        // pressed.
        chooser.findViewById(R.id.action_trash).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        run.host.run(Duration.ofMillis(500));

        assertFalse(tune.exists());
        assertFalse(other.exists());
        assertTrue(kept.exists());
        // Only kept remains, so exactly one row, whose name text is kept.mp3.
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals(kept.getName(), ((TextView) list.getChildAt(0).findViewById(R.id.name)).getText().toString());
        // The chooser's player field is null after the selected files are deleted.
        assertNull(chooser.mediaPlayer);
    }

    /** Merge tile, the video's row, and the audio chooser once it lists every file. */
    private SelectAudioItemActivity open() {
        // The scan's result lives in a static field: start as a fresh process does.
        SelectAudioItemViewModel.inputAudioDataSet = null;
        SelectAudioItemActivity chooser = run.open(R.id.llMerge, SelectAudioItemActivity.class);
        list = chooser.findViewById(R.id.recyclerView);
        // Counted after the test has written its files, so the wait covers every file in Music,
        // extras included.
        int count = music.list().length;
        // Waits, with a limit of 20000, until the adapter is set and one child view per file is
        // laid out; stopping earlier would let row() miss rows.
        run.host.runUntil(() -> list.getAdapter() != null && list.getChildCount() == count, 20000);
        return chooser;
    }

    private View row(String name) {
        // Only laid-out children are searched, so a row outside the list's visible area is not
        // found.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            // contentEquals compares with the CharSequence text directly, without turning it into
            // a String first.
            if (name.contentEquals(((TextView) child.findViewById(R.id.name)).getText())) {
                // Returns the child's inner layout view, which the tests click and whose
                // background they read.
                return child.findViewById(R.id.layout);
            }
        }
        // A missing name fails the test at once, with the name in the message.
        throw new AssertionError("no row " + name);
    }

    /** A finger held on the row past the long-press time, then lifted (the lift must not undo the selection). */
    private void longPress(View row) {
        // Both events share this down time, which is how MotionEvent ties a down and its up into
        // one gesture.
        long down = SystemClock.uptimeMillis();
        float x = row.getLeft() + 10, y = row.getTop() + 10;
        // Dispatched to the list rather than the row, so the RecyclerView's own touch handling
        // sees the gesture as it would a finger.
        list.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        // 600 ms of host time passes while the finger is held, so the long press fires before the
        // lift.
        run.host.run(Duration.ofMillis(600));
        // The up event at the same point ends the gesture, stamped with the current uptime.
        list.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0));
        // Lets anything the lift triggers run before the caller checks the selection.
        run.host.run(Duration.ofMillis(500));
    }

    /** Renames a row through its menu's dialog. */
    private void rename(String name, String to) {
        menu(name, R.id.rename);
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.ed_folderName).getRootView();
        ((EditText) dialog.findViewById(R.id.ed_folderName)).setText(to);
        dialog.findViewById(R.id.acceptButton).performClick();
        // Same 200 ms wait as the rename test, so a following rename finds the row under its new
        // name.
        run.host.run(Duration.ofMillis(200));
    }

    /** Opens a row's menu and picks an item. */
    private void menu(String name, int item) {
        // btnOption is the row's menu button; clicking it shows the popup that ShadowPopupMenu
        // then returns as the latest one.
        row(name).findViewById(R.id.btnOption).performClick();
        android.widget.PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        // Calls the popup's listener directly with the item found by id, instead of clicking the
        // shown popup.
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        // Gives the item's action 100 ms so its dialog or intent exists before the caller reads
        // it.
        run.host.run(Duration.ofMillis(100));
    }
}
