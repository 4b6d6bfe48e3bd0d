/*
 * Gson model whose data object holds the numeric id and the url of the uploaded file.
 */
package com.bravivex.carcorder.bean;

import com.bravivex.carcorder.http.httpapi.bean.BaseData;

import java.io.Serializable;

/**
 * Reply of a file upload: the server's record of the file. Forms refer to it by id.
 */
public class FileBean extends BaseData {

    private File data;

    public File getData() {
        return data;
    }

    /**
     * Inside this file, the name File means this nested class, not java.io.File.
     */
    public static class File implements Serializable {

        /**
         * Stays 0 when the reply has no id key.
         */
        private int id;
        private String url;

        public int getId() {
            return id;
        }

        public String getUrl() {
            return url;
        }
    }
}
