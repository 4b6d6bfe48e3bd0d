/*
 * Shows a paged feed of posts in a pull-to-refresh list, where each row plays a video or shows an
 * image grid. A logged-in user can like posts, open a post or a user's page, and add a post.
 * initView builds the list and loads page 1. A refresh resets pageIndex to 1 and replaces
 * newsList, a load-more raises pageIndex and appends to it, and a failed load-more steps it back.
 * The adapter reads newsList on every bind and count. Hardware decoding is turned on in onCreate,
 * and turned off with all players released in onDestroy.
 */
package com.bravivex.carcorder.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.header.ClassicsHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.scwang.smart.refresh.layout.listener.OnRefreshListener;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.bravivex.carcorder.BaseApplication;
import com.bravivex.carcorder.R;
import com.bravivex.carcorder.Utils.AutoPlayHelper;
import com.bravivex.carcorder.Utils.MediaUtils;
import com.bravivex.carcorder.activity.AddArticleActivity;
import com.bravivex.carcorder.activity.AddArticleVideoActivity;
import com.bravivex.carcorder.activity.ArticleDetailActivity;
import com.bravivex.carcorder.activity.CodeLoginActivity;
import com.bravivex.carcorder.activity.HomePageActivity;
import com.bravivex.carcorder.activity.MyHomePageActivity;
import com.bravivex.carcorder.bean.NewsBean;
import com.bravivex.carcorder.http.HttpRequest;
import com.bravivex.carcorder.http.helper.LogHelper;
import com.bravivex.carcorder.http.httpapi.bean.BaseData;
import com.bravivex.carcorder.http.httpapi.interceptor.Transformer;
import com.bravivex.carcorder.http.httpapi.observer.DataObserver;
import com.bravivex.carcorder.nine.MyNineGridLayout;
import com.bravivex.carcorder.videoplayer.SampleCoverVideo;
import com.bravivex.carcorder.widget.AddOptionDialog;
import com.bravivex.carcorder.widget.BaseFragment;
import com.bravivex.carcorder.widget.CircleImageView;
import com.bravivex.carcorder.widget.DividerItemDecoration;
import com.bravivex.carcorder.widget.LoadingDialog;
import com.bravivex.carcorder.widget.LoadingDialogHelper;

import java.util.ArrayList;
import java.util.List;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

@SuppressLint("ValidFragment")
public class CareFragment extends BaseFragment implements View.OnClickListener {

    private View rootView;
    private Context context;
    private SmartRefreshLayout refreshLayout; // 刷新控件
    private RecyclerView recyclerView; // 列表控件
    private NewsAdapter adapter;
    private ImageView addButton;

    private LoadingDialog loadingDialog;
    /**
     * Backing data for NewsAdapter. The loaders either swap this reference or append to it, and
     * the adapter always reads the field, so it sees both.
     */
    private List<NewsBean.News> newsList = new ArrayList<>();
    private int pageSize = 10; // 每页显示的新闻条数
    /**
     * Page numbers start at 1; each load-more moves to the next page before the request.
     */
    private int pageIndex = 1; // 当前显示的页码
    private AutoPlayHelper autoPlayHelper;
    private LinearLayoutManager layoutManager;




    /**
     * Requests page pageIndex with pageSize items and the current uid, and on success replaces the
     * whole list with the result. Used for the first load, a pull-to-refresh, a return from
     * posting and after following a user; callers set pageIndex to 1 first, except the follow
     * path.
     */
    private void loadNews() {
        String url = "/index.php?appid=YOUR_APP_ID&appsecret=YOUR_APP_SECRET&api_call_function=list_data&s=news&c=search&pagesize=" + pageSize + "&page=" + pageIndex + "&uidzan=" + BaseApplication.getUid();
        HttpRequest.createApi().get_news(url).compose(Transformer.<NewsBean>switchSchedulers())
                .subscribe(new DataObserver<NewsBean>() {
                    @Override
                    protected void onSuccess(NewsBean bean) {
                        LogHelper.error("NewsBean:" + new Gson().toJson(bean));
                        // The old list is emptied, then the field is pointed at the response's
                        // list, which the adapter then reads.
                        newsList.clear();
                        newsList = bean.getData();
                        adapter.notifyDataSetChanged();
                        // The refresh header is ended on both success and error so the spinner
                        // never stays up.
                        refreshLayout.finishRefresh();

                    }

                    @Override
                    protected void onError(int errCode, String errText) {
                        refreshLayout.finishRefresh();
                        Toast.makeText(getContext(), errText, Toast.LENGTH_SHORT).show();
                    }

                });
    }

