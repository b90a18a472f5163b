package com.zi.merger.videocompressor.ui_model;

import android.graphics.drawable.Drawable;

public class ProActivitySliderModel {
    private String title;
    private String description;
    private Drawable imageUrl;

    public ProActivitySliderModel(String title, String description, Drawable imageUrl) {
        this.title = title;
        this.description = description;
        this.imageUrl = imageUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public Drawable getImageUrl() {
        return imageUrl;
    }
}
