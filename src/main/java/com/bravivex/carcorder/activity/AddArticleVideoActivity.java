/*
 * Lets the user write a post made of text plus one video, and submits it to the server. The video
 * is chosen in VideoSelectActivity under request code 1001 and comes back as a FileRecord. Submit
 * runs three steps, each starting only inside the previous step's success: upload a thumbnail made
 * from the video, upload the video itself with progress shown in the loading dialog, then post a
 * multipart form that references both. On success it returns result 1002 and finishes.
 */
package com.bravivex.carcorder.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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
import com.bravivex.carcorder.BaseApplication;
import com.bravivex.carcorder.R;
import com.bravivex.carcorder.Utils.MediaUtils;
import com.bravivex.carcorder.bean.FileBean;
import com.bravivex.carcorder.bean.UserInfoBean;
import com.bravivex.carcorder.media.FileRecord;
import com.bravivex.carcorder.http.HttpRequest;
import com.bravivex.carcorder.http.helper.LogHelper;
import com.bravivex.carcorder.http.helper.SPHelper;
import com.bravivex.carcorder.http.httpapi.bean.BaseData;
import com.bravivex.carcorder.http.httpapi.interceptor.Transformer;
import com.bravivex.carcorder.http.httpapi.observer.DataObserver;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import okhttp3.MultipartBody;

public class AddArticleVideoActivity extends BaseActivity implements View.OnClickListener{

