/*
 * Carries the details of one media file as a serializable record: its paths, folder, size, times,
 * download id, dimensions, thumbnail, rotation, type, selection flag and status. Every field
 * starts at its Java default except status, which starts at -1, and every setter stores its
 * argument unchanged. Only getLocalPath and isSelected substitute a value for null, so those two
 * never return null.
 */
package com.bravivex.carcorder.media;

import java.io.Serializable;

public class FileRecord implements Serializable {
    private String path;
    private String localPath;
    private String folder;
    /**
     * An int, so the largest size it can hold is 2147483647.
     */
    private int fileSize;
    private long time;
    private String dateTaken;
    private long downloadId;
    private int width;
    private int height;
    private String thumbnail;
    private int rotation;
    private String type;
    /**
     * Boxed so that it can be null when never set; isSelected maps that null to false.
     */
    private Boolean selected;
    /**
     * -1 means no status has been assigned yet.
     */
    private int status = -1;

    /**
     * Leaves every field except status at its default; the record is filled in through the
     * setters.
     */
    public FileRecord() {
    }

    public void setDownloadId(long downloadId) {
        this.downloadId = downloadId;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public long getDownloadId() {
        return downloadId;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLocalPath() {
        // Other string getters such as getPath and getThumbnail still return null when their field
        // is unset.
        if (localPath == null) {
            return "";
        } else {
            return localPath;
        }
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public String getDateTaken() {
        return dateTaken;
    }

    public int getFileSize() {
        return fileSize;
    }

    public int getStatus() {
        return status;
    }

    public long getTime() {
        return time;
    }

    public String getType() {
        return type;
    }


    public Boolean isSelected() {
        // Unboxing a null Boolean would throw NullPointerException, so a flag that was never set
        // is reported as false.
        if (selected == null) {
            return false;
        } else {
            return selected;
        }
    }

    public int getRotation() {
        return rotation;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getPath() {
        return path;
    }

    public String getFolder() {
        return folder;
    }

    public String getThumbnail() {
        return thumbnail;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setThumbnail(String thumbnail) {
        this.thumbnail = thumbnail;
    }


    public void setDateTaken(String dateTaken) {
        this.dateTaken = dateTaken;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }

    public void setFolder(String folder) {
        this.folder = folder;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setFileSize(int fileSize) {
        this.fileSize = fileSize;
    }
}
