/*
 * Gson model. Data inherits the NewsBean.News fields, and Gson fills those as well, because it
 * also reads fields declared in superclasses.
 */
package com.bravivex.carcorder.bean;

import com.bravivex.carcorder.http.httpapi.bean.BaseData;

/**
 * Reply of get_news_detail: one post, with the fields of a feed post (NewsBean.News) plus the
 * author's headimg and uid.
 */
public class NewsDetailBean extends BaseData {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data extends NewsBean.News {

        private String headimg;
        private String uid;

        public String getHeadimg() {
            return headimg;
        }

        public String getUid() {
            return uid;
        }
    }
}
