/*
 * Tests HandleMediaFromGallery, the screen shown for one video, reached either from MainActivity
 * through a VIEW intent or started directly by start(). Before each test a fresh AppHost and a
 * 4-second video under DCIM are created. The tests check several behaviours. Each tool button must
 * open its screen with the video's path, name and duration. The frame tool must write a 320x240
 * image. The full-screen toggle must resize the player and hide the bars, and Back must undo it
 * first. Without storage permission, a tool tap must bring up the permission screen instead of a
 * tool.
 */
package com.zi.merger.videocompressor.main_ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.nabinbhandari.android.permissions.PermissionsActivity;
import com.zi.merger.videocompressor.AppHost;
import com.zi.merger.videocompressor.R;
import com.zi.merger.videocompressor.TestMedia;
import com.zi.merger.videocompressor.chooser_view.SelectAudioItemActivity;
import com.zi.merger.videocompressor.edit_audio.ExtractAudioFromMedia;
import com.zi.merger.videocompressor.edit_video.CompressSizeOfVideoMedia;
import com.zi.merger.videocompressor.edit_video.ConvertMediaToAnotherFormat;
import com.zi.merger.videocompressor.edit_video.CreateGifFromMedia;
import com.zi.merger.videocompressor.edit_video.CropDisplayOfMedia;
import com.zi.merger.videocompressor.edit_video.CutPartFromMedia;
import com.zi.merger.videocompressor.edit_video.GetFramesFromMedia;
import com.zi.merger.videocompressor.edit_video.RemoveAudioFromMedia;
import com.zi.merger.videocompressor.edit_video.ReverseMedia;
import com.zi.merger.videocompressor.edit_video.RotateMediaDisplay;
import com.zi.merger.videocompressor.edit_video.SpeedUpAndDownOfMedia;
import com.zi.merger.videocompressor.edit_video.SplitMediaInParts;
import com.zi.merger.videocompressor.edit_video.VolumeIncreaseAndDecreaseOfMedia;
import com.zi.merger.videocompressor.my_creation.GeneratedMedia;
import com.zi.merger.videocompressor.utilities.StaticVariables;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class HandleMediaFromGalleryTest {
    private AppHost host;
    private File video;

    @Before
    public void setUp() {
        host = new AppHost(null);
        // A 4-second clip, so every tool must receive the duration 00:04.
        video = TestMedia.video(new File(Environment.getExternalStorageDirectory(), "DCIM/received.mp4"), 4);
    }

    @Test
    public void aVideoOpenedFromAnotherAppGoesToATool() {
        // Storage is granted before MainActivity starts, so it passes the received video on
        // instead of asking for permission.
        host.grantStorage();
        host.start(new Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(video), "video/mp4")
                .setClass(host.app(), MainActivity.class));
        HandleMediaFromGallery gallery = host.runUntilFront(HandleMediaFromGallery.class, 10000);
        assertEquals("received.mp4", ((TextView) gallery.findViewById(R.id.title)).getText().toString());
        assertEquals("received.mp4", ((TextView) gallery.findViewById(R.id.tvVideoName)).getText().toString());

        host.tap(R.id.llToImage);
        GetFramesFromMedia frames = host.runUntilFront(GetFramesFromMedia.class, 10000);
        assertEquals(video.getPath(), frames.getIntent().getStringExtra("videoPath"));
        frames.findViewById(R.id.submit).performClick();
        // The frame tool writes into the images folder of the app-private Video Compressor
        // directory; one submit must leave exactly one image.
        File[] images = new File(host.app().getDir("Video Compressor", Context.MODE_PRIVATE), "images").listFiles();
        assertEquals(1, images.length);
        // ffprobe reports the image size as width,height.
        assertEquals("320,240", TestMedia.probe(images[0], "stream=width,height"));
    }

    @Test
    public void eachToolButtonOpensItsScreenForTheVideo() {
        host.grantStorage();
        start();
        // Pairs each tool button id with the screen it must open; Merge opens the audio chooser
        // instead of a video tool.
        Object[][] buttons = {
                {R.id.llReverse, ReverseMedia.class}, {R.id.llMute, RemoveAudioFromMedia.class},
                {R.id.llGif, CreateGifFromMedia.class}, {R.id.llVolume, VolumeIncreaseAndDecreaseOfMedia.class},
                {R.id.llMerge, SelectAudioItemActivity.class}, {R.id.llRotate, RotateMediaDisplay.class},
                {R.id.llCrop, CropDisplayOfMedia.class}, {R.id.llToImage, GetFramesFromMedia.class},
                {R.id.llToMp3, ExtractAudioFromMedia.class}, {R.id.llCompressSecond, CompressSizeOfVideoMedia.class},
                {R.id.llToVideoSecond, ConvertMediaToAnotherFormat.class}, {R.id.llSplitSecond, SplitMediaInParts.class},
                {R.id.llTrimSecond, CutPartFromMedia.class}, {R.id.llSpeedSecond, SpeedUpAndDownOfMedia.class},
        };
        for (Object[] button : buttons) {
            // Each round taps from the gallery screen and checks the opened screen's extras. It
            // then finishes that screen and waits for the gallery to return to the front before
            // the next tap.
            host.tap((Integer) button[0]);
            Activity tool = host.front();
            assertSame(button[1], tool.getClass());
            Intent intent = tool.getIntent();
            assertEquals(video.getPath(), intent.getStringExtra("videoPath"));
            assertEquals("received.mp4", intent.getStringExtra("videoName"));
            assertEquals("00:04", intent.getStringExtra("videoDuration"));
            // Only the audio chooser needs the activity extra, set to Merge.
            if (button[1] == SelectAudioItemActivity.class) {
                assertEquals("Merge", intent.getStringExtra("activity"));
            }
            tool.finish();
            host.runUntilFront(HandleMediaFromGallery.class, 10000);
        }
        // The output button only needs to open the generated media list; its extras are not
        // checked.
        host.tap(R.id.llOutput);
        assertSame(GeneratedMedia.class, host.front().getClass());
    }

    @Test
    public void fullScreenGivesThePlayerTheWindowAndBackLeavesItFirst() {
        host.grantStorage();
        HandleMediaFromGallery gallery = start();
        View player = gallery.findViewById(R.id.videoPlayerLayout);
        gallery.findViewById(R.id.fullscreen).performClick();
        // Entering full screen hides the action bar and the banner, stretches the player to its
        // parent's height, and sets the window's FLAG_FULLSCREEN.
        assertFalse(gallery.getSupportActionBar().isShowing());
        assertEquals(View.GONE, gallery.findViewById(R.id.bannerAdView).getVisibility());
        assertEquals(ConstraintLayout.LayoutParams.MATCH_PARENT, player.getLayoutParams().height);
        assertTrue((gallery.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);

        gallery.findViewById(R.id.fullscreen).performClick();
        assertTrue(gallery.getSupportActionBar().isShowing());
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.bannerAdView).getVisibility());
        // Leaving full screen restores the player height from the _224sdp dimension.
        assertEquals((int) gallery.getResources().getDimension(R.dimen._224sdp), player.getLayoutParams().height);
        assertEquals(0, gallery.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN);

        gallery.findViewById(R.id.fullscreen).performClick();
        // Back while in full screen leaves full screen, clears the static isFullScreen flag and
        // keeps the activity; only the second Back finishes it.
        host.pressBack();
        assertFalse(StaticVariables.isFullScreen);
        assertTrue(gallery.getSupportActionBar().isShowing());
        assertFalse(gallery.isFinishing());
        host.pressBack();
        assertTrue(gallery.isFinishing());
    }

    @Test
    public void withoutStoragePermissionAToolTapAsksForItAndOpensNothing() {
        // No permission is granted, so the screen asks on start; that prompt is closed first so
        // the tap below is tested on its own.
        start();
        host.runUntilFront(PermissionsActivity.class, 10000);
        host.front().finish();
        host.runUntilFront(HandleMediaFromGallery.class, 10000);
        // The tap must bring the permission screen up again instead of the convert tool.
        host.tap(R.id.llToVideoSecond);
        assertSame(PermissionsActivity.class, host.front().getClass());
    }

    /** Opens the screen for the video, as MainActivity does for a received one. */
    private HandleMediaFromGallery start() {
        HandleMediaFromGallery gallery = host.start(new Intent(host.app(), HandleMediaFromGallery.class)
                .putExtra("videoPath", video.getPath()).putExtra("videoName", video.getName()));
        // A short run lets the screen finish starting before its views are read.
        host.run(Duration.ofMillis(100));
        return gallery;
    }
}
