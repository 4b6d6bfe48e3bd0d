/*
 * Collects a feedback message, a contact phone and up to five images, then posts them as one
 * multipart form. Tapping the trailing add cell of the grid opens a PhotoDialog that launches
 * PictureSelector for the camera or the gallery. onActivityResult hands the picked media to
 * uploadImages, which uploads the first compressed file and on success appends the server's file
 * record to uploadedFiles and the media to selectedMedia. The remove icon deletes a file on the
 * server, then drops the same index from both lists. Submit sends the ids in uploadedFiles with
 * the text fields and closes the screen on success.
 */
package com.bravivex.carcorder.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;
import com.bravivex.carcorder.BaseApplication;
import com.bravivex.carcorder.R;
import com.bravivex.carcorder.Utils.GlideEngine;
import com.bravivex.carcorder.bean.FileBean;
import com.bravivex.carcorder.bean.UserInfoBean;
import com.bravivex.carcorder.http.HttpRequest;
import com.bravivex.carcorder.http.helper.LogHelper;
import com.bravivex.carcorder.http.helper.SPHelper;
import com.bravivex.carcorder.http.httpapi.bean.BaseData;
import com.bravivex.carcorder.http.httpapi.interceptor.Transformer;
import com.bravivex.carcorder.http.httpapi.observer.DataObserver;
import com.bravivex.carcorder.widget.PhotoDialog;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private EditText contentEdit, phoneEdit;
    private UserInfoBean userInfo;
    private GridView gridView;
    private ImageAdapter imageAdapter;
    /**
     * Local media for each uploaded image, used for full-screen preview; kept at the same indexes
     * as uploadedFiles.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    /**
     * Server records of the uploaded images: their ids go into the submitted form, their urls fill
     * the grid, and their count decides where the add cell sits.
     */
    private List<FileBean.File> uploadedFiles = new ArrayList<>();

    private void initViews() {
        backButton = findViewById(R.id.iv_back);
        contentEdit = findViewById(R.id.content);
        phoneEdit = findViewById(R.id.phone);
        backButton.setOnClickListener(this);
        findViewById(R.id.id_feedback_submit).setOnClickListener(this);
        // userInfo is parsed in onCreate before initViews runs, so the phone field starts with the
        // stored phone number.
        phoneEdit.setText(userInfo.getPhone());
        imageAdapter = new ImageAdapter();

        gridView = (GridView) findViewById(R.id.gridview);
        gridView.setAdapter(imageAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The add cell sits at index uploadedFiles.size(): with two images, positions 0
                // and 1 are images and 2 opens the dialog. At five images getCount adds no such
                // cell, so this branch cannot be reached.
                if (position == uploadedFiles.size()) {
                    final PhotoDialog photoDialog = new PhotoDialog(FeedbackActivity.this, R.style.confirm_dialog);
                    photoDialog.show();
                    photoDialog.setTakePhotoListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Camera capture of one PNG, compressed and not cropped, returned
                            // under OpenCameraRequestCode.
                            PictureSelector.create(FeedbackActivity.this)
                                    .openCamera(com.luck.picture.lib.config.PictureMimeType.ofImage())
                                    .imageEngine(GlideEngine.createGlideEngine())
                                    .imageFormat(".png")
                                    .enableCrop(false)
                                    .compress(true)
                                    .forResult(OpenCameraRequestCode);
                            // The dialog is cancelled right after launching the picker; the picked
                            // image arrives later in onActivityResult.
                            photoDialog.cancel();
                        }
                    });
                    photoDialog.setPhotoListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Gallery pick limited to one image by maxSelectNum 1, compressed,
                            // without GIFs, cropping or an in-picker camera, returned under
                            // OpenAlbumRequestCode.
                            PictureSelector.create(FeedbackActivity.this)
                                    .openGallery(com.luck.picture.lib.config.PictureMimeType.ofImage())
                                    .imageEngine(GlideEngine.createGlideEngine())
                                    .maxSelectNum(1)
                                    .imageSpanCount(4)
                                    .selectionMode(1)
                                    .previewImage(true)
                                    .previewVideo(false)
                                    .enablePreviewAudio(false)
                                    .isCamera(false)
                                    .imageFormat(".png")
                                    .isZoomAnim(true)
                                    .enableCrop(false)
                                    .compress(true)
                                    .isGif(false)
                                    .openClickSound(true)
                                    .forResult(OpenAlbumRequestCode);
                            photoDialog.cancel();
                        }
                    });

                } else {
                    // An image cell opens the picker's preview over selectedMedia starting at the
                    // tapped index, which is why that list must stay aligned with uploadedFiles.
                    PictureSelector.create(FeedbackActivity.this).externalPicturePreview(position, selectedMedia, 0);
                }
            }
        });
    }

    /**
     * Request codes that onActivityResult matches to tell a gallery result from a camera result.
     */
    private static final int OpenAlbumRequestCode = 188;
    private static final int OpenCameraRequestCode = 909;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case OpenAlbumRequestCode:
                // The gallery result is used only when resultCode is RESULT_OK, and only if at
                // least one item was picked.
                if (resultCode == Activity.RESULT_OK) {
                    List<LocalMedia> localMedias = PictureSelector.obtainMultipleResult(data);
                    if (localMedias.size() > 0) {
                        uploadImages(localMedias);
                    }
                }
                break;
            case OpenCameraRequestCode:
                List<LocalMedia> localMedias = PictureSelector.obtainMultipleResult(data);
                if (localMedias.size() > 0) {
                    uploadImages(localMedias);
                }
                break;

        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.id_feedback_submit) {
            showDefaultLoading();
            String url = "/index.php?appid=APP_ID&appsecret=APP_SECRET&api_auth_code=" + BaseApplication.getAuthCode()
                    + "&api_auth_uid=" + BaseApplication.getUid() + "&s=form&c=yonghufankui&m=post";
            // Each uploaded file adds an id entry and a title entry holding its index, in list
            // order: files with ids 7 and 9 send id 7 with title 0, then id 9 with title 1. With
            // no images the form carries only the fields below.
            MultipartBody.Builder body = new MultipartBody.Builder().setType(MultipartBody.FORM);
            for (int i = 0; i < uploadedFiles.size(); i++) {
                body.addFormDataPart("data[fankuitupian][id][]", uploadedFiles.get(i).getId() + "");
                body.addFormDataPart("data[fankuitupian][title][]", i + "");
            }

            // data[title] carries the feedback text and data[lxdh] the phone field as typed;
            // neither is checked for emptiness here.
            body.addFormDataPart("is_ajax", "1");
            body.addFormDataPart("data[title]", contentEdit.getText().toString());
            body.addFormDataPart("data[lxdh]",phoneEdit.getText().toString());
            HttpRequest.createApi().feedback(url,body.build())
                    .compose(Transformer.<BaseData>switchSchedulers())
                    .subscribe(new DataObserver<BaseData>() {
                        @Override
                        protected void onSuccess(BaseData data) {
                            LogHelper.error("BaseData:" + new Gson().toJson(data));
                            showToast(data.getMsg());
                            hideLoading();
                            finish();
                        }

                        @Override
                        protected void onError(int code, String msg) {
                            showToast(msg);
                            hideLoading();
                        }
                    });
        } else if (id == R.id.iv_back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);

        Window window = getWindow();
        // 取消半透明状态栏
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // 允许绘制系统栏背景
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // 改变状态栏的颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(getResources().getColor(R.color.white));
        }
        // 设置状态栏字体颜色为黑色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // The stored user_info JSON is parsed into UserInfoBean; initViews reads its phone, so
        // this must run first.
        userInfo = new Gson().fromJson(SPHelper.get("user_info", ""), UserInfoBean.class);

        initViews();
    }


    /**
     * Uploads only files.get(0) by its compressed path, which exists because both pickers set
     * compress(true). On success the returned record and every element of files are appended; on
     * error a toast shows and both lists stay unchanged. The loading indicator is hidden in both
     * outcomes.
     */
    private void uploadImages(final List<LocalMedia> files) {
        showDefaultLoading();
        HttpRequest.uploadFile(files.get(0).getCompressPath(), new HttpRequest.OnUploadLis() {
            @Override
            protected void onSuccess(FileBean data) {
                hideLoading();
                uploadedFiles.add(data.getData());
                selectedMedia.addAll(files);
                imageAdapter.notifyDataSetChanged();
            }

            @Override
            protected void onError(int code, String msg) {
                showToast(msg);
                hideLoading();
            }
        });
    }

    /**
     * Draws one cell per uploaded image plus an add cell while fewer than five are uploaded.
     */
    private class ImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Three uploads give four cells, the last being the add cell; five uploads give five
            // image cells and no add cell, which caps the grid at five.
            if (uploadedFiles.size() < 5) {
                return uploadedFiles.size() + 1;
            } else {
                return uploadedFiles.size();
            }
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new cell is inflated on every call instead of reusing convertView, so each cell's
            // views and listener are set fresh.
            convertView = LayoutInflater.from(FeedbackActivity.this).inflate(R.layout.item_gridview_img, parent, false);
            ImageView imgView = convertView.findViewById(R.id.img);
            ImageView removeView = convertView.findViewById(R.id.remove);
            // The add cell shows the add_img bitmap with the remove icon hidden; image cells load
            // the uploaded url and show the icon.
            if (position == uploadedFiles.size()) {
                imgView.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.mipmap.add_img));
                removeView.setVisibility(View.GONE);
            } else {
                Glide.with(FeedbackActivity.this).load(uploadedFiles.get(position).getUrl()).into(imgView);
                removeView.setVisibility(View.VISIBLE);
            }
            removeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDefaultLoading();
                    // Deletes the server file by the id at this position before anything is
                    // removed locally.
                    String url = "https://api.example//index.php?appid=APP_ID&appsecret=APP_SECRET&api_auth_code=" + BaseApplication.getAuthCode()
                            + "&api_auth_uid=" + BaseApplication.getUid() + "&s=api&c=file&m=file_delete&id=" + uploadedFiles.get(position).getId();
                    HttpRequest.createApi().delete_file(url)
                            .compose(Transformer.<BaseData>switchSchedulers())
                            .subscribe(new DataObserver<BaseData>() {
                                @Override
                                protected void onSuccess(BaseData data) {
                                    LogHelper.error("BaseData:" + new Gson().toJson(data));
                                    hideLoading();
                                    // Removing the same index from both lists keeps them aligned;
                                    // notifyDataSetChanged then recomputes getCount, so the add
                                    // cell returns once fewer than five remain.
                                    selectedMedia.remove(position);
                                    uploadedFiles.remove(position);
                                    imageAdapter.notifyDataSetChanged();
                                }

                                @Override
                                protected void onError(int code, String msg) {
                                    showToast(msg);
                                    hideLoading();
                                }
                            });
                }
            });
            return convertView;
        }
    }
}
