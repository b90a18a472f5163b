package com.zi.merger.videocompressor.crop_video_item_utils;

import android.graphics.Rect;

/**
 * Moves the edges that one handle owns. A corner owns a horizontal and a vertical edge; the
 * centre owns none and overrides both updates.
 */
abstract class HandleHelperOfSelectedItem {

    /**
     * Passed as the ratio of a free drag, where it only serves the minimum-size clamp.
     */
    private static final float UNFIXED_ASPECT_RATIO = 1f;

    final EdgesOfSelectedItem horizontalEdge;
    final EdgesOfSelectedItem verticalEdge;
    private final EdgesPairOfSelectedItem activeEdges;

    HandleHelperOfSelectedItem(EdgesOfSelectedItem horizontalEdge, EdgesOfSelectedItem verticalEdge) {
        this.horizontalEdge = horizontalEdge;
        this.verticalEdge = verticalEdge;
        activeEdges = new EdgesPairOfSelectedItem(horizontalEdge, verticalEdge);
    }

    /**
     * Free drag: each edge of this handle follows the finger on its own axis.
     */
    void updateCropWindow(float x, float y, Rect imageRect, float snapRadius) {
        if (activeEdges.primary != null) {
            activeEdges.primary.adjustCoordinate(x, y, imageRect, snapRadius, UNFIXED_ASPECT_RATIO);
        }
        if (activeEdges.secondary != null) {
            activeEdges.secondary.adjustCoordinate(x, y, imageRect, snapRadius, UNFIXED_ASPECT_RATIO);
        }
    }

    abstract void updateCropWindow(float x, float y, float targetAspectRatio, Rect imageRect, float snapRadius);

    /**
     * With a fixed ratio, the edge that would overshoot the target ratio follows the finger and
     * the other one is derived: a window that would get too wide is led by the vertical edge.
     */
    EdgesPairOfSelectedItem getActiveEdges(float x, float y, float targetAspectRatio) {
        float left = verticalEdge == EdgesOfSelectedItem.LEFT ? x : EdgesOfSelectedItem.LEFT.getCoordinate();
        float top = horizontalEdge == EdgesOfSelectedItem.TOP ? y : EdgesOfSelectedItem.TOP.getCoordinate();
        float right = verticalEdge == EdgesOfSelectedItem.RIGHT ? x : EdgesOfSelectedItem.RIGHT.getCoordinate();
        float bottom = horizontalEdge == EdgesOfSelectedItem.BOTTOM ? y : EdgesOfSelectedItem.BOTTOM.getCoordinate();

        if ((right - left) / (bottom - top) > targetAspectRatio) {
            activeEdges.primary = verticalEdge;
            activeEdges.secondary = horizontalEdge;
        } else {
            activeEdges.primary = horizontalEdge;
            activeEdges.secondary = verticalEdge;
        }
        return activeEdges;
    }
}
