/*
 * Sends an image or a video to a chosen platform through the UMeng ShareAction builder, and checks
 * whether a package is installed. The image share registers callbacks that do nothing. The video
 * share prints the platform name or error message to standard output for each outcome.
 */
package com.bravivex.carcorder.Utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;

import java.util.List;

public class ShareUtils {
    //分享图片到第三方应用
    public static void shareImage(Activity activity, SHARE_MEDIA platform, UMImage umImage) {
        ShareAction shareAction = new ShareAction(activity);
        shareAction.setPlatform(platform);
        shareAction.withMedia(umImage);
        // All four callbacks are empty, so the caller gets no word of success, failure or cancel.
        shareAction.setCallback(new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {

            }

            //分享结果的回调
            @Override
            public void onResult(SHARE_MEDIA platform) {

            }

            //分享失败的回调
            @Override
            public void onError(SHARE_MEDIA platform, Throwable t) {

            }

            //分享取消的回调
            @Override
            public void onCancel(SHARE_MEDIA platform) {

            }
        });
        shareAction.share();
    }

    //分享视频到第三方应用
    public static void shareVideo(Activity mActivity, SHARE_MEDIA type, UMVideo umVideo) {
        // Same builder steps as shareImage, chained, with callbacks that print each outcome.
        new ShareAction(mActivity)
                .setPlatform(type)
                .withMedia(umVideo)
                .setCallback(new UMShareListener() {
                    @Override
                    public void onStart(SHARE_MEDIA share_media) {
                        System.out.println(share_media.getName());
                    }

                    @Override
                    public void onResult(SHARE_MEDIA share_media) {
                        //分享成功！
                        System.out.println(share_media.getName());
                    }

                    // Prints the throwable's message, which prints as "null" when the error
                    // carries none.
                    @Override
                    public void onError(SHARE_MEDIA share_media, Throwable throwable) {

                        //分享失败！
                        System.out.println(throwable.getMessage());

                    }

                    @Override
                    public void onCancel(SHARE_MEDIA share_media) {
                        System.out.println(share_media.getName());
                    }

                }).share();
    }

    //用于验证应用是否被安装
    public static boolean isAppInstalled(Context context, String packageName) {
        final PackageManager packageManager = context.getPackageManager();// 获取packagemanager
        // GET_UNINSTALLED_PACKAGES also lists packages removed with their data kept, so such a
        // package counts as installed.
        List<ApplicationInfo> pinfo = packageManager.getInstalledApplications(PackageManager.GET_UNINSTALLED_PACKAGES);// 获取所有已安装程序的包信息
        if (pinfo != null) {
            // Linear scan with an exact, case-sensitive match; a null list or no match returns
            // false.
            for (int i = 0; i < pinfo.size(); i++) {
                String pn = pinfo.get(i).packageName;
                if (pn.equals(packageName))
                    return true;
            }
        }
        return false;
    }

}
