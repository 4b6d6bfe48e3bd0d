/*
 * Shows the user's own home page: a title with the stored name, attention, fan and news counts
 * with an avatar, and a two-column grid of that user's posts. onCreate reads the user id and name
 * from the stored user info and the zone id from BaseApplication, then builds the views. Every
 * onResume calls loadZoneInfo, whose success fills the counts and avatar and chains into loadNews,
 * which swaps newsList and redraws the grid. Taps lead to profile editing, the attention and fan
 * lists, or a post's detail page.
 */
package com.bravivex.carcorder.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.bravivex.carcorder.BaseApplication;
import com.bravivex.carcorder.R;
import com.bravivex.carcorder.Utils.NetworkUtils2;
import com.bravivex.carcorder.bean.NewsBean;
import com.bravivex.carcorder.bean.UserInfoBean;
import com.bravivex.carcorder.bean.ZoneInfoBean;
import com.bravivex.carcorder.http.HttpRequest;
import com.bravivex.carcorder.http.helper.LogHelper;
import com.bravivex.carcorder.http.helper.SPHelper;
import com.bravivex.carcorder.http.httpapi.interceptor.Transformer;
import com.bravivex.carcorder.http.httpapi.observer.DataObserver;
import com.bravivex.carcorder.widget.CircleImageView;
import com.bravivex.carcorder.widget.RecyclerViewEmptySupport;

import java.util.ArrayList;
import java.util.List;

