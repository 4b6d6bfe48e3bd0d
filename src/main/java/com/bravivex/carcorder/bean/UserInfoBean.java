package com.bravivex.carcorder.bean;

import java.io.Serializable;

/**
 * Holds a user record as a Serializable bean of 29 fields, each with a plain getter and setter and
 * no validation. Only tableid, regzcid and adminid are int; the rest are String, so flag-like
 * fields such as is_admin or is_lock and amounts such as money or score arrive as text that
 * callers must parse or compare with equals. No field is transient, so every value, password and
 * salt included, is written whenever an instance is serialized, for example when it travels inside
 * LoginBean.Data.
 */
public class UserInfoBean implements Serializable {

    /**
     * With no serialVersionUID declared, the JVM derives one from the class shape, so adding,
     * removing or retyping a field changes it and stops earlier serialized instances from being
     * read back.
     */
    private String avatar;
    private String experience;
    private String name;
    private String is_mobile;
    private String randcode;
    /**
     * An unset int reads as 0 and cannot be told apart from a real 0, while an unset String reads
     * as null.
     */
    private int tableid;
    private int regzcid;
    private String is_email;
    private String email;
    private String phone;
    private String id;
    private String regtime;
    private String is_admin;
    /**
     * Stored and returned exactly as given, with no transformation between setPassword and
     * getPassword.
     */
    private String password;
    private String regip;
    /**
     * A flag held as text: a check like "1".equals(getIs_lock()) works on a null value, whereas
     * calling getIs_lock().equals("1") throws NullPointerException when it is unset.
     */
    private String is_lock;
    private String money;
    private String spend;
    private String is_verify;
    private String salt;
    private String login_attr;
    private String freeze;
    private String username;
    private String is_complete;
    private String is_auth;
    private String is_avatar;
    private String uid;
    private String score;
    /**
     * Like tableid and regzcid, read as 0 when never set.
     */
    private int adminid;

    public String getAvatar() {
        return avatar;
    }

    public String getExperience() {
        return experience;
    }

    public String getName() {
        return name;
    }

    public String getIs_mobile() {
        return is_mobile;
    }

    public String getRandcode() {
        return randcode;
    }

    public int getTableid() {
        return tableid;
    }

    public int getRegzcid() {
        return regzcid;
    }

    public String getIs_email() {
        return is_email;
    }

    public String getEmail() {
        return email;
    }

    public String getPhone() {
        return phone;
    }

    public String getId() {
        return id;
    }

    public String getRegtime() {
        return regtime;
    }

    public String getIs_admin() {
        return is_admin;
    }

    public String getPassword() {
        return password;
    }

    public String getRegip() {
        return regip;
    }

    public String getIs_lock() {
        return is_lock;
    }

    public String getMoney() {
        return money;
    }

    public String getSpend() {
        return spend;
    }

    public String getIs_verify() {
        return is_verify;
    }

    public String getSalt() {
        return salt;
    }

    public String getLogin_attr() {
        return login_attr;
    }

    public String getFreeze() {
        return freeze;
    }

    public String getUsername() {
        return username;
    }

    public String getIs_complete() {
        return is_complete;
    }

    public String getIs_auth() {
        return is_auth;
    }

    public String getIs_avatar() {
        return is_avatar;
    }

    public String getUid() {
        return uid;
    }

    public String getScore() {
        return score;
    }

    public int getAdminid() {
        return adminid;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public void setExperience(String experience) {
        this.experience = experience;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setIs_mobile(String is_mobile) {
        this.is_mobile = is_mobile;
    }

    public void setRandcode(String randcode) {
        this.randcode = randcode;
    }

    public void setTableid(int tableid) {
        this.tableid = tableid;
    }

    public void setRegzcid(int regzcid) {
        this.regzcid = regzcid;
    }

    public void setIs_email(String is_email) {
        this.is_email = is_email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setRegtime(String regtime) {
        this.regtime = regtime;
    }

    public void setIs_admin(String is_admin) {
        this.is_admin = is_admin;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public void setRegip(String regip) {
        this.regip = regip;
    }

    public void setIs_lock(String is_lock) {
        this.is_lock = is_lock;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public void setSpend(String spend) {
        this.spend = spend;
    }

    public void setIs_verify(String is_verify) {
        this.is_verify = is_verify;
    }

    public void setSalt(String salt) {
        this.salt = salt;
    }

    public void setLogin_attr(String login_attr) {
        this.login_attr = login_attr;
    }

    public void setFreeze(String freeze) {
        this.freeze = freeze;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public void setIs_complete(String is_complete) {
        this.is_complete = is_complete;
    }

    public void setIs_auth(String is_auth) {
        this.is_auth = is_auth;
    }

    public void setIs_avatar(String is_avatar) {
        this.is_avatar = is_avatar;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setScore(String score) {
        this.score = score;
    }

    public void setAdminid(int adminid) {
        this.adminid = adminid;
    }
}
