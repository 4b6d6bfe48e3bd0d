/*
 * Models a response that extends BaseData with a single Zone object carrying texts, an image, an
 * author, totals held as strings, an int follow_state and a String sfgz. Zone implements
 * Serializable and holds only String and int fields, so an instance can be serialized as a whole.
 */
package com.bravivex.carcorder.bean;

import com.bravivex.carcorder.http.httpapi.bean.BaseData;

import java.io.Serializable;

public class ZoneInfoBean extends BaseData {

    /**
     * Null until setData is called, so callers must check it before reading any Zone field.
     */
    private Zone data;

    public Zone getData() {
        return data;
    }

    public void setData(Zone data) {
        this.data = data;
    }

    /**
     * No serialVersionUID is declared, so the JVM derives one from the class shape and any change
     * to the fields breaks reading Zone objects serialized before the change.
     */
    public static class Zone implements Serializable {

        private String headimg;
        private String description;
        private String comments;
        private String support;
        private String content;
        /**
         * The three totals are strings, so showing them needs no conversion, but counting with
         * them needs Integer.parseInt, which throws NumberFormatException on an empty or
         * non-numeric value.
         */
        private String fensi_total;
        private String news_total;
        private String id;
        private String guanzhu_total;
        private String author;
        private String updatetime;
        /**
         * follow_state is an int while sfgz is a String, and the code ties them together in no
         * way, so each has to be set on its own.
         */
        private int follow_state;
        private String sfgz;

        public String getAuthor() {
            return author;
        }

        public String getComments() {
            return comments;
        }

        public String getContent() {
            return content;
        }

        public String getDescription() {
            return description;
        }

        public String getFensi_total() {
            return fensi_total;
        }

        public int getFollow_state() {
            return follow_state;
        }

        public String getGuanzhu_total() {
            return guanzhu_total;
        }

        public String getHeadimg() {
            return headimg;
        }

        public String getId() {
            return id;
        }

        public String getNews_total() {
            return news_total;
        }

        public String getSfgz() {
            return sfgz;
        }

        public String getSupport() {
            return support;
        }

        public String getUpdatetime() {
            return updatetime;
        }

        public void setAuthor(String author) {
            this.author = author;
        }

        public void setComments(String comments) {
            this.comments = comments;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setFensi_total(String fensi_total) {
            this.fensi_total = fensi_total;
        }

        public void setFollow_state(int follow_state) {
            this.follow_state = follow_state;
        }

        public void setGuanzhu_total(String guanzhu_total) {
            this.guanzhu_total = guanzhu_total;
        }

        public void setHeadimg(String headimg) {
            this.headimg = headimg;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setNews_total(String news_total) {
            this.news_total = news_total;
        }

        public void setSfgz(String sfgz) {
            this.sfgz = sfgz;
        }

        public void setSupport(String support) {
            this.support = support;
        }

        public void setUpdatetime(String updatetime) {
            this.updatetime = updatetime;
        }
    }
}
