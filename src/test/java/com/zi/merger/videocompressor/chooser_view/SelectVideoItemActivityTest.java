/*
 * Drives the video chooser under Robolectric, opened from different home tiles, over the tool
 * run's input clip (clip.mp4) plus extra files the tests write into storage or the app's own
 * folder. It checks which files are listed and in what order, the row menu's rename, share, info
 * and delete, rename refusals, extensions kept across renames, listing under another default time
 * zone, long-press selection with trash, and Home from a tool's viewer. row() forces a 480x800
 * measure and layout before looking up a holder by adapter position, so helpers read rows by
 * position; menu() and rename() always act on row 0, and tests set file times to decide which file
 * that is.
 */
package com.zi.merger.videocompressor.chooser_view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.zi.merger.videocompressor.R;
import com.zi.merger.videocompressor.TestMedia;
import com.zi.merger.videocompressor.choose_adapter.SelectVideoItemAdapter;
import com.zi.merger.videocompressor.edit_video.RemoveAudioFromMedia;
import com.zi.merger.videocompressor.edit_video.ToolRun;
import com.zi.merger.videocompressor.main_ui.MainActivity;
import com.zi.merger.videocompressor.utilities.Constants;
import com.zi.merger.videocompressor.utilities.MediaInfoManger;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class SelectVideoItemActivityTest {
    /**
     * JUnit builds a new instance for each test, so every test gets its own ToolRun.
     */
    private final ToolRun run = new ToolRun();
    /**
     * The folder holding the input clip, where tests write extra videos and audio to be listed.
     */
    private final File storage = run.input.getParentFile();

    @Test
    public void listsStorageAndOwnVideosNewestFirst() {
        // An hour back, so the freshly written own.mp4 sorts before the input clip.
        run.input.setLastModified(System.currentTimeMillis() - 3_600_000);
        // A video in the app's private root folder, which must be listed alongside storage.
        File own = TestMedia.video(new File(run.host.app().getDir(Constants.APP_ROOT_DIRECTORY, Context.MODE_PRIVATE), "own.mp4"), 1);
        // A video two hours old in a subfolder, so it sorts last and shows that nested folders are
        // scanned.
        TestMedia.video(new File(storage, "movies/nested.mkv"), 1).setLastModified(System.currentTimeMillis() - 7_200_000);
        // An audio file in storage that must not be listed, which the count of 3 checks.
        TestMedia.audio(new File(storage, "song.mp3"), 1);

        RecyclerView list = run.chooser(R.id.llReverse).findViewById(R.id.recyclerView);

        assertEquals(3, list.getAdapter().getItemCount());
        // Newest first: own (now), clip.mp4 (1 h old), nested.mkv (2 h old).
        assertEquals(own.getName(), name(list, 0));
        assertEquals("clip.mp4", name(list, 1));
        assertEquals("nested.mkv", name(list, 2));
        // the own folder's pass gives the model its size and length in their places
        assertEquals("00:01  |  " + MediaInfoManger.getFileSize(own.length()),
                ((TextView) row(list, 0).findViewById(R.id.durationSize)).getText().toString());
    }

    @Test
    public void rowMenuRenamesSharesShowsInfoAndDeletes() {
        // Opened from the Mute tile; the input clip is the only video, so row 0 is it throughout
        // this test.
        SelectVideoItemActivity chooser = run.chooser(R.id.llMute);
        RecyclerView list = chooser.findViewById(R.id.recyclerView);

        menu(list, R.id.rename);
        View rename = ShadowDialog.getLatestDialog().findViewById(R.id.ed_folderName).getRootView();
        ((EditText) rename.findViewById(R.id.ed_folderName)).setText("renamed");
        rename.findViewById(R.id.acceptButton).performClick();
        // Checked right after the accept click, with no host time run in between.
        File renamed = new File(storage, "renamed.mp4");
        assertTrue(renamed.exists());
        assertFalse(run.input.exists());
        // Row 0 shows the new name with .mp4 kept.
        assertEquals("renamed.mp4", name(list, 0));

        menu(list, R.id.share);
        // The last intent sent outside the app is the chooser wrapper; the share intent itself is
        // its EXTRA_INTENT.
        Intent share = run.host.external.get(run.host.external.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The path after external/ is relative to storage, here only the file name, since
        // renamed.mp4 sits at storage's root.
        assertEquals("content://com.zi.merger.videocompressor.provider/external/renamed.mp4",
                share.<Uri>getParcelableExtra(Intent.EXTRA_STREAM).toString());

        menu(list, R.id.info);
        assertEquals(renamed.getPath(), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvPath)).getText().toString());

        menu(list, R.id.delete);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The delete is given 500 ms before the file, list and toast are checked.
        run.host.run(Duration.ofMillis(500));
        assertFalse(renamed.exists());
        assertEquals(0, list.getAdapter().getItemCount());
        assertEquals("Deleted", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void listsStorageAndOwnVideosInATimeZoneWithAnUncommonShortName() {
        // own.mp4 plus the input clip make the two rows expected below.
        TestMedia.video(new File(run.host.app().getDir(Constants.APP_ROOT_DIRECTORY, Context.MODE_PRIVATE), "own.mp4"), 1);
        TimeZone zone = TimeZone.getDefault();
        // The zone is swapped only for the listing and restored in finally, so later tests run in
        // the usual zone.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            RecyclerView list = run.chooser(R.id.llReverse).findViewById(R.id.recyclerView);
            assertEquals(2, list.getAdapter().getItemCount());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void aRenamedMkvKeepsItsExtensionForTheNextRename() {
        // The input is made an hour old so the fresh film.mkv is row 0, the row rename() acts on.
        run.input.setLastModified(System.currentTimeMillis() - 3_600_000);
        TestMedia.video(new File(storage, "film.mkv"), 1);
        RecyclerView list = run.chooser(R.id.llMute).findViewById(R.id.recyclerView);

        rename(list, "first");
        // Row 0 shows first.mkv, so the .mkv extension was kept and not replaced by .mp4.
        assertEquals("first.mkv", name(list, 0));
        rename(list, "second");
        assertTrue(new File(storage, "second.mkv").exists());
    }

    @Test
    public void renameRefusesAnEmptyOrTakenName() {
        // A second .mp4 whose base name can be typed to collide.
        TestMedia.video(new File(storage, "other.mp4"), 1);
        RecyclerView list = run.chooser(R.id.llMute).findViewById(R.id.recyclerView);

        menu(list, R.id.rename);
        View rename = ShadowDialog.getLatestDialog().findViewById(R.id.ed_folderName).getRootView();
        EditText field = rename.findViewById(R.id.ed_folderName);
        field.setText("");
        rename.findViewById(R.id.acceptButton).performClick();
        assertEquals("Name can't be empty", ShadowToast.getTextOfLatestToast());
        // Row 0 is whichever of the two files is newer, so typing the other one's base name
        // collides either way; for example, row 0 clip.mp4 leads to typing other.
        field.setText(name(list, 0).equals("clip.mp4") ? "other" : "clip");
        rename.findViewById(R.id.acceptButton).performClick();
        assertEquals("Video already exist with the same name", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // Still exactly two .mp4 files in storage's root, so neither refusal renamed anything.
        assertEquals(2, storage.list((dir, name) -> name.endsWith(".mp4")).length);
    }

    @Test
    public void longPressSelectsRowsThatTheTrashDeletes() {
        File other = TestMedia.video(new File(storage, "other.mp4"), 1);
        File kept = TestMedia.video(new File(storage, "kept.mp4"), 1);
        // An hour old, so kept sorts third, behind the input and other, as the next check
        // confirms.
        kept.setLastModified(System.currentTimeMillis() - 3_600_000);
        SelectVideoItemActivity chooser = run.chooser(R.id.llMute);
        RecyclerView list = chooser.findViewById(R.id.recyclerView);
        assertEquals("kept.mp4", name(list, 2));

        // performLongClick starts selection on row 0, and the click on row 1 adds it, so the two
        // newest files are selected.
        row(list, 0).performLongClick();
        row(list, 1).performClick();
        chooser.findViewById(R.id.action_trash).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        run.host.run(Duration.ofMillis(500));

        // Both selected files, the input and other, are gone.
        assertFalse(run.input.exists());
        assertFalse(other.exists());
        assertTrue(kept.exists());
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("kept.mp4", name(list, 0));
    }

    @Test
    public void aLiftRightAfterTheLongPressKeepsTheRowSelected() {
        RecyclerView list = run.chooser(R.id.llMute).findViewById(R.id.recyclerView);
        View row = row(list, 0);
        SelectVideoItemAdapter adapter = (SelectVideoItemAdapter) list.getAdapter();

        // Presses 10 px inside row 0's top-left; the condition marks the moment the adapter
        // reports a first selection, which the lift must follow closely.
        run.host.longPress(list, row.getLeft() + 10, row.getTop() + 10, () -> adapter.getSelectedItemCount() > 0);
        run.host.run(Duration.ofMillis(500));
        // Exactly one row stays selected after the lift.
        assertEquals(1, adapter.getSelectedItemCount());
    }

    @Test
    public void homeInTheViewerReturnsToTheHomeScreen() {
        // Saves from the Mute screen and picks Home in the menu of the activity that comes next.
        run.save(run.open(R.id.llMute, RemoveAudioFromMedia.class)).onOptionsItemSelected(new RoboMenuItem(R.id.action_home));
        run.host.run(Duration.ofMillis(500));

        // Home must bring MainActivity to the front.
        assertTrue(run.host.front() instanceof MainActivity);
    }

    private static View row(RecyclerView list, int position) {
        // A fixed 480x800 measure and layout make the RecyclerView create holders for its visible
        // positions; without a layout, findViewHolderForAdapterPosition finds none.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        // A position that is not laid out gives a null holder, and this line then throws a
        // NullPointerException.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String name(RecyclerView list, int position) {
        // The row's name text as a String, so callers can compare it with equals.
        return ((TextView) row(list, position).findViewById(R.id.name)).getText().toString();
    }

    /** Renames the first row through its menu's dialog. */
    private void rename(RecyclerView list, String to) {
        // Always renames row 0, and no host time runs after the accept click.
        menu(list, R.id.rename);
        View dialog = ShadowDialog.getLatestDialog().findViewById(R.id.ed_folderName).getRootView();
        ((EditText) dialog.findViewById(R.id.ed_folderName)).setText(to);
        dialog.findViewById(R.id.acceptButton).performClick();
    }

    /** Opens a row's menu and picks an item. */
    private void menu(RecyclerView list, int item) {
        // Always opens row 0's menu button, so callers choose the row by setting file times.
        row(list, 0).findViewById(R.id.btnOption).performClick();
        android.widget.PopupMenu popup = ShadowPopupMenu.getLatestPopupMenu();
        shadowOf(popup).getOnMenuItemClickListener().onMenuItemClick(popup.getMenu().findItem(item));
        // Gives the item's action 100 ms so its dialog or intent exists before the caller reads
        // it.
        run.host.run(Duration.ofMillis(100));
    }
}
