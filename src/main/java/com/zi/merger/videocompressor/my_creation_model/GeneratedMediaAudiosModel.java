package com.zi.merger.videocompressor.my_creation_model;

/**
 * Holds one audio file entry; every field is a String, so sorting by size or date has to go
 * through the ForOrder and dateTime values rather than the display strings.
 */
public class GeneratedMediaAudiosModel {
    public String fileName, filePath, modifiedDate, fileDuration, fileSize,
            fileSizeForOrder, dateTime;
    public GeneratedMediaAudiosModel(String filePath, String fileName, String fileDuration,
                                     String fileSize, String modifiedDate,String fileSizeForOrder,String modifiedDate_for_order){
        this.fileSize = fileSize;
        this.filePath = filePath;
        this.fileName = fileName;
        this.fileDuration = fileDuration;
        this.modifiedDate = modifiedDate;
        this.fileSizeForOrder = fileSizeForOrder;
        this.dateTime = modifiedDate_for_order;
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
     * Returns the value passed as modifiedDate_for_order, which is separate from the display date.
     */
    public String getFileDateTime() {
        return dateTime;
    }
}
