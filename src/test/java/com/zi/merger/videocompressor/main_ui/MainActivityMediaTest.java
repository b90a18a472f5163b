/*
 * Covers MainActivity's record button and how it handles files opened from other apps. Two content
 * providers defined here play the outside apps. MediaStoreProvider answers every query with a
 * _data column naming a saved file. SharedFilesProvider gives only a display name and serves the
 * bytes through openFile. Camera requests are not started but recorded in host.external;
 * captures() filters them out so a result can be fed back with receiveResult. Permission prompts
 * are answered through MainActivityTest's answerPermissions, and outcomes are read from the screen
 * that comes to the front, its intent extras and toasts.
 */
package com.zi.merger.videocompressor.main_ui;

import static com.zi.merger.videocompressor.main_ui.MainActivityTest.STORAGE;
import static com.zi.merger.videocompressor.main_ui.MainActivityTest.answerPermissions;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import com.zi.merger.videocompressor.AppHost;
import com.zi.merger.videocompressor.R;
import com.zi.merger.videocompressor.TestMedia;
import com.zi.merger.videocompressor.audio_player.GeneratedAudioPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Recording a video from the home screen, and files opened with the app from another app. */
@RunWith(RobolectricTestRunner.class)
public class MainActivityMediaTest {
    private final AppHost host = new AppHost(null);

