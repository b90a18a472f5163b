/*
 * Tests fill the app's private output folder with real media made by the ffmpeg command line, then
 * open My Creations and check its four tabs (video, audio, GIF, image) through the rows their
 * RecyclerViews lay out. Helpers find a row by its name text, open its option popup or the
 * action-mode bar, and wait until a list has settled at a given row count. Tab order, the
 * EXTENSIONS array and every per-tab fixture array use the same index, so tab N always pairs with
 * element N. The tall screen qualifier is there so that every fixture row is laid out at once and
 * can be found by position.
 */
package com.zi.merger.videocompressor.my_creation;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuView;
import androidx.appcompat.widget.SearchView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.zi.merger.videocompressor.AppHost;
import com.zi.merger.videocompressor.R;
import com.zi.merger.videocompressor.TestMedia;
import com.zi.merger.videocompressor.audio_player.GeneratedAudioPlayer;
import com.zi.merger.videocompressor.main_ui.MainActivity;
import com.zi.merger.videocompressor.mycreation_fragments.GeneratedMediaAudioFragment;
import com.zi.merger.videocompressor.mycreation_fragments.GeneratedMediaGifFragment;
import com.zi.merger.videocompressor.mycreation_fragments.GeneratedMediaImageFragment;
import com.zi.merger.videocompressor.mycreation_fragments.GeneratedMediaVideoFragment;
import com.zi.merger.videocompressor.preview_images.FileImageDecoderShadow;
import com.zi.merger.videocompressor.preview_images.PreviewGeneratedGif;
import com.zi.merger.videocompressor.preview_images.PreviewGeneratedPhoto;
import com.zi.merger.videocompressor.preview_images.PreviewGeneratedPhotoInFullScreen;
import com.zi.merger.videocompressor.video_player.GeneratedMediaVideoPlayer;
import com.zi.merger.videocompressor.view_model.GeneratedMediaAudioViewModel;
import com.zi.merger.videocompressor.view_model.GeneratedMediaGIFViewModel;
import com.zi.merger.videocompressor.view_model.GeneratedMediaImagesViewModel;
import com.zi.merger.videocompressor.view_model.GeneratedMediaVideoViewModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.Arrays;
import java.util.TimeZone;

