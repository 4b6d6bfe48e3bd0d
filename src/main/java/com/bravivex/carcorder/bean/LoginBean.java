/*
 * Models a login response that extends BaseData and nests a Data object with an auth string, a
 * zone id, a UserInfoBean member and a list of Oauth entries, each holding a nickname and an oauth
 * string. Data and Oauth are Serializable, and member has to be as well; UserInfoBean implements
 * Serializable, which keeps the whole chain serializable.
 */
package com.bravivex.carcorder.bean;

import com.bravivex.carcorder.http.httpapi.bean.BaseData;

import java.io.Serializable;
import java.util.List;

public class LoginBean extends BaseData {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data implements Serializable {

        private String auth;
        private String zoneid;
        /**
         * Must stay a Serializable type, because serializing Data also writes this field and a
         * non-serializable member would fail at that point.
         */
        private UserInfoBean member;
        /**
         * Null until setOauth is called, and the getter hands back this same list instance.
         */
        private List<Oauth> oauth;

        public String getAuth() {
            return auth;
        }

        public String getZoneid() {
            return zoneid;
        }

        public UserInfoBean getMember() {
            return member;
        }

        public List<Oauth> getOauth() {
            return oauth;
        }

        public void setAuth(String auth) {
            this.auth = auth;
        }

        public void setZoneid(String zoneid) {
            this.zoneid = zoneid;
        }

        public void setMember(UserInfoBean member) {
            this.member = member;
        }

        public void setOauth(List<Oauth> oauth) {
            this.oauth = oauth;
        }
    }

    public static class Oauth implements Serializable {

        private String nickname;
        private String oauth;

        public String getNickname() {
            return nickname;
        }

        public String getOauth() {
            return oauth;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public void setOauth(String oauth) {
            this.oauth = oauth;
        }
    }
}
