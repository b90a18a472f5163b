/*
 * Holds one audio file's listing details as plain values, filled once through the constructor and
 * then read through public fields or getters; only the path, name and playing flag get setter
 * methods.
 */
package com.zi.merger.videocompressor.choose_model;

public class SelectAudioItemModel {


    public String fileSize;
    public String filePath;
    public String fileName;
    public String fileDuration;
    public String modifiedDate;
    public String fileSizeForOrder;
    public String dateTime;
    public boolean isPaying;

    /**
     * Parameters arrive in a different order from the field declarations: path, name, duration,
     * size, modified date, ordering size, date-time, flag; swapping two String arguments still
     * compiles, so callers must keep this order.
     */
    public SelectAudioItemModel(String filePath, String fileName, String fileDuration, String fileSize, String modifiedDate, String fileSizeForOrder, String dateTime, boolean isPaying) {
        this.fileSize = fileSize;
        this.filePath = filePath;
        this.fileName = fileName;
        this.fileDuration = fileDuration;
        this.modifiedDate = modifiedDate;
        this.fileSizeForOrder = fileSizeForOrder;
        this.dateTime = dateTime;
        this.isPaying = isPaying;
    }


    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public String getFileSize() {
        return fileSize;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFileDuration() {
        return fileDuration;
    }

    public String getModifiedDate() {
        return modifiedDate;
    }

    public String getFileSizeForOrder() {
        return fileSizeForOrder;
    }

    public String getFileDateTime() {
        return dateTime;
    }

    /**
     * Reads the isPaying field; this getter and the setter below are the only methods that touch
     * it.
     */
    public boolean getIsPlaying() {
        return isPaying;
    }

    public void setIsPlaying(boolean playing) {
        isPaying = playing;
    }

}
