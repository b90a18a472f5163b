package com.zi.merger.videocompressor.crop_video_item_utils;

import android.graphics.Rect;

/**
 * Drags one corner. With a fixed ratio, the primary edge follows the finger and the secondary edge
 * is derived from the ratio.
 */
class CornerHandleOfSelectedItem extends HandleHelperOfSelectedItem {

    CornerHandleOfSelectedItem(EdgesOfSelectedItem horizontalEdge, EdgesOfSelectedItem verticalEdge) {
        super(horizontalEdge, verticalEdge);
    }

    @Override
    void updateCropWindow(
            float x,
            float y,
            float targetAspectRatio,
            Rect imageRect,
            float snapMargin) {

        EdgesPairOfSelectedItem activeEdges = getActiveEdges(x, y, targetAspectRatio);

        EdgesOfSelectedItem primaryEdge = activeEdges.primary;
        EdgesOfSelectedItem secondaryEdge = activeEdges.secondary;

        // The primary edge must be placed first, because the secondary is computed from it through
        // the ratio.
        primaryEdge.adjustCoordinate(x, y, imageRect, snapMargin, targetAspectRatio);
        secondaryEdge.adjustCoordinate(targetAspectRatio);

        // Check if the secondary coordinate has moved outside the image.
        if (secondaryEdge.isOutsideMargin(imageRect, snapMargin)) {
            // Adjust the secondary to be inside the image.
            secondaryEdge.snapToRect(imageRect);
            // Re-adjust the primary coordinate to fit the aspect ratio.
            primaryEdge.adjustCoordinate(targetAspectRatio);
        }
    }
}
