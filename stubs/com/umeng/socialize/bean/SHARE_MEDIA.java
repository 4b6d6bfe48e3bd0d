package com.umeng.socialize.bean;

/* Stand-in for Umeng's SHARE_MEDIA (the library is not served here): the platforms the app signs in or shares with. */
public enum SHARE_MEDIA {
    /**
     * Umeng's enum lists many more platforms.
     */
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA;

    public String getName() {
        return name();
    }
}
