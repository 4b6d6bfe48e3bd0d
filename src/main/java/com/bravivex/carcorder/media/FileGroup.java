/*
 * Pairs a group name with a list of file records and is Serializable. The constructor and setFiles
 * keep the caller's list reference, and getFiles returns that same reference, so a change made
 * through either side is seen by both.
 */
package com.bravivex.carcorder.media;

import java.io.Serializable;
import java.util.List;

/**
 * 带名称的文件分组
 */
public class FileGroup implements Serializable {
    private String                  name;
    private List<FileRecord>        files;


    /**
     * constructor
     *
     * @param name     group name
     * @param files files of the group
     */
    public FileGroup(String name, List<FileRecord> files) {
        this.name = name;
        this.files = files;
    }

    public void setName(String mName) {
        this.name = mName;
    }

    public String getName() {
        return name;
    }

    public List<FileRecord> getFiles(){
        return files;
    }

    public void setFiles(List<FileRecord> files) {
        this.files = files;
    }

}
