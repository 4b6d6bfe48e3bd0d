/*
 * Lets the user write a post made of text plus up to five images, and submits it to the server.
 * Each image comes from the camera or the gallery through PhotoDialog and is uploaded at once. The
 * file record the server returns is added to uploadedFiles, and the local pick is added to
 * selectedMedia. The grid adapter draws one cell per uploaded file, plus an add tile. Removing an
 * image deletes it on the server first, and only then drops the same index from both lists. Submit
 * posts a multipart form that lists the uploaded file ids. On success it returns result 1002 and
 * finishes.
 */
package com.bravivex.carcorder.activity;

import android.annotation.SuppressLint;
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
import com.bumptech.glide.request.RequestOptions;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureConfig;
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

public class AddArticleActivity extends BaseActivity implements View.OnClickListener{

    private ImageView backView;
    private EditText titleEdit,contentEdit;
    private GridView gridView;
    private AddArticleImageAdapter imageAdapter;
    /**
     * These are the local pick results, used for full-screen preview. Preview and removal index
     * them by grid position, so they must stay in step with uploadedFiles.
     */
    private List<LocalMedia> selectedMedia = new ArrayList<>();
    /**
     * These are the server-side file records for images that have already been uploaded. Their
     * count drives the grid size, and their ids are sent on submit.
     */
    private List<FileBean.File> uploadedFiles = new ArrayList<>();
    private UserInfoBean userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addarticle);

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            window.setStatusBarColor(getResources().getColor(R.color.white));
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){ //android6.0以后可以对状态栏文字颜色和图标进行修改
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // The stored user record is read once here from the JSON kept under "user_info". Its name
        // later becomes the post title.
        userInfo = new Gson().fromJson(SPHelper.get("user_info",""),UserInfoBean.class);

        initViews();
    }

    private void initViews() {
        backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(this);

        contentEdit = findViewById(R.id.content);

        findViewById(R.id.id_feedback_submit).setOnClickListener(this);

        imageAdapter = new AddArticleImageAdapter();
        gridView = findViewById(R.id.gridview);
        gridView.setAdapter(imageAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Equality with the upload count picks out the trailing add tile. For example,
                // with two images, positions 0 and 1 are images and position 2 is the tile.
                if (position == uploadedFiles.size()){
                    PhotoDialog dialog = new PhotoDialog(AddArticleActivity.this, R.style.confirm_dialog);
                    dialog.show();
                    dialog.setTakePhotoListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This is the camera capture. The result returns under request code
                            // PictureConfig.REQUEST_CAMERA, which onActivityResult must match.
                            PictureSelector.create(AddArticleActivity.this).openCamera(com.luck.picture.lib.config.PictureMimeType.ofImage()).imageFormat(".png")
                                    .imageEngine(GlideEngine.createGlideEngine())
                                    .enableCrop(false)
                                    .compress(true).minimumCompressSize(1024).cropCompressQuality(70).forResult(PictureConfig.REQUEST_CAMERA);
                            dialog.cancel();
                        }
                    });
                    dialog.setPhotoListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // This is the gallery picker. The result returns under request code
                            // PictureConfig.CHOOSE_REQUEST, which onActivityResult must match.
                            PictureSelector.create(AddArticleActivity.this).openGallery(com.luck.picture.lib.config.PictureMimeType.ofImage())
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
                                    .minimumCompressSize(1024)
                                    .cropCompressQuality(70)
                                    .isGif(false)
                                    .openClickSound(true)
                                    .forResult(PictureConfig.CHOOSE_REQUEST);
                            dialog.cancel();
                        }
                    });
                }else{
                    // A tap on an image cell previews the local media at the same position, which
                    // relies on the two lists being aligned.
                    PictureSelector.create(AddArticleActivity.this).externalPicturePreview(position,selectedMedia,0);
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // A gallery result is uploaded only when the picker returns RESULT_OK and at least one
            // item was chosen.
            case PictureConfig.CHOOSE_REQUEST:
                // 图片、视频、音频选择结果回调
                if (resultCode==RESULT_OK) {
                    List<LocalMedia> localMedias = PictureSelector.obtainMultipleResult(data);
                    if (localMedias.size()>0){
                        uploadImages(localMedias);
                    }
                }
                break;
            // A camera result goes through the same upload path as a gallery pick.
            case PictureConfig.REQUEST_CAMERA:
                // 图片、视频、音频选择结果回调
                List<LocalMedia> localMedias = PictureSelector.obtainMultipleResult(data);
                if (localMedias.size()>0){
                    uploadImages(localMedias);
                }
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.id_feedback_submit:
                // Checks run in order. Empty or whitespace-only text is rejected before the image
                // count is checked, so a post with no text and no images shows only the text
                // message.
                if (contentEdit.getText().toString().trim().length()<=0){
                    showToast(getResources().getString(R.string.add_video_share_msg_2));
                }else if (uploadedFiles.size()<=0){
                    showToast(getResources().getString(R.string.add_photo_share_msg));
                }else{
                    showDefaultLoading();

                    MultipartBody.Builder body = new MultipartBody.Builder();
                    body.setType(MultipartBody.FORM);
                    // Each uploaded file adds one id entry and one title entry to repeated array
                    // fields, and the title is the file's index. For example, ids 7 and 9 send
                    // id[]=7, id[]=9, title[]=0, title[]=1.
                    for (int i = 0; i < uploadedFiles.size(); i++) {
                        body.addFormDataPart("data[fujian][id][]",""+uploadedFiles.get(i).getId());
                        body.addFormDataPart("data[fujian][title][]",""+i);
                    }
                    // This is a relative path. The current login token and uid are put into its
                    // query string when the user taps submit.
                    String urlStr = "/index.php?appid=APP_ID&appsecret=APP_SECRET&api_auth_code="+ BaseApplication.getLoginToken()+"&api_auth_uid="+BaseApplication.getUid()+"&s=member&app=news&c=home&m=add";
                    body.addFormDataPart("is_ajax","1");
                    body.addFormDataPart("catid","11");
                    // The post title is the stored user's name and is not typed by the user. Only
                    // the content field comes from the form.
                    body.addFormDataPart("data[title]",userInfo.getName());
                    body.addFormDataPart("data[content]",contentEdit.getText().toString());

                    HttpRequest.createApi().feedback(urlStr,body.build())
                            .compose(Transformer.switchSchedulers())
                            .subscribe(new DataObserver<BaseData>() {
                                @Override
                                protected void onError(int errorCode, String msg) {
                                    showToast(msg);
                                    hideLoading();
                                }

                                @Override
                                protected void onSuccess(BaseData data) {
                                    LogHelper.error("BaseData:"+new Gson().toJson(data));
                                    showToast(data.getMsg());
                                    hideLoading();
                                    // Result code 1002 is set before finishing, so the calling
                                    // screen's onActivityResult can tell that a post was added.
                                    setResult(1002);
                                    finish();
                                }
                            });
                }
                break;
        }
    }


    /**
     * The adapter reads the activity's lists directly, so each change to them must be followed by
     * notifyDataSetChanged.
     */
    private class AddArticleImageAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Below five uploads, one extra slot is added for the add tile. At five, no tile is
            // added, which caps the post at five images. For example, 3 uploads give 4 cells and 5
            // uploads give 5.
            return uploadedFiles.size()<5?uploadedFiles.size()+1:uploadedFiles.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @SuppressLint("ViewHolder")
        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new cell is inflated on every call and convertView is ignored, which is why the
            // ViewHolder lint is suppressed.
            convertView = LayoutInflater.from(AddArticleActivity.this).inflate(R.layout.item_gridview_img,parent,false);
            ImageView img = convertView.findViewById(R.id.img);
            ImageView remove = convertView.findViewById(R.id.remove);

            // The add tile shows a fixed drawable, and its remove button is hidden.
            if (position == uploadedFiles.size()){
                img.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.add_img));
                remove.setVisibility(View.GONE);
            }else{
                // Image cells load the server URL of the uploaded file. A default drawable is
                // shown while loading and on error.
                Glide.with(AddArticleActivity.this).applyDefaultRequestOptions(new RequestOptions()
                                .error(R.drawable.b_defalut)
                                .placeholder(R.drawable.b_defalut))
                        .load(uploadedFiles.get(position).getUrl()).into(img);
                remove.setVisibility(View.VISIBLE);
            }

            // The listener is attached to every cell, including the add tile, but there the button
            // is hidden and cannot be tapped.
            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showDefaultLoading();
                    // The delete request names the file by its server id at the position captured
                    // when this cell was built.
                    String urlStr = "https://service.example//index.php?appid=APP_ID&appsecret=APP_SECRET&api_auth_code="+ BaseApplication.getLoginToken()+"&api_auth_uid="+BaseApplication.getUid()+"&s=api&c=file&m=file_delete&" + "id=" + uploadedFiles.get(position).getId();
                    HttpRequest.createApi().delete_file(urlStr)
                            .compose(Transformer.switchSchedulers())
                            .subscribe(new DataObserver<BaseData>() {
                                @Override
                                protected void onError(int errorCode, String msg) {
                                    showToast(msg);
                                    hideLoading();
                                }

                                @Override
                                protected void onSuccess(BaseData data) {
                                    LogHelper.error("BaseData:"+new Gson().toJson(data));
                                    hideLoading();
                                    // Local removal happens only after the server confirms, and
                                    // removes the same index from both lists so they stay aligned.
                                    selectedMedia.remove(position);
                                    uploadedFiles.remove(position);
                                    notifyDataSetChanged();
                                }
                            });

                }
            });
            
            return convertView;
        }
    }
    
    /**
     * Only the first item's compressed path is uploaded. The picker is set to compress, so this
     * path is the compressed copy.
     */
    private void uploadImages(final List<LocalMedia> localMedias){
        showDefaultLoading();
        HttpRequest.uploadFile(localMedias.get(0).getCompressPath(), new HttpRequest.OnUploadLis() {
            @Override
            protected void onError(int errorCode, String msg) {
                showToast(msg);
                hideLoading();
            }

            @Override
            protected void onSuccess(final FileBean fileBean) {
                hideLoading();

                // One server record is added per upload, while every item of the pick is added to
                // selectedMedia. Single picks therefore keep the two lists the same length.
                uploadedFiles.add(fileBean.getData());
                selectedMedia.addAll(localMedias);
                imageAdapter.notifyDataSetChanged();
            }
        });
    }


}
