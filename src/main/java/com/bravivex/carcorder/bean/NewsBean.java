/*
 * Models a news-list response that extends BaseData and carries a list of News items, each with
 * text fields, counts held as strings, an int follow_state and a list of Fujian attachments made
 * of file, title and description. isVideo looks only at the first Fujian and decides from the
 * suffix of its file string, so the answer depends on the name and not on the file contents.
 */
package com.bravivex.carcorder.bean;

import com.bravivex.carcorder.http.httpapi.bean.BaseData;

import java.io.Serializable;
import java.util.List;

public class NewsBean extends BaseData {

    /**
     * Null until setData runs, and the getter returns the stored list itself rather than a copy.
     */
    private List<News> data;

    public List<News> getData() {
        return data;
    }

    public void setData(List<News> data) {
        this.data = data;
    }

    public static class News implements Serializable {

        private String catname;
        private String support;
        private String thumb;
        private String zoneid;
        private String id;
        private String content;
        private String comments;
        private String description;
        private String user_id;
        private String updatetime;
        private String name;
        private String avatar;
        private int follow_state;
        /**
         * Kept as a String like support and comments, so any arithmetic on it needs parsing first.
         */
        private String zan;
        /**
         * Only element 0 matters to isVideo; later attachments are never checked.
         */
        private List<Fujian> fujian;

        public String getAvatar() {
            return avatar;
        }

        public String getCatname() {
            return catname;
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

        public int getFollow_state() {
            return follow_state;
        }

        public List<Fujian> getFujian() {
            return fujian;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getSupport() {
            return support;
        }

        public String getThumb() {
            return thumb;
        }

        public String getUpdatetime() {
            return updatetime;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getZan() {
            return zan;
        }

        public String getZoneid() {
            return zoneid;
        }

        /**
         * Returns true only when the list has an element and the first file name ends with .mp4,
         * .MP4 or .ts; for example a.mp4 and b.MP4 give true, while c.Mp4 and d.TS give false
         * because endsWith is case sensitive, and an empty or null list gives false.
         */
        public boolean isVideo(){
            // The size check guards get(0), so an empty list returns false instead of throwing
            // IndexOutOfBoundsException.
            if (fujian!=null&&fujian.size()>=1){
                // getFile() on the first attachment is called up to three times; if it returns
                // null the first endsWith throws NullPointerException, and a null element in the
                // list does the same.
                return fujian.get(0).getFile().endsWith(".mp4")||fujian.get(0).getFile().endsWith(".MP4")||fujian.get(0).getFile().endsWith(".ts");
            }
            return false;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public void setCatname(String catname) {
            this.catname = catname;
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

        public void setFollow_state(int follow_state) {
            this.follow_state = follow_state;
        }

        public void setFujian(List<Fujian> fujian) {
            this.fujian = fujian;
        }

        public void setId(String id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setSupport(String support) {
            this.support = support;
        }

        public void setThumb(String thumb) {
            this.thumb = thumb;
        }

        public void setUpdatetime(String updatetime) {
            this.updatetime = updatetime;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public void setZan(String zan) {
            this.zan = zan;
        }

        public void setZoneid(String zoneid) {
            this.zoneid = zoneid;
        }
    }

    public static class Fujian implements Serializable {

        private String file;
        private String title;
        private String description;

        public String getDescription() {
            return description;
        }

        public String getFile() {
            return file;
        }

        public String getTitle() {
            return title;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public void setFile(String file) {
            this.file = file;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }

}
