/*
 * Holds a menu item's name, id, icon resource and background resource. All four are set once in
 * the constructor and read through getters, so an instance keeps the values it was built with.
 */
package com.zi.merger.videocompressor.ui_model;

public class MainActivityItemModel {
    private String name;
    private String id;
    private int resourceId;
    private int backgroundResourceId;

    public MainActivityItemModel(String name, String id, int resourceId, int backgroundResourceId) {
        this.name=name;
        this.id=id;
        this.resourceId=resourceId;
        this.backgroundResourceId=backgroundResourceId;
    }

    public int getResourceId() {
        return resourceId;
    }
    public int getBackgroundResourceId() {
        return backgroundResourceId;
    }

    public String getName() {
        return name;
    }

    public String getId() {
        return id;
    }

    /**
     * Returns the same resourceId that getResourceId returns.
     */
    public int getIcon() {
        return resourceId;
    }
}
