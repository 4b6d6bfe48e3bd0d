/*
 * Carries a user's name, gender, avatar path and id, all set by the constructor and read back
 * through the getLand accessors, with no setters to change them later.
 */
package com.bravivex.carcorder.bean;

/**
 * @describe Eventbus获取主要信息
 */
public class EventBusLanding {

    /**
     * These empty-string defaults are always replaced by the constructor, so a null argument still
     * reads back as null.
     */
    private String name = "";
    private String gender = "";
    private String iconPath;
    private String id = "";



    /**
     * Parameters run name, iconPath, gender, id; because all four are String, swapping two of them
     * compiles without any error.
     */
    public EventBusLanding(String name, String iconPath,String gender,String id) {
        this.name = name;
        this.iconPath = iconPath;
        this.gender = gender;
        this.id = id;
    }

    //性别
    public String getLandGender() {
            return gender;
    }

    public String getLandID() {
        return id;
    }

    //用户头像
    public String getLandIcon() {
        return iconPath;
    }

    public String getLandName() {
        return name;
    }
}
