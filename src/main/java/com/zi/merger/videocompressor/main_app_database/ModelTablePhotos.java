package com.zi.merger.videocompressor.main_app_database;

/**
 * One row of the `images` table: an id that stays null until the row is inserted, and the file path.
 */
public class ModelTablePhotos {
    private Long id;
    private String path;

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
