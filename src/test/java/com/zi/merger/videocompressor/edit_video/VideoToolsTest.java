/*
 * End-to-end runs of Compress, Trim, Speed, GIF and Crop, each from its home tile through the
 * chooser, the tool's screen, the name dialog and EditingMedia's Done, on a 4 s 320x240 clip. Each
 * test checks the saved file with ffprobe: frame size, length or codec. videoShown requires Done
 * to have opened the video player and returns the file it plays. drag sends a down, move and up
 * touch sequence to the crop overlay.
 */
package com.zi.merger.videocompressor.edit_video;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Context;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.zi.merger.videocompressor.R;
import com.zi.merger.videocompressor.TestMedia;
import com.zi.merger.videocompressor.crop_video_item_utils.EdgesOfSelectedItem;
import com.zi.merger.videocompressor.preview_images.PreviewGeneratedGif;
import com.zi.merger.videocompressor.video_player.GeneratedMediaVideoPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

/** Compress, Trim, Speed, GIF and Crop, each from its home tile to its output and viewer, on a 4 s 320x240 clip. */
@RunWith(RobolectricTestRunner.class)
public class VideoToolsTest {
    @Test
    public void compressMakesTheFrameSmaller() {
        ToolRun run = new ToolRun();
        CompressSizeOfVideoMedia screen = run.open(R.id.llCompress, CompressSizeOfVideoMedia.class);
        ((RecyclerView) screen.findViewById(R.id.recyclerView)).getChildAt(3).performClick();
        // 320 × 0.6 = 192 and 240 × 0.6 = 144.
        assertEquals("192,144", TestMedia.probe(videoShown(run.save(screen)), "stream=width,height", "-select_streams", "v:0"));
    }

    @Test
    public void trimKeepsTheChosenRange() {
        ToolRun run = new ToolRun();
        CutPartFromMedia screen = run.open(R.id.llCut, CutPartFromMedia.class);
        ((SeekBar) screen.findViewById(R.id.startBar)).setProgress(1);
        ((SeekBar) screen.findViewById(R.id.endBar)).setProgress(3);
        // From 1 s to 3 s keeps 2 s, within 0.1 s.
        assertEquals(2, seconds(videoShown(run.save(screen))), 0.1);
    }

    @Test
    public void speedDividesTheLength() {
        ToolRun run = new ToolRun();
        SpeedUpAndDownOfMedia screen = run.open(R.id.llSpeed, SpeedUpAndDownOfMedia.class);
        ((Spinner) screen.findViewById(R.id.spinner)).setSelection(4);
        // Index 4 of the spinner is "2x", so the 4 s clip becomes 4 / 2 = 2 s.
        assertEquals("2x", ((Spinner) screen.findViewById(R.id.spinner)).getSelectedItem());
        File output = videoShown(run.save(screen));
        assertEquals(2, seconds(output), 0.1);
        // The sound is kept alongside the faster picture.
        assertEquals("video\naudio", TestMedia.probe(output, "stream=codec_type"));
    }

    @Test
    public void gifOfTheRangeGoesToTheGifFolder() {
        ToolRun run = new ToolRun();
        CreateGifFromMedia screen = run.open(R.id.llGif, CreateGifFromMedia.class);
        ((SeekBar) screen.findViewById(R.id.startBar)).setProgress(1);
        ((SeekBar) screen.findViewById(R.id.endBar)).setProgress(3);
        Activity viewer = run.save(screen);
        // GIF's Done opens the GIF preview, not the video player, and passes the file as gifPath.
        assertEquals(PreviewGeneratedGif.class, viewer.getClass());
        File gif = new File(viewer.getIntent().getStringExtra("gifPath"));
        assertEquals(new File(run.host.app().getDir("Video Compressor", Context.MODE_PRIVATE), "gif"), gif.getParentFile());
        assertEquals("gif", TestMedia.probe(gif, "stream=codec_name"));
        // The 1 s to 3 s range gives a 2 s GIF; the tolerance here is 0.15 s.
        assertEquals(2, seconds(gif), 0.15);
    }

    @Test
    public void cropKeepsTheWindowDraggedOverTheFrame() {
        ToolRun run = new ToolRun();
        CropDisplayOfMedia screen = run.open(R.id.llCrop, CropDisplayOfMedia.class);
        View overlay = screen.findViewById(R.id.cropOverlay);
        // Top-left corner past the frame's corner (it snaps there), bottom-right corner to the middle of the frame.
        drag(overlay, EdgesOfSelectedItem.LEFT.getCoordinate(), EdgesOfSelectedItem.TOP.getCoordinate(), -50, -50);
        drag(overlay, EdgesOfSelectedItem.RIGHT.getCoordinate(), EdgesOfSelectedItem.BOTTOM.getCoordinate(),
                overlay.getWidth() / 2f, overlay.getHeight() / 2f);
        // Half the overlay in each direction gives half the frame: 160x120 of 320x240.
        assertEquals("160,120", TestMedia.probe(videoShown(run.save(screen)), "stream=width,height", "-select_streams", "v:0"));
    }

    private static void drag(View view, float fromX, float fromY, float toX, float toY) {
        // All three events share one down time and are 10 ms apart, forming a single gesture.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, fromX, fromY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, toX, toY, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /** The viewer Done opened must be the video player, showing the output. */
    private static File videoShown(Activity viewer) {
        // Compares the exact class, so a subclass of the player would fail.
        assertEquals(GeneratedMediaVideoPlayer.class, viewer.getClass());
        return new File(viewer.getIntent().getStringExtra("videoPath"));
    }

    private static double seconds(File file) {
        return Double.parseDouble(TestMedia.probe(file, "format=duration"));
    }
}
