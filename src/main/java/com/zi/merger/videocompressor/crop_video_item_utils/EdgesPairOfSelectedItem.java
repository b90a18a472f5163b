/*
 * Groups a primary and a secondary edge into one mutable holder; both fields are public and stored
 * as given, with no null check.
 */
package com.zi.merger.videocompressor.crop_video_item_utils;

public class EdgesPairOfSelectedItem {
    public EdgesOfSelectedItem primary;
    public EdgesOfSelectedItem secondary;

    public EdgesPairOfSelectedItem(EdgesOfSelectedItem primary, EdgesOfSelectedItem secondary) {
        this.primary = primary;
        this.secondary = secondary;
    }
}
