package com.bravivex.carcorder.media;

import java.io.Serializable;

/**
 * Describes one media file. Fields are stored exactly as set.
 */
public class FileRecord implements Serializable {
    private String path;
    private String title;
    private String folder;
    private int mediaType;
    private long size;
    private String dateTaken;
    private long timestamp;
    private int width;
    private int height;
    private String thumbnail;
    private int rotation;
    private String fileName;
    /**
     * A Boolean, so null means never set. isSelected reports null as false.
     */
    private Boolean selected;
    /**
     * -1 means no index has been assigned yet.
     */
    private int index = -1;

    public FileRecord() {
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setIndex(int index) {
        this.index = index;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getTitle() {
        // Never returns null. The other String getters can return null.
        if (title == null) {
            return "";
        } else {
            return title;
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

    public int getMediaType() {
        return mediaType;
    }

    public int getIndex() {
        return index;
    }

    public long getSize() {
        return size;
    }

    public String getFileName() {
        return fileName;
    }


    /**
     * Never returns null, even though the type is Boolean.
     */
    public Boolean isSelected() {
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

    /**
     * Passing null resets the record to unselected as seen by isSelected.
     */
    public void setSelected(Boolean selecte) {
        this.selected = selecte;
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

    public void setMediaType(int mediaType) {
        this.mediaType = mediaType;
    }
}
