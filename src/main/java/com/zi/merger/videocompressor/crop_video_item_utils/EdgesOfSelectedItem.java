package com.zi.merger.videocompressor.crop_video_item_utils;

import android.graphics.Rect;

/**
 * The four edges of the crop window, each holding one coordinate in overlay-view pixels. Being
 * enum constants they are shared, so there is one crop window per process.
 */
public enum EdgesOfSelectedItem {
    LEFT, TOP, RIGHT, BOTTOM;

    /**
     * The window is never made narrower or shorter than this.
     */
    public static final int MIN_CROP_LENGTH_PX = 40;

    private float coordinate;

    public void setCoordinate(float coordinate) {
        this.coordinate = coordinate;
    }

    public float getCoordinate() {
        return coordinate;
    }

    public void offset(float distance) {
        coordinate += distance;
    }

    public static float getWidth() {
        return RIGHT.coordinate - LEFT.coordinate;
    }

    public static float getHeight() {
        return BOTTOM.coordinate - TOP.coordinate;
    }

    /**
     * Moves this edge to the finger: LEFT and RIGHT follow x, TOP and BOTTOM follow y. Within
     * snapRadius of its image side (or past it) the edge sits on that side; otherwise it stops
     * where the window would become smaller than MIN_CROP_LENGTH_PX, the other side being
     * derived through aspectRatio.
     */
    public void adjustCoordinate(float x, float y, Rect imageRect, float snapRadius, float aspectRatio) {
        switch (this) {
            case LEFT:
                coordinate = x - imageRect.left < snapRadius ? imageRect.left
                        : Math.min(x, RIGHT.coordinate - MIN_CROP_LENGTH_PX * Math.max(1, aspectRatio));
                break;
            case RIGHT:
                coordinate = imageRect.right - x < snapRadius ? imageRect.right
                        : Math.max(x, LEFT.coordinate + MIN_CROP_LENGTH_PX * Math.max(1, aspectRatio));
                break;
            case TOP:
                coordinate = y - imageRect.top < snapRadius ? imageRect.top
                        : Math.min(y, BOTTOM.coordinate - MIN_CROP_LENGTH_PX / Math.min(1, aspectRatio));
                break;
            case BOTTOM:
                coordinate = imageRect.bottom - y < snapRadius ? imageRect.bottom
                        : Math.max(y, TOP.coordinate + MIN_CROP_LENGTH_PX / Math.min(1, aspectRatio));
                break;
        }
    }

    /**
     * Recomputes this edge from the other three so that width / height equals aspectRatio.
     */
    public void adjustCoordinate(float aspectRatio) {
        switch (this) {
            case LEFT:
                coordinate = RIGHT.coordinate - aspectRatio * getHeight();
                break;
            case RIGHT:
                coordinate = LEFT.coordinate + aspectRatio * getHeight();
                break;
            case TOP:
                coordinate = BOTTOM.coordinate - getWidth() / aspectRatio;
                break;
            case BOTTOM:
                coordinate = TOP.coordinate + getWidth() / aspectRatio;
                break;
        }
    }

    /**
     * True when this edge is past its side of rect or closer to it than margin.
     */
    public boolean isOutsideMargin(Rect rect, float margin) {
        switch (this) {
            case LEFT:
                return coordinate - rect.left < margin;
            case TOP:
                return coordinate - rect.top < margin;
            case RIGHT:
                return rect.right - coordinate < margin;
            default:
                return rect.bottom - coordinate < margin;
        }
    }

    /**
     * Puts this edge on its side of imageRect and returns how far it moved.
     */
    public float snapToRect(Rect imageRect) {
        float oldCoordinate = coordinate;
        switch (this) {
            case LEFT:
                coordinate = imageRect.left;
                break;
            case TOP:
                coordinate = imageRect.top;
                break;
            case RIGHT:
                coordinate = imageRect.right;
                break;
            case BOTTOM:
                coordinate = imageRect.bottom;
                break;
        }
        return coordinate - oldCoordinate;
    }
}
