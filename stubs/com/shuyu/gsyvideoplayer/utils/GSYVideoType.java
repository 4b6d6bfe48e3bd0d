/* Stand-in for GSYVideoPlayer's GSYVideoType (the library is not served here): keeps the global
   display and decoding settings it is given; nothing reads them, as nothing is decoded. */
package com.shuyu.gsyvideoplayer.utils;

public class GSYVideoType {

    public static final int SCREEN_TYPE_DEFAULT = 0;

    private static int sShowType = SCREEN_TYPE_DEFAULT;
    private static int sRenderType;
    private static boolean sMediaCodec;
    private static boolean sMediaCodecTexture;

    public static void setShowType(int showType) {
        sShowType = showType;
    }

    public static void setRenderType(int renderType) {
        sRenderType = renderType;
    }

    public static void enableMediaCodec() {
        sMediaCodec = true;
    }

    public static void disableMediaCodec() {
        sMediaCodec = false;
    }

    public static void enableMediaCodecTexture() {
        sMediaCodecTexture = true;
    }

    public static void disableMediaCodecTexture() {
        sMediaCodecTexture = false;
    }
}