    /**
     * Same request as loadNews, but the result is appended, so rows already shown keep their
     * positions. For example, with pages 1 and 2 shown, pageIndex is 3 here and the 10 new posts
     * land after the first 20.
     */
    private void loadMoreNews() {
        String url = "/index.php?appid=YOUR_APP_ID&appsecret=YOUR_APP_SECRET&api_call_function=list_data&s=news&c=search&pagesize=" + pageSize + "&page=" + pageIndex + "&uidzan=" + BaseApplication.getUid();
        HttpRequest.createApi().get_news(url).compose(Transformer.<NewsBean>switchSchedulers())
                .subscribe(new DataObserver<NewsBean>() {
                    @Override
                    protected void onSuccess(NewsBean bean) {
                        LogHelper.error("NewsBean:" + new Gson().toJson(bean));

                        // addAll adds to whichever list the last loadNews installed.
                        newsList.addAll(bean.getData());
                        adapter.notifyDataSetChanged();
                        refreshLayout.finishLoadMore();


                    }


                    @Override
                    protected void onError(int errCode, String errText) {
                        // The page was not read, so the next load-more asks for it again.
                        pageIndex--;
                        refreshLayout.finishLoadMore();
                        Toast.makeText(getContext(), errText, Toast.LENGTH_SHORT).show();
                    }

                });
    }

