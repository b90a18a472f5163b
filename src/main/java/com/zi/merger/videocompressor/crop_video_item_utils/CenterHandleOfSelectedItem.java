package com.zi.merger.videocompressor.crop_video_item_utils;

import android.graphics.Rect;

/**
 * Handler specialized for moving the whole crop window around the image.
 * The center of the window follows the finger.
 */
class CenterHandleOfSelectedItem extends HandleHelperOfSelectedItem {

    /**
     * The centre handle belongs to no edge pair, so both edges are null. Both updateCropWindow
     * overloads are overridden here and move all four edges instead.
     */
    CenterHandleOfSelectedItem() {
        super(null, null);
    }

    @Override
    void updateCropWindow(float x, float y, Rect imageRect, float snapRadius) {
        float left = EdgesOfSelectedItem.LEFT.getCoordinate();
        float top = EdgesOfSelectedItem.TOP.getCoordinate();
        float right = EdgesOfSelectedItem.RIGHT.getCoordinate();
        float bottom = EdgesOfSelectedItem.BOTTOM.getCoordinate();

        // Shifting every edge by the finger's distance from the centre keeps the size. For
        // example, with left 10 and right 110 the centre is 60, and a finger at x 80 gives offset
        // 20, so the edges become 30 and 130 and the width stays 100.
        float currentCenterX = (left + right) / 2;
        float currentCenterY = (top + bottom) / 2;

        float offsetX = x - currentCenterX;
        float offsetY = y - currentCenterY;

        EdgesOfSelectedItem.LEFT.offset(offsetX);
        EdgesOfSelectedItem.TOP.offset(offsetY);
        EdgesOfSelectedItem.RIGHT.offset(offsetX);
        EdgesOfSelectedItem.BOTTOM.offset(offsetY);

        // Keep the window inside the image: when one edge is snapped back,
        // the opposite edge is moved by the same amount.

        if (EdgesOfSelectedItem.LEFT.isOutsideMargin(imageRect, snapRadius)) {
            // snapToRect returns how far the edge moved, and the same offset is applied to the
            // opposite edge so the width is kept. Only one side is corrected per axis.
            float offset = EdgesOfSelectedItem.LEFT.snapToRect(imageRect);
            EdgesOfSelectedItem.RIGHT.offset(offset);
        } else if (EdgesOfSelectedItem.RIGHT.isOutsideMargin(imageRect, snapRadius)) {
            float offset = EdgesOfSelectedItem.RIGHT.snapToRect(imageRect);
            EdgesOfSelectedItem.LEFT.offset(offset);
        }

        // The vertical axis is checked on its own, so a window can be snapped horizontally and
        // vertically in the same call.
        if (EdgesOfSelectedItem.TOP.isOutsideMargin(imageRect, snapRadius)) {
            float offset = EdgesOfSelectedItem.TOP.snapToRect(imageRect);
            EdgesOfSelectedItem.BOTTOM.offset(offset);
        } else if (EdgesOfSelectedItem.BOTTOM.isOutsideMargin(imageRect, snapRadius)) {
            float offset = EdgesOfSelectedItem.BOTTOM.snapToRect(imageRect);
            EdgesOfSelectedItem.TOP.offset(offset);
        }
    }

    /**
     * Variant for aspect ratio preservation that simply does the same.
     */
    @Override
    void updateCropWindow(
            float x,
            float y,
            float targetAspectRatio,
            Rect imageRect,
            float snapRadius) {

        // Moving the whole window does not change its aspect ratio.
        updateCropWindow(x, y, imageRect, snapRadius);
    }
}
