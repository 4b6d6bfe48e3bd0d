/*
 * Gson model with the shared BaseData fields and one nested data object whose field names match
 * the reply's JSON keys.
 */
package com.bravivex.carcorder.bean;

import com.bravivex.carcorder.http.httpapi.bean.BaseData;

import java.io.Serializable;

/**
 * Reply of the firmware lookup (update): the newest firmware for the device code sent.
 */
public class DeviceBean extends BaseData {

    private Data data;

    public Data getData() {
        return data;
    }

    /**
     * Serializable so it can be passed to another screen in an Intent.
     */
    public static class Data implements Serializable {

        /**
         * Kept as a String; comparing it with the installed version is left to the caller.
         */
        private String version;
        private String note;
        private String device;
        /**
         * Download address of the firmware file.
         */
        private String packurl;

        public String getVersion() {
            return version;
        }

        public String getNote() {
            return note;
        }

        public String getDevice() {
            return device;
        }

        public String getPackurl() {
            return packurl;
        }
    }
}
