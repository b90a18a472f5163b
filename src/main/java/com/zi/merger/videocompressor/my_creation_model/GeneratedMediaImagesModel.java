/*
 * Holds one generated image entry as six public String fields, set once by the constructor and
 * stored unparsed. Because everything is text, any numeric or date comparison has to convert the
 * strings itself.
 */
package com.zi.merger.videocompressor.my_creation_model;

public class GeneratedMediaImagesModel {
    public String fileName, filePath, modifiedDate, fileSize,
            fileSizeForOrder, dateTime;
    /**
     * The argument order is path, name, size, modifiedDate, fileSizeForOrder, dateTime. Mixing up
     * two of these Strings compiles without complaint and only shows up as wrong data.
     */
    public GeneratedMediaImagesModel(String filePath, String fileName,
                               String fileSize, String modifiedDate,String fileSizeForOrder,String dateTime){
        this.fileSize = fileSize;
        this.filePath = filePath;
        this.fileName = fileName;
        this.modifiedDate = modifiedDate;
        this.fileSizeForOrder = fileSizeForOrder;
        this.dateTime = dateTime;
    }
    public String getFilePath() {
        return filePath;
    }
    /**
     * Path and name are the only fields with setters.
     */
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