public class MyHomePageActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleText;
    private TextView editText;
    private TextView newsCountText;
    private TextView attentionCountText;
    private TextView fansCountText;
    private TextView cancelAttentionText;
    private CircleImageView avatar;
    private LinearLayout attentionLayout;
    private LinearLayout attentionLin;
    private LinearLayout fansLin;
    private RecyclerViewEmptySupport recyclerView;
    private NewsAdapter adapter;
    private ImageView backButton;
    /**
     * userId picks whose posts loadNews fetches and zoneId whose zone and lists are shown; both
     * are set once in onCreate.
     */
    private String userId;
    private String zoneId;
    private String userName;
    private UserInfoBean userInfo;
    private ZoneInfoBean zoneInfo;
    /**
     * Starts empty, so the grid draws nothing before the first reply; loadNews replaces the
     * reference instead of filling this list.
     */
    private List<NewsBean.News> newsList = new ArrayList<>();

    /**
     * Queries the zone by zoneId together with the current uid from BaseApplication. Success
     * starts loadNews before it stores the bean and sets the counts; failure shows the message in
     * a toast, and no news is loaded then.
     */
    private void loadZoneInfo() {
        HttpRequest.createApi().get_zone_info("/index.php?appid=APP_ID&appsecret=APP_SECRET&s=zone&c=show&api_call_function=module_show&id=" + zoneId + "&userid=" + BaseApplication.getUid()).compose(Transformer.switchSchedulers()).subscribe(new DataObserver<ZoneInfoBean>() {
            @Override
            protected void onSuccess(final ZoneInfoBean zoneInfoBean) {
                LogHelper.error("ZoneInfoBean:" + new Gson().toJson(zoneInfoBean));
                loadNews();
                zoneInfo = zoneInfoBean;
                attentionCountText.setText(zoneInfoBean.getData().getGuanzhu_total());
                fansCountText.setText(zoneInfoBean.getData().getFensi_total());
                newsCountText.setText(zoneInfoBean.getData().getNews_total());
                // The default avatar shows while loading and stays when the image fails.
                Glide.with(MyHomePageActivity.this).applyDefaultRequestOptions(new RequestOptions().error(R.mipmap.mine_icon_avatar).placeholder(R.mipmap.mine_icon_avatar)).load(zoneInfoBean.getData().getHeadimg()).into(avatar);
            }

            @Override
            protected void onError(int code, String message) {
                showToast(message);
            }
        });
    }

    private void loadNews() {
        // With no network it shows a toast and returns, leaving the previous grid on screen.
        if (!(NetworkUtils2.isNetworkAvailable(this))) {
            Toast.makeText(this, getResources().getString(R.string.network_msg), Toast.LENGTH_SHORT).show();
            return;
        }
        // Asks for page 1 with a page size of 999, so one request brings the whole post list for
        // userId.
        HttpRequest.createApi().get_news("/index.php?appid=APP_ID&appsecret=APP_SECRET&api_call_function=list_data&s=news&c=search&pagesize=999&page=1&uid=" + userId).compose(Transformer.switchSchedulers()).subscribe(new DataObserver<NewsBean>() {
            @Override
            protected void onSuccess(final NewsBean newsBean) {
                LogHelper.error("NewsBean:" + new Gson().toJson(newsBean));
                // The adapter reads this field when it counts and binds, so after
                // notifyDataSetChanged it shows the new list.
                newsList = newsBean.getData();
                adapter.notifyDataSetChanged();
            }

            @Override
            protected void onError(int code, String message) {
                showToast(message);
            }
        });
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        editText = (TextView) findViewById(R.id.edit);
        editText.setOnClickListener(this);
        cancelAttentionText = (TextView) findViewById(R.id.guanzhu_cancle);
        attentionLayout = (LinearLayout) findViewById(R.id.lin_guanzhu);
        attentionLin = (LinearLayout) findViewById(R.id.guanzhu_lin);
        fansLin = (LinearLayout) findViewById(R.id.fan_lin);
        // The cancel text and the lin_guanzhu layout are hidden on this page, while the attention
        // and fan rows stay clickable.
        cancelAttentionText.setVisibility(View.GONE);
        attentionLayout.setVisibility(View.GONE);
        attentionLin.setOnClickListener(this);
        fansLin.setOnClickListener(this);

        newsCountText = (TextView) findViewById(R.id.news_num);
        attentionCountText = (TextView) findViewById(R.id.guanzhu);
        fansCountText = (TextView) findViewById(R.id.fensi);

        avatar = (CircleImageView) findViewById(R.id.avatar);

        titleText = (TextView) findViewById(R.id.title);
        // Starts with the name read in onCreate; onResume later sets it again from storage.
        titleText.setText(userName);
        recyclerView = (RecyclerViewEmptySupport) findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new NewsAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.edit:
                // Opened without waiting for a result; on return, onResume reloads the zone, posts
                // and title.
                Intent intent = new Intent(this, MyCenterActivity.class);
                startActivity(intent);
                break;
            case R.id.guanzhu_lin:
                // The attention and fan screens both get zoneId, not userId.
                AttentionActivity.start(this, zoneId);
                break;
            case R.id.fan_lin:
                FanActivity.start(this, zoneId);
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homepage);
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //set the status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(getResources().getColor(R.color.white));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);    //实现白底黑字
        }
        // Read before initViews, because initViews needs userName for the title.
        userInfo = new Gson().fromJson(SPHelper.get("user_info", ""), UserInfoBean.class);
        userId = userInfo.getUid();
        userName = userInfo.getName();
        zoneId = BaseApplication.getZoneId();
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on the first show and on every return, so the counts, avatar, grid and title
        // reflect changes made in MyCenterActivity.
        loadZoneInfo();
        userInfo = new Gson().fromJson(SPHelper.get("user_info", ""), UserInfoBean.class);
        titleText.setText(userInfo.getName());
    }

    /**
     * Binds each post in newsList to a card; both the count and each bind read the field at call
     * time.
     */
    class NewsAdapter extends RecyclerView.Adapter<NewsViewHolder> {

        @Override
        @SuppressLint("SetTextI18n")
        public void onBindViewHolder(NewsViewHolder h, final int position) {
            if (newsList.size() > 0) {
                // Videos show their thumb and other posts their first attachment. With no
                // attachments the default picture replaces a recycled view's image.
                if (newsList.get(position).getFujian().size() > 0) {
                    if (newsList.get(position).isVideo()) {
                        Glide.with(MyHomePageActivity.this).applyDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.b_defalut).error(R.drawable.b_defalut)).load(newsList.get(position).getThumb()).into(h.thumbImage);
                    } else {
                        Glide.with(MyHomePageActivity.this).applyDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.b_defalut).error(R.drawable.b_defalut)).load(newsList.get(position).getFujian().get(0).getFile()).into(h.thumbImage);
                    }
                } else {
                    Glide.with(MyHomePageActivity.this).load(R.drawable.b_defalut).into(h.thumbImage);
                }
                // The corner icon follows isVideo alone, whether or not the post has attachments.
                if (newsList.get(position).isVideo()) {
                    h.typeIcon.setBackgroundResource(R.mipmap.ic_home_video);
                } else {
                    h.typeIcon.setBackgroundResource(R.mipmap.ic_home_photo);
                }
                // Prefixing an empty string builds a String, so setText shows the number itself.
                h.commentsText.setText("" + newsList.get(position).getComments());
                h.supportText.setText("" + newsList.get(position).getSupport());
                h.titleText.setText(newsList.get(position).getContent());
                // The listener keeps this bind's position and reads newsList when clicked, passing
                // the author's user id, the post and its id to ArticleDetailActivity.
                h.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ArticleDetailActivity.start(MyHomePageActivity.this, newsList.get(position).getUser_id(), newsList.get(position), newsList.get(position).getId());
                    }
                });
            }
        }

        @Override
        public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflated with attachToRoot false, because RecyclerView adds the item view to the
            // parent itself.
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_homepage, parent, false);
            return new NewsViewHolder(itemView);
        }

        @Override
        public int getItemCount() {
            return newsList.size();
        }
    }

    /**
     * Holds the views of one item_homepage card, so binding does not look them up again.
     */
    class NewsViewHolder extends RecyclerView.ViewHolder {
        ImageView thumbImage;//缩略图
        TextView titleText;
        TextView commentsText;//评论数量
        TextView supportText;//喜欢
        ImageView typeIcon;//文章类型，视频or 图片

        public NewsViewHolder(View itemView) {
            super(itemView);
            thumbImage = (ImageView) itemView.findViewById(R.id.img);
            titleText = (TextView) itemView.findViewById(R.id.title);
            commentsText = (TextView) itemView.findViewById(R.id.comments);
            supportText = (TextView) itemView.findViewById(R.id.support);
            typeIcon = (ImageView) itemView.findViewById(R.id.type);
        }
    }
}