    /** A provider of videos that stores nothing: each one below answers queries (and opens files) its own way. */
    public abstract static class VideoProvider extends ContentProvider {
        /**
         * Returning true lets Robolectric's setupContentProvider register the provider; the write
         * methods below store nothing.
         */
        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return "video/mp4";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** The device's media store: answers a video's _data column with the file it was saved to. */
    public static class MediaStoreProvider extends VideoProvider {
        /**
         * Static so it can be set before Robolectric builds the provider; every query returns this
         * one path, whatever the URI.
         */
        static File saved;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.MediaColumns.DATA});
            cursor.addRow(new Object[]{saved.getPath()});
            return cursor;
        }
    }

    /** The camera requests sent (the platform's permission prompts are recorded there too). */
    private List<Intent> captures() {
        // host.external also holds permission prompts, so only VIDEO_CAPTURE intents are kept, in
        // the order they were sent.
        List<Intent> captures = new ArrayList<>();
        for (Intent intent : host.external) {
            if (MediaStore.ACTION_VIDEO_CAPTURE.equals(intent.getAction())) {
                captures.add(intent);
            }
        }
        return captures;
    }

    private Intent startRecording() {
        host.tap(R.id.llRecord);
        // Returns the capture just sent, the last in the list; both permissions must already be
        // granted, or the list is empty and get fails.
        return captures().get(captures().size() - 1);
    }

    @Test
    public void recordAsksForStorageThenCameraThenHandsTheCapturedVideoOn() {
        MainActivity home = host.home();
        // Storage is asked for first and the camera second; answerPermissions grants each and
        // returns what was asked.
        host.tap(R.id.llRecord);
        assertArrayEquals(STORAGE, answerPermissions(host, true));
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, answerPermissions(host, true));
        assertEquals(1, captures().size());
        Intent capture = captures().get(0);

        // The camera saves the clip and returns its media store address.
        MediaStoreProvider.saved = TestMedia.video(new File(Environment.getExternalStorageDirectory(), "DCIM/VID_1.mp4"), 2);
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        // Cleared first, so the final assertion shows that handling the result set it.
        MainActivity.isVideoNeedReload = false;
        shadowOf(home).receiveResult(capture, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/video/media/7")));
        HandleMediaFromGallery handler = host.runUntilFront(HandleMediaFromGallery.class, 5000);
        assertEquals(MediaStoreProvider.saved.getPath(), handler.getIntent().getStringExtra("videoPath"));
        assertEquals("VID_1.mp4", handler.getIntent().getStringExtra("videoName"));
        assertEquals("Record", handler.getIntent().getStringExtra("activity"));
        assertTrue("home rescans the videos on its return", MainActivity.isVideoNeedReload);
    }

    @Test
    public void refusedStorageOrCameraRecordsNothing() {
        host.home();
        host.tap(R.id.llRecord);
        // Refusing storage ends the first attempt. The second attempt grants storage but refuses
        // the camera, and neither attempt sends a capture.
        answerPermissions(host, false);
        host.tap(R.id.llRecord);
        answerPermissions(host, true);
        assertArrayEquals(new String[]{Manifest.permission.CAMERA}, answerPermissions(host, false));
        assertTrue(host.front() instanceof MainActivity);
        assertTrue(captures().isEmpty());
    }

    @Test
    public void cancelledOrFailedCaptureShowsItsToast() {
        // Both permissions are granted up front, so each tap sends a capture at once.
        host.grantStorage();
        shadowOf(host.app()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity home = host.home();
        shadowOf(home).receiveResult(startRecording(), Activity.RESULT_CANCELED, null);
        assertEquals("Video recording is canceled", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // A RESULT_FIRST_USER code gives the failure toast, as a missing video address does below.
        shadowOf(home).receiveResult(startRecording(), Activity.RESULT_FIRST_USER, null);
        assertEquals("Sorry! Failed to record video", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        // A result without a video address gives no path.
        shadowOf(home).receiveResult(startRecording(), Activity.RESULT_OK, new Intent());
        assertEquals("Sorry! Failed to record video", ShadowToast.getTextOfLatestToast());
        // After the toasts, home must still be in front.
        host.run(Duration.ofMillis(200));
        assertTrue(host.front() == home);
    }

    /** Another app's files, shared by content address with a display name and no file path. */
    public static class SharedFilesProvider extends VideoProvider {
        /**
         * Set before registration; openFile serves this file read-only for any URI.
         */
        static File shared;

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Only a display name is given, with no _data path, so the app has to copy the bytes.
            MatrixCursor cursor = new MatrixCursor(new String[]{OpenableColumns.DISPLAY_NAME});
            cursor.addRow(new Object[]{"holiday.mp4"});
            return cursor;
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException {
            return ParcelFileDescriptor.open(shared, ParcelFileDescriptor.MODE_READ_ONLY);
        }
    }

    @Test
    public void videoSharedWithoutAPathIsCopiedUnderItsName() throws Exception {
        host.grantStorage();
        // The source is stored under other/5.mp4, but the copy must take the provider's name,
        // holiday.mp4.
        SharedFilesProvider.shared = TestMedia.video(new File(host.app().getFilesDir(), "other/5.mp4"), 2);
        Robolectric.setupContentProvider(SharedFilesProvider.class, "com.other.app.files");
        open(Uri.parse("content://com.other.app.files/shared/5"), "video/mp4");
        Activity handler = host.runUntilFront(HandleMediaFromGallery.class, 5000);
        String path = handler.getIntent().getStringExtra("videoPath");
        assertEquals("holiday.mp4", handler.getIntent().getStringExtra("videoName"));
        // Byte-for-byte equality shows that the whole file was copied.
        assertArrayEquals(Files.readAllBytes(SharedFilesProvider.shared.toPath()), Files.readAllBytes(new File(path).toPath()));
    }

    private Activity open(Uri uri, String type) {
        // Starts MainActivity with a VIEW intent for the address and MIME type, as another app
        // would.
        return host.start(new Intent(Intent.ACTION_VIEW).setDataAndType(uri, type).setClass(host.app(), MainActivity.class));
    }

    @Test
    public void openedVideoGoesToTheVideoScreenAndAudioToThePlayer() {
        host.grantStorage();
        File video = TestMedia.video(new File(Environment.getExternalStorageDirectory(), "Movies/clip.mp4"), 2);
        File audio = TestMedia.audio(new File(Environment.getExternalStorageDirectory(), "Music/song.mp3"), 2);
        // A file URI carries its own path, so that path must be passed on unchanged.
        open(Uri.fromFile(video), "video/mp4");
        Activity handler = host.runUntilFront(HandleMediaFromGallery.class, 5000);
        assertEquals(video.getPath(), handler.getIntent().getStringExtra("videoPath"));
        assertEquals("clip.mp4", handler.getIntent().getStringExtra("videoName"));

        // An audio MIME type opens the player instead, with the activity extra set to Output.
        open(Uri.fromFile(audio), "audio/mpeg");
        Activity player = host.runUntilFront(GeneratedAudioPlayer.class, 5000);
        assertEquals(audio.getPath(), player.getIntent().getStringExtra("audioPath"));
        assertEquals("song.mp3", player.getIntent().getStringExtra("audioName"));
        assertEquals("Output", player.getIntent().getStringExtra("activity"));
        // A file opened from another app does not bring up the Premium screen.
        assertFalse(host.shown.contains("Premium"));
    }

    @Test
    public void unresolvableFileGivesTheToastAndCloses() {
        // An address with no registered provider must give the toast and finish home, for both the
        // video and the audio type.
        for (String type : new String[]{"video/mp4", "audio/mpeg"}) {
            Activity home = open(Uri.parse("content://com.example.gone/clip"), type);
            assertEquals("Sorry something is wrong please try again", ShadowToast.getTextOfLatestToast());
            assertTrue(home.isFinishing());
            ShadowToast.reset();
        }
        // After 200 ms nothing may be in front, and Premium must never have been shown.
        host.run(Duration.ofMillis(200));
        assertNull(host.front());
        assertFalse(host.shown.contains("Premium"));
    }
}
