/*
 * Gson model: BaseData supplies the common reply fields, and data is filled from the reply's data
 * object.
 */
package com.bravivex.carcorder.bean;

import com.bravivex.carcorder.http.httpapi.bean.BaseData;

/**
 * Reply of the avatar upload and of the user name change: data is the updated member, which the
 * screens store as user_info.
 */
public class AvatarBean extends BaseData {

    private UserInfoBean data;

    public UserInfoBean getData() {
        return data;
    }
}
