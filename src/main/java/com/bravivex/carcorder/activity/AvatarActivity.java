/*
 * Lets the signed-in user view and replace their avatar. onCreate parses the profile stored under
 * user_info and shows its avatar. The more button opens a dialog offering the camera or the
 * gallery, and each choice runs the picture selector with cropping turned on. The selector's
 * result returns in onActivityResult, which uploads the cropped file of the first item as a base64
 * data URI. A successful upload stores the returned member data as the new user_info and redraws
 * the avatar from the returned address.
 */
package com.bravivex.carcorder.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.bravivex.carcorder.BaseApplication;
import com.bravivex.carcorder.R;
import com.bravivex.carcorder.Utils.GlideEngine;
import com.bravivex.carcorder.Utils.MediaUtils;
import com.bravivex.carcorder.bean.AvatarBean;
import com.bravivex.carcorder.bean.UserInfoBean;
import com.bravivex.carcorder.http.HttpRequest;
import com.bravivex.carcorder.http.helper.LogHelper;
import com.bravivex.carcorder.http.helper.SPHelper;
import com.bravivex.carcorder.http.httpapi.interceptor.Transformer;
import com.bravivex.carcorder.http.httpapi.observer.DataObserver;
import com.bravivex.carcorder.widget.CircleImageView;
import com.bravivex.carcorder.widget.PhotoDialog;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * @description: 头像
 */
public class AvatarActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton,moreButton;
    private CircleImageView avatarView;
    /**
     * Parsed from the JSON saved under user_info; only its avatar address is used on this screen.
     */
    private UserInfoBean userInfo;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_avatar);
        final Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(getResources().getColor(R.color.white));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        // The profile must already be saved under user_info, because its avatar is read from the
        // parsed object straight away.
        userInfo = new Gson().fromJson(SPHelper.get("user_info", ""), UserInfoBean.class);
        avatarView = (CircleImageView) findViewById(R.id.avatar_img);
        Glide.with(AvatarActivity.this).load(userInfo.getAvatar()).into(avatarView);
        moreButton = (ImageView) findViewById(R.id.more);
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        moreButton.setOnClickListener(this);
    }

    /**
     * 上传头像
     *
     * @param path
     */
    private void uploadAvatar(String path) {
        showDefaultLoading();
        // The auth code and uid go in the query string, while the image goes in the form body
        // built below.
        String url = "index.php?s=member&c=account&m=avatar&r=9351&appid=APP_ID&appsecret=APP_SECRET&api_auth_code=" + BaseApplication.getLoginToken()
                + "&api_auth_uid=" + BaseApplication.getUid();

        Map<String, String> parameter = new LinkedHashMap<String, String>();
        parameter.put("is_ajax", "1");
        // The whole file is read and base64-encoded into this one form field, so its size grows by
        // a third: a 300 KB crop becomes 400 KB of text.
        parameter.put("file", "data:image/png;base64," + MediaUtils.encodeFileBase64(path));

        HttpRequest.createApi().upload_avatar(url, parameter)
                .compose(Transformer.<AvatarBean>switchSchedulers())
                .subscribe(new DataObserver<AvatarBean>() {
                    @Override
                    protected void onSuccess(AvatarBean avatarBean) {
                        LogHelper.error("AvatarBean:" + new Gson().toJson(avatarBean));
                        // Replaces the stored profile with the member data returned by the upload,
                        // so later reads of user_info, such as this screen's onCreate, get the new
                        // avatar.
                        SPHelper.put("user_info", new Gson().toJson(avatarBean.getData()));
                        // The screen may be gone by the time the upload ends; the profile above
                        // is kept all the same.
                        if (isDestroyed()) {
                            return;
                        }
                        // Memory and disk caching are turned off for this load, so an old cached
                        // picture is not shown again if the server returns the same address for
                        // the new image.
                        Glide.with(AvatarActivity.this).applyDefaultRequestOptions(new RequestOptions()
                                .skipMemoryCache(true)
                                .diskCacheStrategy(DiskCacheStrategy.NONE)).load(avatarBean.getData().getAvatar()).into(avatarView);
                        // Closes the loading dialog opened at the start of uploadAvatar; onError
                        // does the same.
                        hideLoading();
                    }

                    @Override
                    protected void onError(int code, String msg) {
                        showToast(msg);
                        hideLoading();
                    }
                });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The two codes are the ones passed last in the two picker chains built in onClick.
        switch (requestCode) {
            case PictureConfig.CHOOSE_REQUEST:
                // A gallery pick is used only when the result is OK, and an empty selection list
                // leaves the avatar unchanged.
                if (resultCode == RESULT_OK) {
                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    if (selectList.size() > 0) {
                        // getCutPath is the cropped copy of the image, which exists because both
                        // picker chains enable cropping.
                        uploadAvatar(selectList.get(0).getCutPath());
                    }
                }
                break;
            case PictureConfig.REQUEST_CAMERA:
                // The camera result is read the same way, from the first entry's cropped path.
                List<LocalMedia> localMedia = PictureSelector.obtainMultipleResult(data);
                if (localMedia.size() > 0) {
                    uploadAvatar(localMedia.get(0).getCutPath());
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.more:
                // The dialog is final so that both listeners below can dismiss it after starting
                // the picker.
                final PhotoDialog dialog = new PhotoDialog(AvatarActivity.this, R.style.confirm_dialog);
                dialog.show();
                dialog.setTakePhotoListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Captures a photo saved as .png, then runs a free-form crop with no frame
                        // or grid shown; the result arrives under REQUEST_CAMERA.
                        PictureSelector.create(AvatarActivity.this).openCamera(com.luck.picture.lib.config.PictureMimeType.ofImage()).imageFormat(".png")
                                .imageEngine(GlideEngine.createGlideEngine())
                                .enableCrop(true).circleDimmedLayer(false)
                                .showCropFrame(false).freeStyleCropEnabled(true)
                                .showCropGrid(false).forResult(PictureConfig.REQUEST_CAMERA);
                        dialog.cancel();
                    }
                });
                dialog.setPhotoListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Picks a single gallery image (maxSelectNum 1, selectionMode 1) with the
                        // camera tile off, GIFs excluded and no compression, then runs a free-form
                        // crop that can rotate and scale; the result arrives under CHOOSE_REQUEST.
                        PictureSelector.create(AvatarActivity.this)
                                .openGallery(com.luck.picture.lib.config.PictureMimeType.ofImage())
                                .imageEngine(GlideEngine.createGlideEngine())
                                .maxSelectNum(1)
                                .imageSpanCount(4)
                                .selectionMode(1)
                                .previewImage(true)
                                .previewVideo(true)
                                .isCamera(false)
                                .isZoomAnim(true)
                                .enableCrop(true)
                                .circleDimmedLayer(false)
                                .showCropFrame(false)
                                .showCropGrid(false)
                                .freeStyleCropEnabled(true)
                                .rotateEnabled(true)
                                .scaleEnabled(true)
                                .isDragFrame(true)
                                .compress(false)
                                .isGif(false)
                                .openClickSound(true)
                                .forResult(PictureConfig.CHOOSE_REQUEST);
                        dialog.cancel();
                    }
                });

                break;
        }

    }
}
