/*
 * Keeps one Bitmap in a shared instance, so code that calls setBitmap and code that later calls
 * getBitmap see the same image; the bitmap stays null until it is set.
 */
package com.zi.merger.videocompressor.crop_video_item_utils;

import android.graphics.Bitmap;

public class FramesOfSelectedItem {


    private static FramesOfSelectedItem INSTANCE = null;

    Bitmap bitmap;

    private FramesOfSelectedItem() {
    }

    public static FramesOfSelectedItem getInstance() {

        // The instance is built on the first call and reused on every later one.
        if (INSTANCE == null) {
            INSTANCE = new FramesOfSelectedItem();
        }
        return INSTANCE;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
