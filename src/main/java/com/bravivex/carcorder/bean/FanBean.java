/*
 * Models a response that extends BaseData with a Data object holding two lists of Fan records,
 * fensi and guanzhu. Each Fan carries an image, a user id, a name, a zone id and an int
 * follow_state. Data and Fan implement Serializable, so any field added to them must be
 * serializable too, or serializing an instance fails with NotSerializableException.
 */
package com.bravivex.carcorder.bean;

import com.bravivex.carcorder.http.httpapi.bean.BaseData;

import java.io.Serializable;
import java.util.List;

public class FanBean extends BaseData {

    /**
     * Stays null until setData is called, so a caller reading getData().getFensi() must check for
     * null first.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {

        /**
         * Either list stays null if never set, and the getters return the stored list itself, so
         * changes a caller makes to it show up in this object.
         */
        private List<Fan> fensi;
        private List<Fan> guanzhu;

        public List<Fan> getFensi() {
            return fensi;
        }

        public List<Fan> getGuanzhu() {
            return guanzhu;
        }

        public void setFensi(List<Fan> fensi) {
            this.fensi = fensi;
        }

        public void setGuanzhu(List<Fan> guanzhu) {
            this.guanzhu = guanzhu;
        }
    }

    public static class Fan implements Serializable {

        private String headimg;
        private String userid;
        private String name;
        private String zoneid;
        private int follow_state;

        public String getHeadimg() {
            return headimg;
        }

        public String getUserid() {
            return userid;
        }

        public String getName() {
            return name;
        }

        public String getZoneid() {
            return zoneid;
        }

        public int getFollow_state() {
            return follow_state;
        }

        public void setHeadimg(String headimg) {
            this.headimg = headimg;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setZoneid(String zoneid) {
            this.zoneid = zoneid;
        }

        public void setFollow_state(int follow_state) {
            this.follow_state = follow_state;
        }
    }
}
