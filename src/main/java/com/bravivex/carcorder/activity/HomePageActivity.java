/*
 * Shows a zone's profile page with its follow and fan counts, avatar, follow button and a grid of
 * its posts. The start helper packs the zone id, zone name and user id into the intent, and
 * onCreate reads them back before binding views and calling loadZoneInfo. A successful zone load
 * fills the header, chooses which follow button to show, stores the result in zoneInfo and starts
 * loadNews, which swaps the list that NewsAdapter reads. The follow and unfollow clicks both need
 * zoneInfo from a finished load, and after success they flip the buttons and call loadZoneInfo
 * again, which also reloads the posts.
 */
package com.bravivex.carcorder.activity;

import android.annotation.SuppressLint;
import android.content.Context;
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
import com.bravivex.carcorder.BaseApplication;
import com.bravivex.carcorder.R;
import com.bravivex.carcorder.Utils.NetworkUtils2;
import com.bravivex.carcorder.bean.NewsBean;
import com.bravivex.carcorder.bean.ZoneInfoBean;
import com.bravivex.carcorder.http.HttpRequest;
import com.bravivex.carcorder.http.helper.LogHelper;
import com.bravivex.carcorder.http.httpapi.bean.BaseData;
import com.bravivex.carcorder.http.httpapi.interceptor.Transformer;
import com.bravivex.carcorder.http.httpapi.observer.DataObserver;
import com.bravivex.carcorder.widget.CircleImageView;
import com.bravivex.carcorder.widget.RecyclerViewEmptySupport;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

public class HomePageActivity extends BaseActivity implements View.OnClickListener {

    /**
     * zoneId and zoneName come from the launching intent, and userId is the owner id used only by
     * loadNews.
     */
    private String zoneId, zoneName, userId;
    private TextView fansCountView, followCountView, newsCountView, cancelFollowView, titleView, editView;
    private LinearLayout fansLayout, followListLayout, followLayout;
    private CircleImageView avatarView;
    private RecyclerViewEmptySupport recyclerView;
    private NewsAdapter adapter;
    /**
     * Replaced as a whole on each news load; the adapter always reads this field rather than
     * keeping its own copy.
     */
    private List<NewsBean.News> newsList = new ArrayList<>();
    /**
     * Stays null until the first zone load succeeds, and the follow click reads its id.
     */
    private ZoneInfoBean zoneInfo;
    private ImageView backButton;

