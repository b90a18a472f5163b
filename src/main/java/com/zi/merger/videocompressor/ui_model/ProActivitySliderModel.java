package com.zi.merger.videocompressor.ui_model;

import android.graphics.drawable.Drawable;

public class ProActivitySliderModel {
    private String title;
    private String description;
    private Drawable image;

    public ProActivitySliderModel(String title, String description, Drawable image) {
        this.title = title;
        this.description = description;
        this.image = image;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Drawable getImage() {
        return image;
    }
}
