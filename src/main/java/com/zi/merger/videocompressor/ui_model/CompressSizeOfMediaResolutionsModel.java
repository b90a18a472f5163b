/*
 * Holds a percentage label as a String with a video width and height. The constructor sets all
 * three, the getters return them as stored, and percentage is also public.
 */
package com.zi.merger.videocompressor.ui_model;

public class CompressSizeOfMediaResolutionsModel {
    public String percentage;
    int videoWidth;
    int videoHeight;

    public CompressSizeOfMediaResolutionsModel(String percentage, int videoWidth, int videoHeight) {
        this.percentage=percentage;
        this.videoWidth=videoWidth;
        this.videoHeight=videoHeight;
    }

    public String getPercentage() {
        return percentage;
    }

    public int getVideoWidth() {
        return videoWidth;
    }

    public int getVideoHeight() {
        return videoHeight;
    }
}