    /**
     * The extra keys "zoneid", "uid" and "name" must match the getStringExtra calls in onCreate,
     * or the activity receives null values.
     */
    public static void start(Context context, String zoneId, String zoneName, String userId) {
        Intent intent = new Intent(context, HomePageActivity.class);
        intent.putExtra("zoneid", zoneId);
        intent.putExtra("uid", userId);
        intent.putExtra("name", zoneName);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homepage);
        Window window = getWindow();
        // The translucent flag is cleared and bar backgrounds are drawn by the window so that the
        // white status bar color set below takes effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().setStatusBarColor(getResources().getColor(R.color.white));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // A light status bar (API 23 and up) draws dark icons, so they stay visible on the
            // white bar; older versions keep the default icons.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        userId = getIntent().getStringExtra("uid");
        zoneName = getIntent().getStringExtra("name");
        zoneId = getIntent().getStringExtra("zoneid");
        // Views must be bound before loadZoneInfo, because its callback writes into them.
        initViews();
        loadZoneInfo();
    }

    private void loadZoneInfo() {
        // The zone is selected by zoneId, while userid is the signed-in uid from BaseApplication,
        // not the userId extra; the result includes a follow state relative to that signed-in
        // user.
        String url = "/index.php?appid=APP_ID&appsecret=APP_SECRET&s=zone&c=show&api_call_function=module_show&id=" + zoneId + "&userid=" + BaseApplication.getUid();
        HttpRequest.createApi().get_zone_info(url).compose(Transformer.switchSchedulers()).subscribe(new DataObserver<ZoneInfoBean>() {
            @Override
            protected void onSuccess(ZoneInfoBean zoneInfoBean) {
                LogHelper.error("ZoneInfoBean:" + new Gson().toJson(zoneInfoBean));
                // Each successful zone load also starts a news load, so every follow toggle
                // refreshes the post grid as well as the counts.
                loadNews();
                zoneInfo = zoneInfoBean;
                // The counts are passed straight to setText, so each getter's value is shown as
                // returned.
                followCountView.setText(zoneInfoBean.getData().getGuanzhu_total());
                fansCountView.setText(zoneInfoBean.getData().getFensi_total());
                newsCountView.setText(zoneInfoBean.getData().getNews_total());
                Glide.with(HomePageActivity.this)
                        .applyDefaultRequestOptions(new RequestOptions().error(R.mipmap.mine_icon_avatar).placeholder(R.mipmap.mine_icon_avatar))
                        .load(zoneInfoBean.getData().getHeadimg())
                        .into(avatarView);
                // A follow_state of 0 shows the follow layout; any other value shows the cancel
                // view, so exactly one of the two is visible after each load.
                if (zoneInfoBean.getData().getFollow_state() == 0) {
                    followLayout.setVisibility(View.VISIBLE);
                    cancelFollowView.setVisibility(View.GONE);
                } else {
                    followLayout.setVisibility(View.GONE);
                    cancelFollowView.setVisibility(View.VISIBLE);
                }
            }

            @Override
            protected void onError(int i, String errorMsg) {
                showToast(errorMsg);
            }
        });
    }

    private void loadNews() {
        // With no network only a toast is shown, and the grid keeps whatever list it already had.
        if (!NetworkUtils2.isNetworkAvailable(this)) {
            Toast.makeText(this, getResources().getString(R.string.network_msg), Toast.LENGTH_SHORT).show();
            return;
        }
        // Posts are listed by the userId extra on a single page of up to 999 items, so no paging
        // is done.
        String url = "/index.php?appid=APP_ID&appsecret=APP_SECRET&api_call_function=list_data&s=news&c=search&pagesize=999&page=1&uid=" + userId;
        HttpRequest.createApi().get_news(url).compose(Transformer.switchSchedulers()).subscribe(new DataObserver<NewsBean>() {
            @Override
            protected void onSuccess(NewsBean newsBean) {
                LogHelper.error("NewsBean:" + new Gson().toJson(newsBean));
                // The field is replaced rather than filled in place; this works because
                // NewsAdapter reads newsList on each call, and notifyDataSetChanged then redraws
                // everything.
                newsList = newsBean.getData();
                adapter.notifyDataSetChanged();
            }

            @Override
            protected void onError(int i, String errorMsg) {
                showToast(errorMsg);
            }
        });
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        editView = (TextView) findViewById(R.id.edit);
        editView.setVisibility(View.GONE);
        cancelFollowView = (TextView) findViewById(R.id.guanzhu_cancle);
        followLayout = (LinearLayout) findViewById(R.id.lin_guanzhu);
        followListLayout = (LinearLayout) findViewById(R.id.guanzhu_lin);
        fansLayout = (LinearLayout) findViewById(R.id.fan_lin);
        cancelFollowView.setOnClickListener(this);
        followLayout.setOnClickListener(this);
        followListLayout.setOnClickListener(this);
        fansLayout.setOnClickListener(this);
        newsCountView = (TextView) findViewById(R.id.news_num);
        followCountView = (TextView) findViewById(R.id.guanzhu);
        fansCountView = (TextView) findViewById(R.id.fensi);
        avatarView = (CircleImageView) findViewById(R.id.avatar);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText(zoneName);
        recyclerView = (RecyclerViewEmptySupport) findViewById(R.id.recyclerView);
        // Two columns, so items fill the grid row by row, two at a time.
        recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        adapter = new NewsAdapter();
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View view) {
        // Back closes the page, the two follow buttons share one request, and the follow and fan
        // rows open their list pages for zoneId.
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.lin_guanzhu:
            case R.id.guanzhu_cancle:
                // When the stored login token is empty the login screen opens instead, and the
                // method returns before zoneInfo is read.
                if (BaseApplication.getLoginToken().equals("")) {
                    CodeLoginActivity.launchLogin(this);
                    return;
                }
                // The follow and unfollow buttons send the same URL; only the auth values from
                // BaseApplication and the zone id from zoneInfo vary.
                String url = "/index.php?appid=APP_ID&appsecret=APP_SECRET&api_auth_code=" + BaseApplication.getLoginToken() + "&api_auth_uid=" + BaseApplication.getUid() + "&s=zone&c=show&m=guanzhu&id=" + zoneInfo.getData().getId();
                HttpRequest.createApi().get_guanzhu(url).compose(Transformer.switchSchedulers()).subscribe(new DataObserver<BaseData>() {
                    @Override
                    protected void onSuccess(BaseData baseData) {
                        LogHelper.error("NewsBean:" + new Gson().toJson(baseData));
                        // Toggle between the follow and unfollow buttons, then reload the counts
                        if (cancelFollowView.getVisibility() == View.GONE) {
                            followLayout.setVisibility(View.GONE);
                            cancelFollowView.setVisibility(View.VISIBLE);
                        } else {
                            followLayout.setVisibility(View.VISIBLE);
                            cancelFollowView.setVisibility(View.GONE);
                        }
                        // Reloading applies the server's follow_state to the buttons, replacing
                        // the local flip above, and refreshes the counts and the posts.
                        loadZoneInfo();
                    }

                    @Override
                    protected void onError(int i, String errorMsg) {
                    }
                });
                break;
            case R.id.guanzhu_lin:
                AttentionActivity.start(this, zoneId);
                break;
            case R.id.fan_lin:
                FanActivity.start(this, zoneId);
                break;
        }
    }

    /**
     * An inner class, so it reads the outer newsList field directly and sees each new list after
     * loadNews assigns it.
     */
    class NewsAdapter extends RecyclerView.Adapter<NewsViewHolder> {

        @Override
        public NewsViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflated with attachToRoot false, so the RecyclerView adds the item view itself.
            View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_homepage, viewGroup, false);
            return new NewsViewHolder(view);
        }

        @Override
        @SuppressLint("SetTextI18n")
        public void onBindViewHolder(NewsViewHolder viewHolder, final int position) {
            // An empty list binds nothing, and getItemCount reports zero in that case anyway.
            if (newsList.size() > 0) {
                // Items with no attachments show b_defalut. Videos load getThumb and other items
                // load the first attachment's file, with b_defalut given to both option calls.
                if (newsList.get(position).getFujian().size() > 0) {
                    if (newsList.get(position).isVideo()) {
                        Glide.with(HomePageActivity.this)
                                .applyDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.b_defalut).error(R.drawable.b_defalut))
                                .load(newsList.get(position).getThumb())
                                .into(viewHolder.imageView);
                    } else {
                        Glide.with(HomePageActivity.this)
                                .applyDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.b_defalut).error(R.drawable.b_defalut))
                                .load(newsList.get(position).getFujian().get(0).getFile())
                                .into(viewHolder.imageView);
                    }
                } else {
                    Glide.with(HomePageActivity.this).load(R.drawable.b_defalut).into(viewHolder.imageView);
                }
                // The type icon depends only on isVideo, so a video with no attachments still
                // shows the video icon over the default image.
                if (newsList.get(position).isVideo()) {
                    viewHolder.typeView.setBackgroundResource(R.mipmap.ic_home_video);
                } else {
                    viewHolder.typeView.setBackgroundResource(R.mipmap.ic_home_photo);
                }
                // Concatenating with "" turns the count into text, so setText is given a string
                // rather than a resource id.
                viewHolder.commentsView.setText("" + newsList.get(position).getComments());
                viewHolder.supportView.setText("" + newsList.get(position).getSupport());
                viewHolder.titleView.setText(newsList.get(position).getContent());
                viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The position is captured when the row is bound, while newsList is read
                        // when the click happens; the post's user id, the post itself and its id
                        // are passed on.
                        ArticleDetailActivity.start(HomePageActivity.this, newsList.get(position).getUser_id(), newsList.get(position), newsList.get(position).getId());
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            // Reads the current newsList, so the count follows the latest load.
            return newsList.size();
        }
    }

    /**
     * Looks up the image, type icon, title, comment count and support count views of an item once,
     * so binding does not search the layout again.
     */
    class NewsViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        ImageView typeView;
        TextView titleView, commentsView, supportView;

        public NewsViewHolder(View view) {
            super(view);
            this.imageView = (ImageView) view.findViewById(R.id.img);
            this.titleView = (TextView) view.findViewById(R.id.title);
            this.commentsView = (TextView) view.findViewById(R.id.comments);
            this.supportView = (TextView) view.findViewById(R.id.support);
            this.typeView = (ImageView) view.findViewById(R.id.type);
        }
    }
}
