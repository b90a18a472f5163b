package com.zi.merger.videocompressor.crop_video_item_utils;

import android.graphics.PointF;
import android.graphics.Rect;

/**
 * The places of the crop window that can be dragged: the four corners resize it, the centre
 * moves it.
 */
public enum HandleOfSelectedItem {
    TOP_LEFT(new CornerHandleOfSelectedItem(EdgesOfSelectedItem.TOP, EdgesOfSelectedItem.LEFT)),
    TOP_RIGHT(new CornerHandleOfSelectedItem(EdgesOfSelectedItem.TOP, EdgesOfSelectedItem.RIGHT)),
    BOTTOM_LEFT(new CornerHandleOfSelectedItem(EdgesOfSelectedItem.BOTTOM, EdgesOfSelectedItem.LEFT)),
    BOTTOM_RIGHT(new CornerHandleOfSelectedItem(EdgesOfSelectedItem.BOTTOM, EdgesOfSelectedItem.RIGHT)),
    CENTER(new CenterHandleOfSelectedItem());

    private final HandleHelperOfSelectedItem helper;

    HandleOfSelectedItem(HandleHelperOfSelectedItem helper) {
        this.helper = helper;
    }

    public void updateCropWindow(float x, float y, Rect imageRect, float snapRadius) {
        helper.updateCropWindow(x, y, imageRect, snapRadius);
    }

    /**
     * From the touch point to this handle (a corner, or the window's centre), so that dragging
     * does not make the handle jump to the finger.
     */
    public PointF getOffset(float x, float y) {
        float handleX = helper.verticalEdge == null
                ? (EdgesOfSelectedItem.LEFT.getCoordinate() + EdgesOfSelectedItem.RIGHT.getCoordinate()) / 2
                : helper.verticalEdge.getCoordinate();
        float handleY = helper.horizontalEdge == null
                ? (EdgesOfSelectedItem.TOP.getCoordinate() + EdgesOfSelectedItem.BOTTOM.getCoordinate()) / 2
                : helper.horizontalEdge.getCoordinate();
        return new PointF(handleX - x, handleY - y);
    }

    /**
     * The corner within targetRadius of the touch, else the centre when the touch is inside the
     * window, else null.
     */
    public static HandleOfSelectedItem getPressedHandle(float x, float y, float targetRadius) {
        for (HandleOfSelectedItem handle : values()) {
            PointF offset = handle.getOffset(x, y);
            if (handle != CENTER && Math.abs(offset.x) <= targetRadius && Math.abs(offset.y) <= targetRadius) {
                return handle;
            }
        }
        if (x > EdgesOfSelectedItem.LEFT.getCoordinate() && x < EdgesOfSelectedItem.RIGHT.getCoordinate()
                && y > EdgesOfSelectedItem.TOP.getCoordinate() && y < EdgesOfSelectedItem.BOTTOM.getCoordinate()) {
            return CENTER;
        }
        return null;
    }
}
