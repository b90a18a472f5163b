package com.zi.merger.videocompressor.crop_video_item_utils;

import static com.zi.merger.videocompressor.crop_video_item_utils.EdgesOfSelectedItem.BOTTOM;
import static com.zi.merger.videocompressor.crop_video_item_utils.EdgesOfSelectedItem.LEFT;
import static com.zi.merger.videocompressor.crop_video_item_utils.EdgesOfSelectedItem.RIGHT;
import static com.zi.merger.videocompressor.crop_video_item_utils.EdgesOfSelectedItem.TOP;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Rect;

import org.junit.Test;

/** The crop window's handles on a frame drawn at (0, 0, 300, 200). */
public class CropWindowTest {
    private final Rect frame = new Rect(0, 0, 300, 200);

    @Test
    public void handlesKeepTheWindowInsideTheFrameAndNoSmallerThanTheMinimum() {
        window(30, 20, 270, 180);
        assertEquals(HandleOfSelectedItem.TOP_LEFT, HandleOfSelectedItem.getPressedHandle(35, 15, 24));
        assertEquals(HandleOfSelectedItem.CENTER, HandleOfSelectedItem.getPressedHandle(150, 100, 24));
        assertNull(HandleOfSelectedItem.getPressedHandle(5, 100, 24));

        // A corner dragged past the frame snaps onto the frame's corner; one dragged over the
        // opposite corner stops at the minimum size.
        HandleOfSelectedItem.TOP_LEFT.updateCropWindow(-10, -10, frame, 3);
        assertWindow(0, 0, 270, 180);
        HandleOfSelectedItem.BOTTOM_RIGHT.updateCropWindow(-100, -100, frame, 3);
        assertWindow(0, 0, EdgesOfSelectedItem.MIN_CROP_LENGTH_PX, EdgesOfSelectedItem.MIN_CROP_LENGTH_PX);

        // The centre moves the window at its size, and stops it at the frame's sides.
        HandleOfSelectedItem.CENTER.updateCropWindow(100, 50, frame, 3);
        assertWindow(80, 30, 120, 70);
        HandleOfSelectedItem.CENTER.updateCropWindow(1000, -1000, frame, 3);
        assertWindow(260, 0, 300, 40);
    }

    private static void window(float left, float top, float right, float bottom) {
        LEFT.setCoordinate(left);
        TOP.setCoordinate(top);
        RIGHT.setCoordinate(right);
        BOTTOM.setCoordinate(bottom);
    }

    private static void assertWindow(float left, float top, float right, float bottom) {
        assertEquals(left, LEFT.getCoordinate(), 0.01);
        assertEquals(top, TOP.getCoordinate(), 0.01);
        assertEquals(right, RIGHT.getCoordinate(), 0.01);
        assertEquals(bottom, BOTTOM.getCoordinate(), 0.01);
    }
}
