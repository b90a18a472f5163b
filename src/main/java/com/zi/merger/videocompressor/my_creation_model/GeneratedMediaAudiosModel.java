package com.zi.merger.videocompressor.my_creation_model;

/**
 * Holds one audio file entry; every field is a String, so sorting by size or date has to go
 * through fileSizeForOrder and modifiedDate rather than the display strings.
 */
public class GeneratedMediaAudiosModel {
    public String fileName, filePath, modifiedDate, fileDuration, fileSize,
            fileSizeForOrder, dateTime;
    public GeneratedMediaAudiosModel(String filePath, String fileName, String fileDuration,
                                     String fileSize, String modifiedDate,String fileSizeForOrder,String dateTime){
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
    public String getModifiedDate() {
        return modifiedDate;
    }

    public String getFileSizeForOrder() {
        return fileSizeForOrder;
    }

    /**
     * Returns the date shown to the user; getModifiedDate() is the sort key.
     */
    public String getFileDateTime() {
        return dateTime;
    }
}