/** My Creations: the app's outputs in four tabs, their sorts, row menus and viewers. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp", shadows = FileImageDecoderShadow.class)
public class GeneratedMediaTest {
    /**
     * Indexed by tab, matching the extension each fixture helper writes.
     */
    private static final String[] EXTENSIONS = {".mp4", ".mp3", ".gif", ".jpg"};
    private AppHost host;
    private File root;

    @Before
    public void setUp() {
        host = new AppHost(null);
        host.grantStorage();
        // All fixtures go under this private directory: videos at its top, audio, GIFs and images
        // in the mp3, gif and images subfolders.
        root = host.app().getDir("Video Compressor", Context.MODE_PRIVATE);
    }

    @Test
    public void outputTileShowsEachFolderInItsTab() {
        // One output per tab, in tab order, so outputs[tab] is the single row each tab must show.
        File[] outputs = {video("clip", 2, 0), audio("tone", 2, "64k"), gif("anim", 0), image("frame", 0)};
        MainActivity main = host.home();
        // Back on home, its resume scans the outputs; a tap comes after they end.
        host.runUntil(() -> GeneratedMediaAudioViewModel.outputAudioDataSet.getValue() != null
                && GeneratedMediaGIFViewModel.outputGifDataSet.getValue() != null
                && GeneratedMediaImagesViewModel.dataSet.getValue() != null, 20000);
        main.findViewById(R.id.llOutput).performClick();
        GeneratedMedia media = host.runUntilFront(GeneratedMedia.class, 20000);

        TabLayout tabs = media.findViewById(R.id.tabLayout);
        for (int tab = 0; tab < 4; tab++) {
            // Each tab is selected before its list is read.
            tabs.getTabAt(tab).select();
            assertShown(list(media, tab), outputs[tab].getName());
        }
    }

    @Test
    public void imagesExtraShowsTheImagesTabFirst() {
        GeneratedMedia media = host.start(new Intent(host.app(), GeneratedMedia.class).putExtra("images", true));

        // The images extra makes tab 3, the image tab, the one selected first.
        assertEquals(3, ((TabLayout) media.findViewById(R.id.tabLayout)).getSelectedTabPosition());
    }

    @Test
    public void tappingARowOpensItsViewerWithThatFile() {
        File[] outputs = {video("clip", 2, 0), audio("tone", 2, "64k"), gif("anim", 0), image("frame", 0)};
        // The viewer class and the intent key that carries the path, both indexed by tab.
        Class<?>[] viewers = {GeneratedMediaVideoPlayer.class, GeneratedAudioPlayer.class, PreviewGeneratedGif.class, PreviewGeneratedPhoto.class};
        String[] pathKeys = {"videoPath", "audioPath", "gifPath", "imagePath"};
        GeneratedMedia media = open();
        for (int tab = 0; tab < 4; tab++) {
            assertShown(list(media, tab), outputs[tab].getName());
            // The row's constraintLayout is the part that takes the tap.
            list(media, tab).getChildAt(0).findViewById(R.id.constraintLayout).performClick();
            // Waits for any activity other than My Creations to come to the front.
            host.runUntil(() -> host.front() != media, 20000);
            Activity viewer = host.front();
            assertEquals(viewers[tab], viewer.getClass());
            assertEquals(outputs[tab].getPath(), viewer.getIntent().getStringExtra(pathKeys[tab]));
            // Only the image viewer goes on to a full-screen view.
            if (tab == 3) {
                viewer.findViewById(R.id.ivImageView).performClick();
                Activity full = host.runUntilFront(PreviewGeneratedPhotoInFullScreen.class, 20000);
                assertEquals(outputs[tab].getPath(), full.getIntent().getStringExtra("filePath"));
                // 64 is the width of the 64x48 image fixture, so the full-screen view shows the
                // decoded file.
                assertEquals(64, ((ImageView) full.findViewById(R.id.zoomageView)).getDrawable().getIntrinsicWidth());
                // This first Back closes the full-screen view; the shared Back below then closes
                // the image viewer.
                host.pressBack();
            }
            host.pressBack();
            host.runUntilFront(GeneratedMedia.class, 20000);
        }
        // Home in a viewer closes My Creations as well.
        host.run(Duration.ofSeconds(2));
        list(media, 0).getChildAt(0).findViewById(R.id.constraintLayout).performClick();
        host.runUntilFront(GeneratedMediaVideoPlayer.class, 20000).onOptionsItemSelected(new RoboMenuItem(R.id.action_home));
        // No activity left in front means My Creations closed along with the player.
        host.runUntil(() -> host.front() == null, 20000);
    }

    /** The video player's zoom control hides the share row and the app bar; Back shows them and keeps the player, Back again closes it. */
    @Test
    public void videoPlayerFullScreenLastsUntilBack() {
        File output = video("clip", 2, 0);
        GeneratedMedia media = open();
        assertShown(list(media, 0), output.getName());
        list(media, 0).getChildAt(0).findViewById(R.id.constraintLayout).performClick();
        GeneratedMediaVideoPlayer player = host.runUntilFront(GeneratedMediaVideoPlayer.class, 20000);
        // The views that full screen hides.
        int[] hidden = {R.id.shareLayout, R.id.appBarLayout};

        player.findViewById(R.id.fullscreen).performClick();
        for (int id : hidden) {
            assertEquals(View.GONE, player.findViewById(id).getVisibility());
        }
        host.pressBack();
        // The first Back only leaves full screen.
        assertFalse(player.isFinishing());
        for (int id : hidden) {
            assertEquals(View.VISIBLE, player.findViewById(id).getVisibility());
        }
        host.pressBack();
        assertTrue(player.isFinishing());
    }

    /**
     * Each sort button's first tap orders its rows ascending, the second descending; a load shows
     * the newest first. The search keeps the rows whose name holds the text, in any case.
     */
    @Test
    public void sortButtonsOrderAndSearchFiltersEachTab() {
        // Names a < b < c < d; sizes b < d < a < c; dates d < b < c < a; lengths c < d < a < b.
        String[] names = {"a", "b", "c", "d"};
        // Video and audio length in seconds, in name order.
        int[] seconds = {3, 4, 1, 2};
        // Megabytes of padding for video, GIF and image files; a:2, b:0, c:3, d:1 gives sizes b <
        // d < a < c.
        int[] padding = {2, 0, 3, 1};
        // Audio size follows seconds × bitrate: a 288k, b 128k, c 320k, d 192k, the same b < d < a
        // < c as the padding gives.
        String[] bitrates = {"96k", "32k", "320k", "96k"};
        int[] hoursAgo = {1, 3, 2, 4};
        for (int i = 0; i < 4; i++) {
            File[] files = {video(names[i], seconds[i], padding[i]), audio(names[i], seconds[i], bitrates[i]),
                    gif(names[i], padding[i]), image(names[i], padding[i])};
            for (File file : files) {
                // The offset is worked out in long, and each set must succeed, or the date order
                // would not hold.
                assertTrue(file.setLastModified(System.currentTimeMillis() - hoursAgo[i] * 3600_000L));
            }
        }
        int[] buttons = {R.id.fbNameAsc, R.id.fbSizeAsc, R.id.fbDateAsc, R.id.fbDurationAsc};
        // For each key, the order after the first tap and after the second; the initial "acbd" is
        // newest first, from a at 1 hour ago to d at 4.
        String[][] orders = {{"abcd", "dcba"}, {"bdac", "cadb"}, {"dbca", "acbd"}, {"cdab", "badc"}};
        GeneratedMedia media = open();
        for (int tab = 0; tab < 4; tab++) {
            RecyclerView list = list(media, tab);
            assertEquals("acbd", initials(shown(list, 4)));
            // Only the video and audio tabs sort by length.
            for (int key = 0; key < (tab < 2 ? 4 : 3); key++) {
                for (String order : orders[key]) {
                    // Each tab has its own sort buttons, so they are looked up in that tab's
                    // fragment view.
                    fragment(media, tab).getView().findViewById(buttons[key]).performClick();
                    host.run(Duration.ofMillis(200));
                    assertEquals("tab " + tab + " key " + key, order, initials(shown(list, 4)));
                }
            }
        }
        // The search box filters every tab by name.
        ((SearchView) media.findViewById(R.id.searchView)).setQuery("B", false);
        for (int tab = 0; tab < 4; tab++) {
            assertEquals("tab " + tab, "b", initials(shown(list(media, tab), 1)));
        }
    }

    @Test
    public void rowMenuSharesTheFileAndShowsItsInfo() {
        // One-second files keep ffmpeg quick; the second array gives the MIME type each tab shares
        // with.
        File[] outputs = {video("clip", 1, 0), audio("tone", 1, "64k"), gif("anim", 0), image("frame", 0)};
        String[] types = {"video/*", "audio/*", "image/gif", "image/*"};
        GeneratedMedia media = open();
        for (int tab = 0; tab < 4; tab++) {
            assertShown(list(media, tab), outputs[tab].getName());
            View row = row(list(media, tab), outputs[tab].getName());
            rowMenu(row, R.id.info);
            // The info dialog shows the file's full path.
            assertEquals(outputs[tab].getPath(), ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvPath)).getText().toString());

            rowMenu(row, R.id.share);
            host.run(Duration.ofMillis(200));
            // The newest outside intent is a chooser; the send intent sits inside it.
            Intent share = host.external.get(host.external.size() - 1).getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(types[tab], share.getType());
            Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);
            assertEquals("content", uri.getScheme());
            // A content URI whose path ends in the file name, not a file path.
            assertTrue(uri.getPath().endsWith(outputs[tab].getName()));
        }
    }

    @Test
    public void renameRenamesTheFileAndRefusesAnEmptyOrTakenName() {
        File[] outputs = {video("clip", 1, 0), audio("tone", 1, "64k"), gif("anim", 0), image("frame", 0)};
        // Files named "other" in each folder, so that name is taken.
        File[] others = {video("other", 1, 0), audio("other", 1, "64k"), gif("other", 0), image("other", 0)};
        String[] kinds = {"Video", "Audio", "GIF", "Image"};
        GeneratedMedia media = open();
        for (int tab = 0; tab < 4; tab++) {
            RecyclerView list = list(media, tab);
            // Each tab lists two rows, its output and its "other".
            shown(list, 2);
            View row = row(list, outputs[tab].getName());

            rowMenu(row, R.id.rename);
            EditText name = ShadowDialog.getLatestDialog().findViewById(R.id.ed_folderName);
            // The field is filled with the name cut at its first dot, so "clip.mp4" shows "clip".
            assertEquals(outputs[tab].getName().replaceFirst("\\..*", ""), name.getText().toString());
            name.setText("");
            ShadowDialog.getLatestDialog().findViewById(R.id.acceptButton).performClick();
            // An empty name is refused with a toast and the dialog stays open.
            assertEquals("Name can't be empty", ShadowToast.getTextOfLatestToast());
            name.setText("other");
            ShadowDialog.getLatestDialog().findViewById(R.id.acceptButton).performClick();
            // A taken name is refused with a message that names the media kind, and the file is
            // left as it was.
            assertEquals(kinds[tab] + " already exist with the same name", ShadowToast.getTextOfLatestToast());
            assertTrue(outputs[tab].exists());

            name.setText("renamed");
            ShadowDialog.getLatestDialog().findViewById(R.id.acceptButton).performClick();
            host.run(Duration.ofMillis(200));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertFalse(outputs[tab].exists());
            // The new name gets the tab's extension back.
            assertTrue(new File(outputs[tab].getParentFile(), "renamed" + EXTENSIONS[tab]).exists());
            // The file that held the taken name is not touched.
            assertTrue(others[tab].exists());
        }
    }

    @Test
    public void deleteRemovesOneFileOrTheSelectedFiles() {
        // Three files per tab, indexed [tab][name].
        File[][] outputs = new File[4][3];
        String[] names = {"one", "two", "three"};
        for (int i = 0; i < 3; i++) {
            outputs[0][i] = video(names[i], 1, 0);
            outputs[1][i] = audio(names[i], 1, "64k");
            outputs[2][i] = gif(names[i], 0);
            outputs[3][i] = image(names[i], 0);
        }
        GeneratedMedia media = open();
        for (int tab = 0; tab < 4; tab++) {
            RecyclerView list = list(media, tab);
            shown(list, 3);
            // A delete from the row menu asks first, and the positive button confirms.
            rowMenu(row(list, outputs[tab][0].getName()), R.id.delete);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            host.run(Duration.ofMillis(200));
            assertFalse(outputs[tab][0].exists());
            // After one delete the list settles at two rows.
            shown(list, 2);

            // A long press starts selection with the first row; a plain tap then adds the second.
            row(list, outputs[tab][1].getName()).performLongClick();
            row(list, outputs[tab][2].getName()).performClick();
            // The trash item of the action-mode bar deletes all selected rows after the same
            // confirm.
            clickActionItem(media, R.id.action_trash);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            host.run(Duration.ofMillis(500));
            assertFalse(outputs[tab][1].exists());
            assertFalse(outputs[tab][2].exists());
            shown(list, 0);
        }
    }

    /**
     * A long press on a row with nothing selected selects it; lifting the finger does not undo it.
     * The lists run without their change animation, so the row keeps its view as on a device when
     * the finger lifts before that animation ends.
     */
    @Test
    public void longPressSelectsTheRowOnEachTab() {
        File[] outputs = {video("clip", 1, 0), audio("tone", 1, "64k"), gif("anim", 0), image("frame", 0)};
        GeneratedMedia media = open();
        for (int tab = 0; tab < 4; tab++) {
            RecyclerView list = list(media, tab);
            list.setItemAnimator(null);
            assertShown(list, outputs[tab].getName());
            View row = row(list, outputs[tab].getName());
            // Both events share one down time, as a real gesture's do.
            long down = SystemClock.uptimeMillis();
            row.dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, 1, 1, 0));
            // Holding past the platform's long-press timeout fires the long press before the
            // finger lifts.
            host.run(Duration.ofMillis(ViewConfiguration.getLongPressTimeout() + 100));
            row.dispatchTouchEvent(MotionEvent.obtain(down, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 1, 1, 0));
            host.run(Duration.ofMillis(200));
            // The gray background is what a selected row shows; the row is looked up again by name
            // rather than reused.
            assertEquals("tab " + tab, media.getColor(R.color.grayBackgroundColor),
                    ((ColorDrawable) row(list, outputs[tab].getName()).getBackground()).getColor());
        }
    }

    /** In a time zone with an uncommon short name (Europe/Berlin, "CET"), every tab lists its file. */
    @Test
    public void eachTabListsItsFileInTheBerlinTimeZone() {
        TimeZone zone = TimeZone.getDefault();
        // The default time zone is changed for this test only.
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Berlin"));
        try {
            File[] outputs = {video("clip", 1, 0), audio("tone", 1, "64k"), gif("anim", 0), image("frame", 0)};
            GeneratedMedia media = open();
            for (int tab = 0; tab < 4; tab++) {
                assertShown(list(media, tab), outputs[tab].getName());
            }
        } finally {
            // Restored in finally, so the other tests in this JVM see the earlier zone even if
            // this one fails.
            TimeZone.setDefault(zone);
        }
    }

    /** A renamed row shows its new name with the file's extension, and a second rename keeps it. */
    @Test
    public void renamedRowShowsItsNewNameAndCanBeRenamedAgain() {
        File[] outputs = {video("clip", 1, 0), audio("tone", 1, "64k"), gif("anim", 0), image("frame", 0)};
        GeneratedMedia media = open();
        for (int tab = 0; tab < 4; tab++) {
            RecyclerView list = list(media, tab);
            String shown = outputs[tab].getName();
            for (String name : new String[]{"renamed", "again"}) {
                assertShown(list, shown);
                rowMenu(row(list, shown), R.id.rename);
                EditText field = ShadowDialog.getLatestDialog().findViewById(R.id.ed_folderName);
                field.setText(name);
                ShadowDialog.getLatestDialog().findViewById(R.id.acceptButton).performClick();
                host.run(Duration.ofMillis(200));
                // After each rename the row is expected under the new name plus the tab's
                // extension, and the next round finds it by that name.
                shown = name + EXTENSIONS[tab];
                assertEquals("tab " + tab, shown, shown(list, 1)[0]);
                assertTrue(new File(outputs[tab].getParentFile(), shown).exists());
            }
        }
    }

    /** Deleting selected videos tells the other screens, as deleting one does. */
    @Test
    public void deletingSelectedVideosReloadsTheOtherScreens() {
        File[] outputs = {video("one", 1, 0), video("two", 1, 0)};
        GeneratedMedia media = open();
        RecyclerView list = list(media, 0);
        shown(list, 2);
        // Cleared first, so finding it set afterwards shows the selected delete set it.
        MainActivity.isVideoNeedReload = false;
        row(list, outputs[0].getName()).performLongClick();
        row(list, outputs[1].getName()).performClick();
        clickActionItem(media, R.id.action_trash);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(Duration.ofMillis(500));
        assertTrue(MainActivity.isVideoNeedReload);
        // The video view model's list is empty once both videos are gone.
        assertEquals(0, GeneratedMediaVideoViewModel.outputDataSet.getValue().size());
    }

    /** Each share button of the GIF preview sends the GIF as image/gif, through the app's provider. */
    @Test
    public void gifPreviewSharesTheGifAsImageGif() {
        File output = gif("anim", 0);
        // The preview is started on its own with the path and name extras a row tap would pass.
        PreviewGeneratedGif preview = host.start(new Intent(host.app(), PreviewGeneratedGif.class)
                .putExtra("gifPath", output.getPath()).putExtra("gifName", output.getName()));
        for (int button : new int[]{R.id.whatsapp, R.id.facebook, R.id.twitter, R.id.instagram, R.id.share}) {
            preview.findViewById(button).performClick();
            host.run(Duration.ofMillis(100));
            Intent share = host.external.get(host.external.size() - 1);
            // Some buttons send a chooser and others the share intent itself; a chooser is
            // unwrapped first.
            if (Intent.ACTION_CHOOSER.equals(share.getAction())) {
                share = share.getParcelableExtra(Intent.EXTRA_INTENT);
            }
            assertEquals("image/gif", share.getType());
            assertEquals("content", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        }
    }

    /** Back from the app that a share button opened, the video player still works: its zoom control enters full screen. */
    @Test
    public void videoPlayerStillPlaysAfterReturningFromAShare() {
        File output = video("clip", 1, 0);
        ActivityController<GeneratedMediaVideoPlayer> controller = Robolectric.buildActivity(GeneratedMediaVideoPlayer.class,
                new Intent().putExtra("activity", "Output").putExtra("videoPath", output.getPath()).putExtra("videoName", output.getName())).setup();
        GeneratedMediaVideoPlayer player = controller.get();
        player.findViewById(R.id.share).performClick();
        // Leaves and returns as a switch to another app would, after the share button is pressed.
        controller.pause().stop().restart().resume();
        player.findViewById(R.id.fullscreen).performClick();
        assertEquals(View.GONE, player.findViewById(R.id.shareLayout).getVisibility());
        player.onBackPressed();
    }

    private GeneratedMedia open() {
        GeneratedMedia media = host.start(new Intent(host.app(), GeneratedMedia.class));
        // Row taps in the first moments are ignored as double taps.
        host.run(Duration.ofSeconds(2));
        return media;
    }

    /**
     * The GeneratedMedia fragments array is indexed by tab.
     */
    private static Fragment fragment(GeneratedMedia media, int tab) {
        return media.fragments[tab];
    }

    private static RecyclerView list(GeneratedMedia media, int tab) {
        // Looked up on each call, since a fragment's view can be made again.
        return fragment(media, tab).getView().findViewById(R.id.recyclerView);
    }

    /** Waits until the list is laid out with the given number of rows and returns their names, top to bottom. */
    private String[] shown(RecyclerView list, int count) {
        try {
            // Settled means no layout pending, no adapter updates pending and the expected row
            // count, all at once.
            host.runUntil(() -> !list.isLayoutRequested() && !list.hasPendingAdapterUpdates() && names(list).length == count, 20000);
        } catch (AssertionError e) {
            // A timeout is rethrown with the rows seen, so a failure shows what the list held.
            throw new AssertionError("rows: " + Arrays.toString(names(list)), e);
        }
        return names(list);
    }

    private void assertShown(RecyclerView list, String name) {
        String[] names = shown(list, 1);
        assertEquals(name, names[0]);
    }

    private static String[] names(RecyclerView list) {
        // The length comes from the adapter, or is 0 with no adapter; a position with no laid-out
        // holder gives null.
        String[] names = new String[list.getAdapter() == null ? 0 : list.getAdapter().getItemCount()];
        for (int i = 0; i < names.length; i++) {
            RecyclerView.ViewHolder holder = list.findViewHolderForLayoutPosition(i);
            names[i] = holder == null ? null : ((TextView) holder.itemView.findViewById(R.id.name)).getText().toString();
        }
        return names;
    }

    /**
     * First letter of each name in order, so ["c.gif", "a.gif"] gives "ca".
     */
    private static String initials(String[] names) {
        StringBuilder text = new StringBuilder();
        for (String name : names) {
            text.append(name.charAt(0));
        }
        return text.toString();
    }

    private static View row(RecyclerView list, String name) {
        // Only attached child views are searched, so the row must be on screen.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (name.contentEquals(((TextView) child.findViewById(R.id.name)).getText())) {
                // Returns the tappable constraintLayout inside the row, not the row's root view.
                return child.findViewById(R.id.constraintLayout);
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static void rowMenu(View row, int item) {
        row.findViewById(R.id.btnOption).performClick();
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The item is handed straight to the popup's click listener rather than clicked in a shown
        // menu.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
    }

    /** Taps an item of the action mode's bar. */
    private static void clickActionItem(Activity activity, int id) {
        View item = find(activity.getWindow().getDecorView(), id);
        assertNotNull("no action item", item);
        item.performClick();
    }

    private static View find(View view, int id) {
        // Depth-first search of the window for the menu item view with this id; the first match
        // wins and null means none.
        if (view instanceof MenuView.ItemView && ((MenuView.ItemView) view).getItemData().getItemId() == id) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), id);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private File video(String name, int seconds, int megabytes) {
        File file = TestMedia.video(new File(root, name + ".mp4"), seconds);
        // An MP4 "free" box: padding that players skip.
        int size = megabytes << 20;
        if (size > 0) {
            // The box header is the 4-byte big-endian size, which counts itself, then the type
            // "free"; the rest stays zero.
            append(file, ByteBuffer.allocate(size).putInt(size).put("free".getBytes()).array());
        }
        return file;
    }

    private File audio(String name, int seconds, String bitrate) {
        // A sine tone of the given length at the given bitrate, so size grows with seconds ×
        // bitrate.
        return make(new File(root, "mp3/" + name + ".mp3"), "-f", "lavfi", "-i", "sine=frequency=880:duration=" + seconds, "-b:a", bitrate);
    }

    private File gif(String name, int megabytes) {
        // A one-second 64x48 clip at 5 frames per second.
        File file = make(new File(root, "gif/" + name + ".gif"), "-f", "lavfi", "-i", "testsrc=duration=1:size=64x48:rate=5");
        // Zero megabytes appends an empty array and leaves the file as made.
        append(file, new byte[megabytes << 20]);
        return file;
    }

    private File image(String name, int megabytes) {
        // A single 64x48 frame, which the full-screen check measures.
        File file = make(new File(root, "images/" + name + ".jpg"), "-f", "lavfi", "-i", "testsrc=size=64x48", "-frames:v", "1");
        append(file, new byte[megabytes << 20]);
        return file;
    }

    private static File make(File file, String... input) {
        file.getParentFile().mkdirs();
        // Five fixed arguments, then the input arguments, then the output path last; hence input
        // length plus 6.
        String[] command = new String[input.length + 6];
        // -y overwrites an earlier file, -nostdin stops ffmpeg reading the test's input, and -v
        // error prints errors only.
        System.arraycopy(new String[]{"ffmpeg", "-nostdin", "-y", "-v", "error"}, 0, command, 0, 5);
        System.arraycopy(input, 0, command, 5, input.length);
        command[command.length - 1] = file.getPath();
        try {
            // ffmpeg must be on the PATH; inheritIO sends its errors to the test output, and any
            // exit other than 0 fails the test.
            assertEquals(0, new ProcessBuilder(command).inheritIO().start().waitFor());
        } catch (IOException | InterruptedException e) {
            throw new AssertionError(e);
        }
        return file;
    }

    private static void append(File file, byte[] bytes) {
        // Opened in append mode, so the padding goes after the media data.
        try (FileOutputStream out = new FileOutputStream(file, true)) {
            out.write(bytes);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    // The tabs' own lists: a view made again, reloads and refreshes, and the tab's delete menu.

    /** A tab whose view is made again, as a pager does for a page it let go, shows its rows again. */
    @Test
    public void aRecreatedTabViewShowsItsRowsAgain() {
        File[] outputs = {video("clip", 1, 0), audio("tone", 1, "64k"), gif("anim", 0), image("frame", 0)};
        GeneratedMedia media = open();
        for (int tab = 0; tab < 4; tab++) {
            assertShown(list(media, tab), outputs[tab].getName());
            // commitNow detaches and attaches at once, so the fragment's view is destroyed and
            // made again before the check.
            media.getSupportFragmentManager().beginTransaction().detach(fragment(media, tab)).commitNow();
            media.getSupportFragmentManager().beginTransaction().attach(fragment(media, tab)).commitNow();
            // list() is called again, because the old RecyclerView went with the old view.
            assertShown(list(media, tab), outputs[tab].getName());
        }
    }

    /** After a reload of the videos, or a trash that refreshes the audio, a row's delete leaves each other row once. */
    @Test
    public void aDeleteAfterAReloadOrRefreshLeavesEachOtherRowOnce() {
        File[][] outputs = new File[2][3];
        String[] names = {"one", "two", "three"};
        for (int i = 0; i < 3; i++) {
            outputs[0][i] = video(names[i], 1, 0);
            outputs[1][i] = audio(names[i], 1, "64k");
        }
        GeneratedMedia media = open();
        shown(list(media, 0), 3);
        ((GeneratedMediaVideoFragment) fragment(media, 0)).reload();
        RecyclerView audios = list(media, 1);
        shown(audios, 3);
        // Selecting one audio row and trashing it is the trash that refreshes the audio list.
        row(audios, outputs[1][0].getName()).performLongClick();
        clickActionItem(media, R.id.action_trash);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        host.run(Duration.ofMillis(500));
        for (int tab = 0; tab < 2; tab++) {
            RecyclerView list = list(media, tab);
            // Video still has three rows, audio has two after the trash.
            shown(list, 3 - tab);
            rowMenu(row(list, outputs[tab][1].getName()), R.id.delete);
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            host.run(Duration.ofMillis(200));
            // One row fewer each: two videos left, one audio.
            shown(list, 2 - tab);
        }
    }

    /** A reload of tabs whose load found nothing shows each one's empty view. */
    @Test
    public void reloadingEmptyTabsShowsTheirNotFoundViews() {
        // No fixtures exist, so each tab's load finds nothing.
        GeneratedMedia media = open();
        ((GeneratedMediaVideoFragment) fragment(media, 0)).reload();
        ((GeneratedMediaAudioFragment) fragment(media, 1)).reload();
        ((GeneratedMediaGifFragment) fragment(media, 2)).reload();
        ((GeneratedMediaImageFragment) fragment(media, 3)).reload();
        for (int tab = 0; tab < 4; tab++) {
            // Each tab's notFound view must be visible after its reload.
            assertEquals(View.VISIBLE, fragment(media, tab).getView().findViewById(R.id.notFound).getVisibility());
        }
    }

    /** Each tab's own delete menu (showPopupMenu(View, int)), opened on a search result's row, deletes that row's file. */
    @Test
    public void theTabsDeleteMenuOnASearchResultDeletesThatRowsFile() throws Exception {
        File[][] outputs = new File[4][3];
        String[] names = {"one", "two", "three"};
        for (int i = 0; i < 3; i++) {
            File[] files = {video(names[i], 1, 0), audio(names[i], 1, "64k"), gif(names[i], 0), image(names[i], 0)};
            for (int tab = 0; tab < 4; tab++) {
                outputs[tab][i] = files[tab];
                // "two" is the oldest, so it is the last row of a full list.
                assertTrue(i != 1 || files[tab].setLastModified(System.currentTimeMillis() - 3600_000L));
            }
        }
        GeneratedMedia media = open();
        for (int tab = 0; tab < 4; tab++) {
            shown(list(media, tab), 3);
        }
        ((SearchView) media.findViewById(R.id.searchView)).setQuery("two", false);
        for (int tab = 0; tab < 4; tab++) {
            RecyclerView list = list(media, tab);
            assertEquals(outputs[tab][1].getName(), shown(list, 1)[0]);
            Fragment fragment = fragment(media, tab);
            // Called by reflection, since the fragments are different classes that each have a
            // public showPopupMenu(View, int); position 0 is the first row of the filtered list.
            fragment.getClass().getMethod("showPopupMenu", View.class, int.class).invoke(fragment, list, 0);
            PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
            shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(R.id.delete));
            ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            host.run(Duration.ofMillis(200));
            assertFalse(outputs[tab][1].exists());
            // Only "two" is deleted, so position 0 was read from the search result and not from
            // the full list, where "two" was the last row.
            assertTrue(outputs[tab][0].exists() && outputs[tab][2].exists());
        }
    }
}
