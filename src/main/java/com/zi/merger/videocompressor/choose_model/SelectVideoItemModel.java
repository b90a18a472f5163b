/*
 * Holds one video file's listing details, set through the constructor and exposed by public fields
 * and getters; unlike the audio model, the modified date is a long and there is no flag field.
 */
package com.zi.merger.videocompressor.choose_model;

public class SelectVideoItemModel {

    public String fileSize;
    public String filePath;
    public String fileName;
    public String fileDuration;
    public long modifiedDate;
    public String fileSizeForOrder;
    public String dateTime;

    /**
     * Size comes before duration here, the reverse of the audio model's constructor, so arguments
     * moved between the two must be reordered.
     */
    public SelectVideoItemModel(String filePath, String fileName, String fileSize, String fileDuration, long modifiedDate, String fileSizeForOrder, String dateTime) {
        this.fileSize = fileSize;
        this.filePath = filePath;
        this.fileName = fileName;
        this.fileDuration = fileDuration;
        this.modifiedDate = modifiedDate;
        this.fileSizeForOrder = fileSizeForOrder;
        this.dateTime = dateTime;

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

    public long getModifiedDate() {
        return modifiedDate;
    }

    public String getFileSizeForOrder() {
        return fileSizeForOrder;
    }

    /**
     * Named differently from its field: this returns dateTime.
     */
    public String getFileDateTime() {
        return dateTime;
    }

}
