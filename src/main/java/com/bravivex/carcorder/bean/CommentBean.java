/*
 * Gson model of the comment list reply. Gson fills the private fields by name, so the snake_case
 * field names must match the JSON keys; there are no setters.
 */
package com.bravivex.carcorder.bean;

import com.bravivex.carcorder.http.httpapi.bean.BaseData;

import java.io.Serializable;
import java.util.List;

/**
 * Reply of get_news_comments: a post's comments, each with its replies in rlist.
 */
public class CommentBean extends BaseData {

    /**
     * Null when the reply has no data key.
     */
    private List<Comment> data;

    public List<Comment> getData() {
        return data;
    }

    /**
     * A comment or a reply; replies have the same fields. rlist stays null, not empty, when the
     * server sends none.
     */
    public static class Comment implements Serializable {

        /**
         * Ids and times are kept as Strings; any parsing is left to callers.
         */
        private String id;
        private String user_id;
        private String zoneid;
        private String author;
        private String avatar;
        private String content;
        private String inputtime;
        /**
         * Same type as the outer list, so Serializable must hold for the whole tree when a Comment
         * goes into an Intent or Bundle.
         */
        private List<Comment> rlist;

        public String getId() {
            return id;
        }

        public String getUser_id() {
            return user_id;
        }

        public String getZoneid() {
            return zoneid;
        }

        public String getAuthor() {
            return author;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getContent() {
            return content;
        }

        public String getInputtime() {
            return inputtime;
        }

        public List<Comment> getRlist() {
            return rlist;
        }
    }
}