    /**
     * Must run before any load, because both load paths call adapter and refreshLayout in their
     * callbacks.
     */
    private void setupRefreshAndList() {
        // 初始化刷新控件
        refreshLayout = rootView.findViewById(R.id.swipe);
        recyclerView = rootView.findViewById(R.id.care_pager_rcy);
        //添加分割线
        recyclerView.addItemDecoration(new DividerItemDecoration(context, LinearLayoutManager.VERTICAL, 20, context.getResources().getColor(R.color.f6)));
        adapter = new NewsAdapter();
        layoutManager = new LinearLayoutManager(getContext());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        refreshLayout.setRefreshHeader(new ClassicsHeader(getContext()));
        refreshLayout.setRefreshFooter(new ClassicsFooter(getContext()));
        // 设置刷新监听器
        refreshLayout.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh(RefreshLayout refreshLayout) {
                // A refresh always starts again from the first page.
                pageIndex = 1;
                loadNews();
            }
        });
        // 设置加载监听器
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                // Raised before the request. onError in loadMoreNews lowers it again, so for
                // example 2 becomes 3 and then goes back to 2 on failure.
                pageIndex++;
                loadMoreNews();
            }
        });
        addButton = rootView.findViewById(R.id.add);
        addButton.setOnClickListener(this);
    }

    /**
     * 取消loading动画框
     */
    public void dismissLoading() {
        // Passes the current dialog to the helper; it is the one showLoading last stored.
        LoadingDialogHelper.dismiss(loadingDialog);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the decoding switches made in onCreate and releases every player, including any
        // still playing in a row.
        GSYVideoType.disableMediaCodec();
        GSYVideoType.disableMediaCodecTexture();
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.pager_care;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initView(View rootView) {
        this.rootView = rootView;
        // 初始化刷新控件和新闻列表
        setupRefreshAndList();
        // The first page loads as soon as the views exist, before any user action.
        loadNews();
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.add:
                // An empty auth code means no login, so the user is sent to code login and no
                // dialog is shown.
                if (BaseApplication.getAuthCode().equals("")) {
                    CodeLoginActivity.launchLogin(getContext());
                    return;
                }
                // The three dialog options each close the dialog after acting. Photo and video
                // open their editors with request code 1001, which onActivityResult watches.
                AddOptionDialog dialog = new AddOptionDialog(getContext(), R.style.confirm_dialog);
                dialog.show();
                dialog.setPhotoClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivityForResult(new Intent(getContext(), AddArticleActivity.class), 1001);
                        dialog.dismiss();
                    }
                });
                dialog.setVideoClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startActivityForResult(new Intent(getContext(), AddArticleVideoActivity.class), 1001);
                        dialog.dismiss();
                    }
                });
                dialog.setWeifaClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Toast.makeText(getContext(), "此功能正在开发", Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                    }
                });
                break;


        }
    }




    /**
     * loading动画框
     *
     * @param desc
     */
    public void showLoading(String desc) {
        // Any dialog still showing is closed before a new one is shown, so only one is tracked at
        // a time.
        LoadingDialogHelper.dismiss(loadingDialog);
        loadingDialog = LoadingDialogHelper.show(getContext(), desc);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getContext();
        // Display and hardware decoding settings are global to GSYVideoType, so they apply to
        // every row's player and are reset in onDestroy.
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
//开启硬解码
        GSYVideoType.enableMediaCodec();
// 硬解码使用纹理渲染
        GSYVideoType.enableMediaCodecTexture();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable @org.jetbrains.annotations.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a return from the photo or video editor with result 1002 reloads the feed from page
        // 1; other results leave the list as it is.
        if (requestCode == 1001 && resultCode == 1002) {
            pageIndex = 1;
            loadNews();
        }
    }

    /**
     * @description : 方法描述：全屏
     */
    private void startFullscreen(final StandardGSYVideoPlayer videoPlayer) {
        // Opens the row's player in a fullscreen window over the activity.
        videoPlayer.startWindowFullscreen(getContext(), false, true);
    }


    // RecyclerView适配器
    @SuppressLint("RecyclerView")
    class NewsAdapter extends RecyclerView.Adapter<NewsViewHolder> {

        @Override
        public NewsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // 创建ViewHolder
            View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.care_item, parent, false);
            return new NewsViewHolder(itemView);
        }

        /**
         * Rows are recycled, so every view state (visibility, icons, listeners, player options) is
         * set on each bind rather than once in the holder.
         */
        @Override
        public void onBindViewHolder(NewsViewHolder holder, int position) {
            // 绑定数据
            final NewsBean.News news = newsList.get(position);
            // 使用 Glide 库加载网络图片
            Glide.with(getContext()).load(news.getAvatar()).into(holder.avatarImage);
            holder.nameText.setText(news.getName());
            holder.timeText.setText(MediaUtils.formatUnixTime(news.getUpdatetime()));
            holder.titleText.setText(news.getContent());
            holder.commentsText.setText(news.getComments());
            holder.supportText.setText(news.getSupport());
            holder.forwardText.setText("");
            // A zan of "0" shows ic_praise; any other value shows ic_zan_no. The zan click uses
            // the same pairing.
            if (news.getZan().equals("0")) {
                holder.supportImage.setBackgroundResource(R.mipmap.ic_praise);
            } else {
                holder.supportImage.setBackgroundResource(R.mipmap.ic_zan_no);
            }
            holder.videoPlayer.getTitleTextView().setVisibility(View.GONE);
            holder.videoPlayer.getBackButton().setVisibility(View.GONE);
            // The player is sized to the screen width less 20 px with a 16:9 height. On a 1080 px
            // wide screen that is 1060 by 1060 × 9 / 16 = 596.25, cast to 596.
            float newWidth = getResources().getDisplayMetrics().widthPixels - 20;
            float newHeight = (getResources().getDisplayMetrics().widthPixels - 20) * 9 / 16f;
            ViewGroup.LayoutParams params = holder.videoPlayer.getLayoutParams();
            // 设置新的宽度和高度
            params.width = (int) newWidth;
            params.height = (int) newHeight;
            // 应用新的参数到视频控件
            holder.videoPlayer.setLayoutParams(params);
            //设置全屏按键功能
            holder.videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startFullscreen(holder.videoPlayer);
                }
            });
            // The follow icon is hidden on every row, so its click handler below is not reachable
            // from this list.
            holder.followImage.setVisibility(View.GONE);
            // 视频显示播放器，否则显示九宫格图片
            if (news.isVideo()) {
                // Video rows read the first attachment here and again for the player URL, so they
                // need at least one attachment or get(0) throws.
                System.out.println(news.getFujian().get(0).getFile());
                holder.videoPlayer.loadCoverImage(news.getThumb(), R.drawable.f6);
                holder.videoPlayer.setVisibility(View.VISIBLE);
                holder.nineGridLayout.setVisibility(View.GONE);
                //设置GSY视频控件的属性
                holder.videoOptionBuilder.setIsTouchWiget(false).
                        setUrl(news.getFujian().get(0).getFile())
                        .setCacheWithPlay(false)
                        .setRotateViewAuto(true)
                        .setLockLand(false)
                        .setNeedShowWifiTip(false)
                        .setThumbPlay(true)
                        .setShowFullAnimation(true)
                        .setNeedLockFull(true)
                        .setPlayPosition(position)
                        .setLooping(false)
                        .setAutoFullWithSize(true)
                        .setVideoAllCallBack(new GSYSampleCallBack() {
                            // Leaving fullscreen mutes sound again for in-list playback.
                            @Override
                            public void onQuitFullscreen(String url, Object... objects) {
                                super.onQuitFullscreen(url, objects);
                                GSYVideoManager.instance().setNeedMute(true);
                            }

                            @Override
                            public void onPrepared(String url, Object... objects) {
                                super.onPrepared(url, objects);
                                // In-list playback starts muted; only a player already in
                                // fullscreen keeps sound.
                                if (!holder.videoPlayer.isIfCurrentIsFullscreen()) {
                                    GSYVideoManager.instance().setNeedMute(true);
                                }
                            }

                            @Override
                            public void onEnterFullscreen(String url, Object... objects) {
                                super.onEnterFullscreen(url, objects);
                                // Sound is turned on only while fullscreen.
                                GSYVideoManager.instance().setNeedMute(false);
                                // The fullscreen title is taken from the first callback argument
                                // and cast to String.
                                holder.videoPlayer.getCurrentPlayer().getTitleTextView().setText((String) objects[0]);
                            }

                            @Override
                            public void onClickStartIcon(String url, Object... objects) {
                                super.onClickStartIcon(url, objects);
                                // All players are released before the player kernel is chosen, so
                                // the chosen kernel serves the playback that starts next.
                                GSYVideoManager.releaseAllVideos();
                                // ts 流使用另一种播放内核，其余使用 Exo
                                if (url.endsWith(".ts")) {
                                    PlayerFactory.setPlayManager(com.shuyu.gsyvideoplayer.player.IjkPlayerManager.class);
                                } else {
                                    PlayerFactory.setPlayManager(Exo2PlayerManager.class);
                                }
                            }

                        }).build(holder.videoPlayer);
            } else {
                // Non-video rows hide the player and show every attachment file as a URL in the
                // image grid. With no attachments the grid gets an empty list.
                holder.videoPlayer.setVisibility(View.GONE);
                holder.nineGridLayout.setVisibility(View.VISIBLE);
                List<String> pics = new ArrayList<>();
                for (NewsBean.Fujian fujian : news.getFujian()) {
                    pics.add(fujian.getFile());
                }
                // The grid does not show all images at once, and its items are spaced 10 apart.
                holder.nineGridLayout.setIsShowAll(false);
                holder.nineGridLayout.setSpacing(10);
                holder.nineGridLayout.setUrlList(pics);
            }
            //跳转文章详情页
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens the post detail with the author id and the post id, started for a
                    // result through the host activity.
                    ArticleDetailActivity.startForResult(getActivity(), news.getUser_id(), news.getId());
                }
            });
            holder.forwardLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Toast.makeText(getContext(), "此功能正在开发", Toast.LENGTH_SHORT).show();
                }
            });
            //进入用户主页
            holder.avatarImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping your own avatar opens your own page; any other avatar opens that
                    // user's page with the zone id, name and user id.
                    if (news.getUser_id().equals(BaseApplication.getUid())) {
                        startActivity(new Intent(getContext(), MyHomePageActivity.class));
                    } else {
                        HomePageActivity.start(getContext(), news.getZoneid(), news.getName(), news.getUser_id());
                    }
                }
            });
            //关注用户
            holder.followImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Following needs a login; without an auth code the user is sent to code login
                    // and no request is made.
                    if (BaseApplication.getAuthCode().equals("")) {
                        CodeLoginActivity.launchLogin(getContext());
                        return;
                    }
                    // The follow request carries the auth code, the uid and the post's zone id.
                    String url = "/index.php?appid=YOUR_APP_ID&appsecret=YOUR_APP_SECRET&api_auth_code=" +
                            BaseApplication.getAuthCode() +
                            "&api_auth_uid=" + BaseApplication.getUid() +
                            "&s=zone&c=show&m=guanzhu&id=" + news.getZoneid();
                    HttpRequest.createApi().get_guanzhu(url).compose(Transformer.<BaseData>switchSchedulers())
                            .subscribe(new DataObserver<BaseData>() {
                                @Override
                                protected void onSuccess(BaseData bean) {
                                    LogHelper.error("NewsBean:" + new Gson().toJson(bean));
                                    // On success the feed is reloaded with the current pageIndex,
                                    // which replaces the list with that one page.
                                    loadNews();
                                }

                                @Override
                                protected void onError(int errCode, String errText) {

                                }

                            });
                }
            });
            holder.zanLayout.setOnClickListener(new View.OnClickListener() {
                @SuppressLint("SetTextI18n")
                @Override
                public void onClick(View v) {
                    if (BaseApplication.getAuthCode().equals("")) {
                        CodeLoginActivity.launchLogin(getContext());
                        return;
                    }
                    // The like is toggled locally first, so the row's count and icon change at
                    // once. The request result does not alter the row, and errors are ignored.
                    if (news.getZan().equals("1")) {
                        news.setZan("0");
                        // support must hold a decimal integer or parseInt throws. For example, zan
                        // "1" with support "12" becomes zan "0" and "11", and a second tap gives
                        // "1" and "12".
                        news.setSupport("" + (Integer.parseInt(news.getSupport()) - 1));
                        holder.supportText.setText(news.getSupport());
                        holder.supportImage.setBackgroundResource(R.mipmap.ic_praise);
                    } else {
                        news.setZan("1");
                        news.setSupport("" + (Integer.parseInt(news.getSupport()) + 1));
                        holder.supportText.setText(news.getSupport());
                        holder.supportImage.setBackgroundResource(R.mipmap.ic_zan_no);
                    }
                    // Sent on both toggles with the same query, value=1 and the post id.
                    String url = "/index.php?appid=YOUR_APP_ID&appsecret=YOUR_APP_SECRET&api_auth_code=" + BaseApplication.getAuthCode() +
                            "&api_auth_uid=" + BaseApplication.getUid()
                            + "&s=zan&c=home&m=digg&app=news&id=" + news.getId() + "&value=1";
                    HttpRequest.createApi().get_zan(url).compose(Transformer.<BaseData>switchSchedulers())
                            .subscribe(new DataObserver<BaseData>() {
                                @Override
                                protected void onSuccess(BaseData bean) {
                                    LogHelper.error("NewsBean:" + new Gson().toJson(bean));
                                }

                                @Override
                                protected void onError(int errCode, String errText) {

                                }

                            });
                }
            });

        }

        @Override
        public int getItemCount() {
            // 返回数据数量
            return newsList.size();
        }
    }


    /**
     * Caches the row's views once per holder, so binds do not look them up again.
     */
    class NewsViewHolder extends RecyclerView.ViewHolder {
        MyNineGridLayout nineGridLayout;
        TextView nameText;
        TextView timeText;
        TextView titleText;
        TextView commentsText;
        TextView supportText;
        TextView forwardText;
        ImageView supportImage;
        LinearLayout zanLayout;
        LinearLayout forwardLayout;
        ImageView followImage;
        GSYVideoOptionBuilder videoOptionBuilder;
        CircleImageView avatarImage;
        SampleCoverVideo videoPlayer;

        public NewsViewHolder(View itemView) {
            super(itemView);

            avatarImage = itemView.findViewById(R.id.cv_imager);
            nameText = itemView.findViewById(R.id.tv_name);
            timeText = itemView.findViewById(R.id.tv_time);
            nineGridLayout = itemView.findViewById(R.id.mynine);
            titleText = itemView.findViewById(R.id.title);
            commentsText = itemView.findViewById(R.id.comments);
            forwardText = itemView.findViewById(R.id.zhuanfa);
            supportText = itemView.findViewById(R.id.support);
            videoPlayer = itemView.findViewById(R.id.video_view);
            supportImage = itemView.findViewById(R.id.support_img);
            zanLayout = itemView.findViewById(R.id.lin_zan);
            forwardLayout = itemView.findViewById(R.id.lin_zhuanfa);
            followImage = itemView.findViewById(R.id.guanzhu);
            // One option builder per holder. It is reused and rebuilt on every video bind, so
            // options from an earlier post are overwritten each time.
            videoOptionBuilder = new GSYVideoOptionBuilder();
        }
    }


}