    private ImageView backView;
    private EditText contentEdit;
    private GridView gridView;
    private AddArticleVideoAdapter videoAdapter;
    /**
     * This list holds at most one record, because every selection result clears it before adding.
     */
    private List<FileRecord> selectedVideos = new ArrayList<>();
    /**
     * This list is cleared and refilled with the single uploaded video record during submit.
     */
    private List<FileBean.File> uploadedFiles = new ArrayList<>();
    private UserInfoBean userInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_addarticlevideo);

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

        userInfo = new Gson().fromJson(SPHelper.get("user_info",""),UserInfoBean.class);

        initViews();
    }

    private void initViews() {
        backView = findViewById(R.id.iv_back);
        backView.setOnClickListener(this);

        contentEdit = findViewById(R.id.content);

        findViewById(R.id.id_feedback_submit).setOnClickListener(this);

        videoAdapter = new AddArticleVideoAdapter();
        gridView = findViewById(R.id.gridview);
        gridView.setAdapter(videoAdapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The add tile exists only while no video is chosen, so it sits at position 0 in
                // that case.
                if (position == selectedVideos.size()){
                    startActivityForResult(new Intent(AddArticleVideoActivity.this, VideoSelectActivity.class),1001);
                }else{
                    // The record's local path is passed as the video path to play.
                    startActivity(new Intent(AddArticleVideoActivity.this, VideoPlayerActivity.class).putExtra("vpath",selectedVideos.get(position).getLocalPath()));
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is used only when it matches request 1001 and the user confirmed. Otherwise
        // the current selection is kept.
        if (requestCode==1001 && resultCode==RESULT_OK){
            selectedVideos.clear();

            // The chosen record arrives as a Serializable extra under "data" and replaces any
            // earlier choice.
            FileRecord fileRecord = (FileRecord) data.getSerializableExtra("data");
            selectedVideos.add(fileRecord);
            videoAdapter.notifyDataSetChanged();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.id_feedback_submit:
                // Checks run in order. Empty text is rejected first, and then a missing video.
                if (contentEdit.getText().toString().trim().length()<=0){
                    showToast(getResources().getString(R.string.add_video_share_msg_2));
                }else if (selectedVideos.size()<=0){
                      showToast(getResources().getString(R.string.add_video_share_msg));
                }else{
                    uploadVideo(selectedVideos);
                }
                break;
        }
    }


    private class AddArticleVideoAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // With no video, this returns 1, the add tile alone. With one video, it also returns
            // 1, the video cell, so the tile disappears.
            return selectedVideos.size()<1?selectedVideos.size()+1:selectedVideos.size();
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
            // A new cell is inflated on every call, as in the image screen, which is why the
            // ViewHolder lint is suppressed.
            convertView = LayoutInflater.from(AddArticleVideoActivity.this).inflate(R.layout.item_gridview_img,parent,false);
            ImageView img = convertView.findViewById(R.id.img);
            ImageView remove = convertView.findViewById(R.id.remove);

            if (position == selectedVideos.size()){
                img.setImageBitmap(BitmapFactory.decodeResource(getResources(),R.mipmap.add_img));
                remove.setVisibility(View.GONE);
            }else{
                // Glide is given the video's local path to draw the cell image.
                Glide.with(AddArticleVideoActivity.this).load(selectedVideos.get(position).getLocalPath()).into(img);
                remove.setVisibility(View.VISIBLE);
            }

            remove.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removal is local only, because nothing is uploaded until submit. Emptying
                    // the list brings the add tile back.
                    selectedVideos.remove(position);
                    videoAdapter.notifyDataSetChanged();
                }
            });

            return convertView;
        }
    }

    private void uploadVideo(final List<FileRecord> fileRecords){
        // The dialog opens with "0%", and the handler below replaces that text as upload progress
        // arrives.
        showLoading("0%");
        // Whatever MediaUtils.getVideoThumbnail returns for the local video is uploaded first. Its
        // server id becomes the post thumbnail.
        HttpRequest.uploadFile(MediaUtils.getVideoThumbnail(fileRecords.get(0).getLocalPath()), new HttpRequest.OnUploadLis() {
            @Override
            protected void onError(int errorCode, String msg) {
                showToast(msg);
                hideLoading();
            }

            @Override
            protected void onSuccess(FileBean fileBean) {
                // The thumbnail id is kept in a final local so the nested callbacks can send it
                // later as data[thumb].
                final int fileId = fileBean.getData().getId();
                HttpRequest.uploadBigFile(fileRecords.get(0).getLocalPath(), new HttpRequest.OnUploadLis() {
                    @Override
                    protected void onError(int errorCode, String msg) {
                        showToast(msg);
                        hideLoading();
                    }

                    @Override
                    protected void onSuccess(final FileBean fileBean) {
                        // The dialog is closed once the video is uploaded, before the form is
                        // posted.
                        hideLoading();

                        uploadedFiles.clear();
                        uploadedFiles.add(fileBean.getData());

                        MultipartBody.Builder body = new MultipartBody.Builder();
                        body.setType(MultipartBody.FORM);
                        // This loop runs once, because uploadedFiles was just reset to the single
                        // video record, so the form sends id[] and title[]=0.
                        for (int i = 0; i < uploadedFiles.size(); i++) {
                            body.addFormDataPart("data[fujian][id][]",""+uploadedFiles.get(i).getId());
                            body.addFormDataPart("data[fujian][title][]",""+i);
                        }
                        // This is the same relative add path as the image post. The token and uid
                        // are read at the moment the video upload succeeds.
                        String urlStr = "/index.php?appid=APP_ID&appsecret=APP_SECRET&api_auth_code="+ BaseApplication.getLoginToken()+"&api_auth_uid="+BaseApplication.getUid()+"&s=member&app=news&c=home&m=add";
                        body.addFormDataPart("is_ajax","1");
                        body.addFormDataPart("catid","11");
                        body.addFormDataPart("data[title]",userInfo.getName());
                        // The video post also sends the thumbnail file id, which the image post
                        // does not.
                        body.addFormDataPart("data[thumb]",""+fileId);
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
                                        // Result code 1002 matches the image screen, so the caller
                                        // handles both kinds of post the same way.
                                        setResult(1002);
                                        finish();
                                    }
                                });
                    }
                },handler);
            }});
    }


    // 上传进度更新到加载框
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // Only upload progress messages are handled. obj is converted to text and replaces the
        // dialog message that showLoading opened with "0%".
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Messages with any other what value are ignored.
            if (HttpRequest.MSG_UPLOAD_PROGRESS == msg.what) {
                // Concatenating with "" turns the progress object into text, and a null obj
                // becomes the text "null" rather than throwing.
                String progress = msg.obj + "";
                loadingDialog.setProgressText(progress);
            }
        }
    };

}
