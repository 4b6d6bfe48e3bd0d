/*
 * Shows a single post fetched from the server by id, with an author header, its text, either a
 * video player or an image grid built from its attachments, like, follow, share, download and
 * delete actions, and an expandable comment thread with a reply bar and an emoji panel. onCreate
 * reads the "id" and "uid" extras, wires the views through initViews and then calls
 * loadNewsDetail, whose success callback fills newsDetail and chains into loadComments, which
 * rebuilds the adapter through bindComments. Most click handlers read newsDetail or comments, so
 * they only work once those callbacks have run. replyToId is shared between the reply-icon
 * listener and the send button and decides whether a new comment targets the post or one top-level
 * comment.
 */
package com.bravivex.carcorder.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.ViewPager;

import com.bumptech.glide.Glide;
import com.shuyu.gsyvideoplayer.GSYVideoManager;
import com.shuyu.gsyvideoplayer.builder.GSYVideoOptionBuilder;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.shuyu.gsyvideoplayer.utils.GSYVideoType;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;
import com.bravivex.carcorder.BaseApplication;
import com.bravivex.carcorder.R;
import com.bravivex.carcorder.Utils.DownloadServise;
import com.bravivex.carcorder.Utils.AssetReader;
import com.bravivex.carcorder.Utils.CommentPopupMenu;
import com.bravivex.carcorder.Utils.JsonUtils;
import com.bravivex.carcorder.Utils.ShareUtils;
import com.bravivex.carcorder.adapter.CommentExpandAdapter;
import com.bravivex.carcorder.bean.CommentBean;
import com.bravivex.carcorder.bean.EmojiEntity;
import com.bravivex.carcorder.bean.NewsBean;
import com.bravivex.carcorder.bean.NewsDetailBean;
import com.bravivex.carcorder.database2.DownloadDao;
import com.bravivex.carcorder.emoji.adapter.EmojiAdapter;
import com.bravivex.carcorder.emoji.adapter.EmojiPagerAdapter;
import com.bravivex.carcorder.emotion.widget.EmotionIndicatorView;
import com.bravivex.carcorder.emotion.widget.EmotionLayoutManager;
import com.bravivex.carcorder.ui.display.EmojiInput;
import com.bravivex.carcorder.ui.display.KeyboardHeightObserver;
import com.bravivex.carcorder.ui.display.DensityUtil;
import com.bravivex.carcorder.ui.display.ScreenUtils;
import com.bravivex.carcorder.http.HttpRequest;
import com.bravivex.carcorder.http.helper.LogHelper;
import com.bravivex.carcorder.http.httpapi.bean.BaseData;
import com.bravivex.carcorder.http.httpapi.interceptor.Transformer;
import com.bravivex.carcorder.http.httpapi.observer.DataObserver;
import com.bravivex.carcorder.nine.MyNineGridLayout;
import com.bravivex.carcorder.videoplayer.SampleCoverVideo;
import com.bravivex.carcorder.widget.CircleImageView;
import com.bravivex.carcorder.widget.CommentExpandableListView;
import com.bravivex.carcorder.widget.ShareDialog;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMVideo;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import tv.danmaku.ijk.media.exo2.Exo2PlayerManager;

/**
 * One onClick dispatcher serves every button that initViews registers with this activity,
 * switching on the view id.
 */
public class ArticleDetailActivity extends BaseActivity implements View.OnClickListener {

    private CircleImageView authorAvatar;
    private ImageView avatarImage;
    private TextView authorName;
    private TextView timeText;
    private ImageView backButton;
    private TextView titleText;
    private TextView commentCountText;
    private TextView supportText;
    private MyNineGridLayout imageGrid;
    private SampleCoverVideo videoPlayer;
    private GSYVideoOptionBuilder videoOptionBuilder;
    private ImageView moreButton;
    private LinearLayout commentButtonLayout;
    private CommentExpandableListView commentListView;
    /**
     * Last top-level comment list returned by the server; the adapter callbacks resolve their
     * group and child positions against it, and it is replaced whole on each successful
     * loadComments.
     */
    private List<CommentBean.Comment> comments;
    private CommentExpandAdapter commentAdapter;
    private DownloadDao downloadDao;
    /**
     * Stays null until loadNewsDetail succeeds; the like toggle edits its zan and support values
     * in place, so the on-screen count follows local state rather than a fresh fetch.
     */
    private NewsDetailBean.Data newsDetail;
    private LinearLayout emotionPanelLayout;
    private LinearLayout replyBar;
    private LinearLayout commentEntryBar;
    private Dialog dialog;
    private TextView followButton;
    /**
     * Post id from the "id" intent extra, used for the detail, comment list, comment post and
     * delete requests.
     */
    private String newsId;
    /**
     * Uid from the "uid" intent extra; compared with the logged-in uid to decide whether the share
     * dialog is built for the author and whether the follow button is shown.
     */
    private String authorUid;
    private CheckBox emotionToggle;
    private EditText commentEdit;
    private TextView sendButton;
    /**
     * Empty string means the next send posts a top-level comment on the post; any other value is
     * sent as rid so the comment becomes a reply to that comment.
     */
    private String replyToId = "";
    private EmotionLayoutManager emotionLayout;
    private EmojiInput emojiManager;
    private ViewPager emojiPager;
    private EmotionIndicatorView emojiIndicator;
    private EmojiPagerAdapter emojiPagerAdapter;

    private ImageView zanImage;

    /**
     * Splits the emoji list read from the EmojiList.json asset into pages of 20 and sizes the
     * pager so three grid rows fit. With 7 columns there are 8 horizontal gaps (6 between columns
     * plus left and right padding), so on a 1080 px screen with a 36 px spacing columnWidth is
     * (1080 - 288) / 7 = 113 after integer division. The height is 3 rows plus 6 spacings (two row
     * gaps of double spacing plus top and bottom padding): 113 * 3 + 36 * 6 = 555 px.
     */
    private void setupEmojiPanel() {
        int screenWidth = ScreenUtils.getScreenWidth(this);
        int horizontalSpacing = DensityUtil.dpToPx(this, 12.0f);
        int columnWidth = (screenWidth - (horizontalSpacing * 8)) / 7;
        int totalHeight = (columnWidth * 3) + (horizontalSpacing * 3 * 2);
        String emojiJson = AssetReader.readAssetText(this, "EmojiList.json");
        List<EmojiEntity> entities = JsonUtils.parseEmojis(emojiJson);
        List<GridView> pages = new ArrayList<>();
        List<EmojiEntity> page = new ArrayList<>();
        for (EmojiEntity entity : entities) {
            page.add(entity);
            // Twenty per page gives rows of 7, 7 and 6 in a 7-column grid, matching the three rows
            // the height allows; a new list is started so the finished page keeps its own items.
            if (page.size() == 20) {
                pages.add(createEmojiGrid(page, screenWidth, horizontalSpacing, columnWidth, totalHeight));
                page = new ArrayList<>();
            }
        }
        // Flushes the partial last page, so 45 emojis give pages of 20, 20 and 5; an empty emoji
        // list yields no pages and an indicator with zero points.
        if (page.size() > 0) {
            pages.add(createEmojiGrid(page, screenWidth, horizontalSpacing, columnWidth, totalHeight));
        }
        // The indicator gets one point per pager page so the page listener in initViews can move
        // the highlight across them.
        emojiIndicator.setPointCount(pages.size());

        emojiPagerAdapter = new EmojiPagerAdapter(pages);
        emojiPager.setAdapter(emojiPagerAdapter);

        // Fixes the pager to the full screen width and the computed height, the same size each
        // page grid is given.
        ViewGroup.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth, totalHeight);
        emojiPager.setLayoutParams(layoutParams);
    }

    /**
     * Binds every view and listener; it must run before loadNewsDetail because the network
     * callbacks write into these fields, and emojiPager and emojiIndicator must be assigned before
     * setupEmojiPanel uses them.
     */
    private void initViews() {
        this.commentButtonLayout = (LinearLayout) findViewById(R.id.detail_page_do_comment);
        this.commentButtonLayout.setOnClickListener(this);
        this.followButton = (TextView) findViewById(R.id.guanzhu);
        this.followButton.setOnClickListener(this);
        this.zanImage = (ImageView) findViewById(R.id.zan);
        this.zanImage.setOnClickListener(this);
        this.avatarImage = (ImageView) findViewById(R.id.avatar_img);
        this.moreButton = (ImageView) findViewById(R.id.more);
        this.backButton = (ImageView) findViewById(R.id.iv_back);
        this.backButton.setOnClickListener(this);
        this.moreButton.setOnClickListener(this);
        this.authorAvatar = (CircleImageView) findViewById(R.id.cv_imager);
        this.authorName = (TextView) findViewById(R.id.tv_name);
        this.timeText = (TextView) findViewById(R.id.tv_time);
        this.titleText = (TextView) findViewById(R.id.title);
        this.commentCountText = (TextView) findViewById(R.id.comments);
        this.supportText = (TextView) findViewById(R.id.support);
        this.imageGrid = (MyNineGridLayout) findViewById(R.id.mynine);

        findViewById(R.id.zhuanfa).setOnClickListener(this);
        this.authorAvatar.setOnClickListener(this);
        this.videoPlayer = (SampleCoverVideo) findViewById(R.id.video_view);
        this.videoPlayer.setShrinkImageRes(R.mipmap.custom_shrink);
        this.videoPlayer.setEnlargeImageRes(R.mipmap.custom_enlarge);
        this.commentListView = (CommentExpandableListView) findViewById(R.id.detail_page_lv_comment);

        emotionPanelLayout = (LinearLayout) findViewById(R.id.aaa);
        replyBar = (LinearLayout) findViewById(R.id.bbb);
        commentEntryBar = (LinearLayout) findViewById(R.id.ccc);
        // The reply bar starts hidden, so only the comment entry bar shows until a comment or
        // reply is started.
        replyBar.setVisibility(View.GONE);
        commentEntryBar.setOnClickListener(this);

        emotionToggle = (CheckBox) findViewById(R.id.emotion_button);
        commentEdit = (EditText) findViewById(R.id.bar_edit_text);
        sendButton = (TextView) findViewById(R.id.bar_btn_send);

        commentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Only restyles the send button: non-empty text gets the reply_no background with
                // white text, empty text the plain background with gray text.
                if (!TextUtils.isEmpty(s) && s.length() > 0) {
                    sendButton.setBackgroundResource(R.drawable.shape_bg_button_reply_no);
                    sendButton.setTextColor(getResources().getColor(R.color.white));
                } else {
                    sendButton.setBackgroundResource(R.drawable.shape_bg_button_reply);
                    sendButton.setTextColor(getResources().getColor(R.color.gray_99));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        sendButton.setOnClickListener(this);

        // The same emotion_button view is looked up here as a Button and above as a CheckBox,
        // which works because CheckBox extends Button. The panel set here is later read through
        // the static EmotionLayoutManager.panel by the keyboard observer and the back-key handler.
        emotionLayout = EmotionLayoutManager.with(this)
                .setEmotionLayout(findViewById(R.id.ll_emotion_layout))
                .setEmotionPanel(emotionPanelLayout)
                .setEditText((EditText) findViewById(R.id.bar_edit_text))
                .setEmotionButton((Button) findViewById(R.id.emotion_button)).build();

        // EmojiInput is a shared instance whose item-click listener is installed on every emoji
        // grid, so it needs the edit text set before setupEmojiPanel builds the grids.
        emojiManager = EmojiInput.getInstance();
        emojiManager.setEditText(commentEdit);

        emojiPager = (ViewPager) findViewById(R.id.vp_complate_emotion_layout);
        emojiIndicator = (EmotionIndicatorView) findViewById(R.id.ll_point_group);
        setupEmojiPanel();

        // The listener keeps the previous position in its own field so the indicator can be moved
        // from old to new; swiping from page 0 to page 2 calls updateSelection(0, 2) and then
        // stores 2.
        emojiPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            int currentPage = 0;

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                emojiIndicator.updateSelection(currentPage, position);
                currentPage = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        videoOptionBuilder = new GSYVideoOptionBuilder();
        // Player width is the screen width less 20 px, with the height at 9/15 of that width; on a
        // 1080 px screen that gives 1060 by 636 px, truncated to int when assigned.
        float width = getResources().getDisplayMetrics().widthPixels - 20;
        float height = (float) (getResources().getDisplayMetrics().widthPixels - 20) * 9 / 15;
        ViewGroup.LayoutParams layoutParams = videoPlayer.getLayoutParams();
        layoutParams.width = (int) width;
        layoutParams.height = (int) height;
        videoPlayer.setLayoutParams(layoutParams);
        // The fullscreen button is rerouted to fullscreenVideo, and the player's own title and
        // back button are hidden in the inline view.
        ImageView fullscreenButton = videoPlayer.getFullscreenButton();
        fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fullscreenVideo(videoPlayer);
            }
        });
        TextView titleView = videoPlayer.getTitleTextView();
        titleView.setVisibility(View.GONE);
        ImageView backImage = videoPlayer.getBackButton();
        backImage.setVisibility(View.GONE);
    }

    @SuppressLint({"SetTextI18n", "NonConstantResourceId"})
    @Override
    public void onClick(View v) {
        // Every action except back, send and the author avatar first checks the login token and
        // sends an anonymous user to the code-login screen instead of acting.
        switch (v.getId()) {
            case R.id.detail_page_do_comment:
                if (BaseApplication.getLoginToken().equals("")) {
                    CodeLoginActivity.launchLogin(this);
                } else {
                    // Opens the bar for a top-level comment: the emoji toggle is unchecked, the
                    // bars are swapped, replyToId is cleared so send targets the post, the hint is
                    // reset and the keyboard is raised.
                    emotionToggle.setChecked(false);
                    replyBar.setVisibility(View.VISIBLE);
                    commentEntryBar.setVisibility(View.GONE);
                    replyToId = "";
                    commentEdit.setHint(this.getResources().getString(R.string.comment));
                    showKeyboard(commentEdit);

                }
                break;
            // The more button and the forward button share the same share-dialog path.
            case R.id.more:
            case R.id.zhuanfa:

                if (BaseApplication.getLoginToken().equals("")) {
                    CodeLoginActivity.launchLogin(this);
                } else {
                    boolean isAuthor;
                    // The author flag and the video flag decide which items ShareDialog offers;
                    // newsDetail must already be loaded here, since its isVideo is read without a
                    // null check.
                    if ((BaseApplication.getUid().equals(authorUid))) {
                        isAuthor = true;
                    } else {
                        isAuthor = false;
                    }
                    boolean isVideo = newsDetail.isVideo();

                    final ShareDialog shareDialog = new ShareDialog(this, R.style.confirm_dialog, isVideo, isAuthor);
                    List<?> shareItems = shareDialog.getShareItems();
                    // When the dialog has no items a toast is shown and the break leaves the outer
                    // switch, so the dialog is never shown.
                    if (shareItems.size() == 0) {
                        Toast.makeText(this, getResources().getString(R.string.no_choice), Toast.LENGTH_SHORT).show();
                        break;
                    }
                    shareDialog.show();
                    // The grid reports the tapped item by its icon's mipmap resource id, so each
                    // case below matches an icon rather than a position.
                    shareDialog.setGridViewClicker(new ShareDialog.OnGridItemClickListener() {
                        @Override
                        public void onClickRtn(View view, int res) {
                            switch (res) {
                                case R.mipmap.ic_wechat:
                                    // Each share target follows the same pattern: a video post
                                    // shares the first attachment as a UMVideo with the app name
                                    // as title, the post text as description and its thumb; any
                                    // other post shares only the first attachment as an image. The
                                    // QQ image case alone also sets the description.
                                    if (newsDetail.isVideo()) {
                                        UMVideo vv = new UMVideo(newsDetail.getFujian().get(0).getFile());
                                        vv.setTitle(getResources().getString(R.string.app_name));
                                        vv.setDescription(newsDetail.getContent());
                                        vv.setThumb(new UMImage(ArticleDetailActivity.this, newsDetail.getThumb()));
                                        ShareUtils.shareVideo(ArticleDetailActivity.this, SHARE_MEDIA.WEIXIN, vv);
                                    } else {
                                        UMImage image = new UMImage(ArticleDetailActivity.this, newsDetail.getFujian().get(0).getFile());
                                        ShareUtils.shareImage(ArticleDetailActivity.this, SHARE_MEDIA.WEIXIN, image);
                                    }
                                    shareDialog.dismiss();
                                    break;
                                case R.mipmap.ic_wechat_1:
                                    if (newsDetail.isVideo()) {
                                        UMVideo vv = new UMVideo(newsDetail.getFujian().get(0).getFile());
                                        vv.setTitle(getResources().getString(R.string.app_name));
                                        vv.setDescription(newsDetail.getContent());
                                        vv.setThumb(new UMImage(ArticleDetailActivity.this, newsDetail.getThumb()));
                                        ShareUtils.shareVideo(ArticleDetailActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE, vv);
                                    } else {
                                        UMImage image = new UMImage(ArticleDetailActivity.this, newsDetail.getFujian().get(0).getFile());
                                        ShareUtils.shareImage(ArticleDetailActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE, image);
                                    }
                                    shareDialog.dismiss();
                                    break;
                                case R.mipmap.ic_qq:
                                    if (newsDetail.isVideo()) {
                                        UMVideo vv = new UMVideo(newsDetail.getFujian().get(0).getFile());
                                        vv.setTitle(getResources().getString(R.string.app_name));
                                        vv.setDescription(newsDetail.getContent());
                                        vv.setThumb(new UMImage(ArticleDetailActivity.this, newsDetail.getThumb()));
                                        ShareUtils.shareVideo(ArticleDetailActivity.this, SHARE_MEDIA.QQ, vv);
                                    } else {
                                        UMImage image = new UMImage(ArticleDetailActivity.this, newsDetail.getFujian().get(0).getFile());
                                        image.setDescription(newsDetail.getContent());
                                        ShareUtils.shareImage(ArticleDetailActivity.this, SHARE_MEDIA.QQ, image);
                                    }
                                    shareDialog.dismiss();
                                    break;
                                case R.mipmap.ic_qq_1:
                                    if (newsDetail.isVideo()) {
                                        UMVideo vv = new UMVideo(newsDetail.getFujian().get(0).getFile());
                                        vv.setTitle(getResources().getString(R.string.app_name));
                                        vv.setDescription(newsDetail.getContent());
                                        vv.setThumb(new UMImage(ArticleDetailActivity.this, newsDetail.getThumb()));
                                        ShareUtils.shareVideo(ArticleDetailActivity.this, SHARE_MEDIA.QZONE, vv);
                                    } else {
                                        UMImage image = new UMImage(ArticleDetailActivity.this, newsDetail.getFujian().get(0).getFile());
                                        ShareUtils.shareImage(ArticleDetailActivity.this, SHARE_MEDIA.QZONE, image);
                                    }
                                    shareDialog.dismiss();
                                    break;
                                case R.mipmap.ic_weibo:
                                    if (newsDetail.isVideo()) {
                                        UMVideo vv = new UMVideo(newsDetail.getFujian().get(0).getFile());
                                        vv.setTitle(getResources().getString(R.string.app_name));
                                        vv.setDescription(newsDetail.getContent());
                                        vv.setThumb(new UMImage(ArticleDetailActivity.this, newsDetail.getThumb()));
                                        ShareUtils.shareVideo(ArticleDetailActivity.this, SHARE_MEDIA.SINA, vv);
                                    } else {
                                        UMImage image = new UMImage(ArticleDetailActivity.this, newsDetail.getFujian().get(0).getFile());
                                        ShareUtils.shareImage(ArticleDetailActivity.this, SHARE_MEDIA.SINA, image);
                                    }
                                    shareDialog.dismiss();
                                    break;
                                case R.mipmap.ic_home_down:
                                    // If the download service already runs the download starts at
                                    // once; otherwise the service is bound with BIND_AUTO_CREATE
                                    // and downloadConnection starts the same download when it
                                    // connects. The toast appears immediately in both cases.
                                    if (DownloadServise.running) {
                                        DownloadServise.startDownload(newsDetail.getFujian().get(0).getFile(), "video_A");
                                    } else {
                                        Intent intent = new Intent(ArticleDetailActivity.this, DownloadServise.class);
                                        bindService(intent, downloadConnection, BIND_AUTO_CREATE);
                                    }
                                    showToast(getResources().getString(R.string.down_msg));
                                    shareDialog.dismiss();
                                    break;
                                case R.mipmap.ic_share_del:
                                    // Deleting shows a loading state; on success the dialog closes
                                    // and the activity finishes with result code 1002, which a
                                    // caller that used startForResult can check. On error only the
                                    // loading state is cleared and the dialog stays open.
                                    showDefaultLoading();
                                    String url = "/index.php?appid=YOUR_APP_ID&appsecret=YOUR_APP_SECRET&api_auth_code=" + BaseApplication.getLoginToken() + "&api_auth_uid=" + BaseApplication.getUid() + "&s=member&app=news&c=home&m=del&id=" + newsId;
                                    HttpRequest.createApi().del_news(url).compose(
                                            Transformer.switchSchedulers())
                                            .subscribe(new DataObserver<BaseData>() {
                                                @Override
                                                protected void onSuccess(BaseData data) {
                                                    LogHelper.error("BaseData:" + new Gson().toJson(data));
                                                    hideLoading();
                                                    shareDialog.dismiss();
                                                    setResult(1002);
                                                    finish();
                                                }

                                                @Override
                                                protected void onError(int code, String error) {
                                                    hideLoading();
                                                }
                                            });
                                    break;
                                default:
                                    break;
                            }
                        }
                    });
                }
                break;
            case R.id.zan:

                if (BaseApplication.getLoginToken().equals("")) {
                    CodeLoginActivity.launchLogin(this);
                } else {
                    // The like is toggled locally before the request returns: zan "1" with support
                    // "5" becomes zan "0" with support "4" and the ic_praise icon, and the reverse
                    // adds one. Integer.parseInt throws if support is not a numeric string.
                    if (newsDetail.getZan().equals("1")) {
                        newsDetail.setZan("0");
                        int num = Integer.parseInt(newsDetail.getSupport()) - 1;
                        newsDetail.setSupport(num + "");
                        supportText.setText(getResources().getString(R.string.like) + " " + newsDetail.getSupport());
                        zanImage.setBackgroundResource(R.mipmap.ic_praise);
                    } else {
                        newsDetail.setZan("1");
                        int num = Integer.parseInt(newsDetail.getSupport()) + 1;
                        newsDetail.setSupport(num + "");
                        supportText.setText(getResources().getString(R.string.like) + " " + newsDetail.getSupport());
                        zanImage.setBackgroundResource(R.mipmap.ic_zan_no);
                    }
                    // The same request, with value=1, is sent for both directions; nothing is
                    // rolled back if it fails.
                    String url = "/index.php?appid=YOUR_APP_ID&appsecret=YOUR_APP_SECRET&api_auth_code=" + BaseApplication.getLoginToken() + "&api_auth_uid=" + BaseApplication.getUid() + "&s=zan&c=home&m=digg&app=news&id=" + newsDetail.getId() + "&value=1";
                    HttpRequest.createApi().get_zan(url).compose(
                            Transformer.switchSchedulers())
                            .subscribe(new DataObserver<BaseData>() {
                                @Override
                                protected void onSuccess(BaseData data) {
                                    LogHelper.error("NewsBean:" + new Gson().toJson(data));
                                }

                                @Override
                                protected void onError(int code, String error) {

                                }
                            });
                }
                break;
            case R.id.iv_back:
                finish();
                break;
            case R.id.guanzhu:

                if (BaseApplication.getLoginToken().equals("")) {
                    CodeLoginActivity.launchLogin(this);
                } else {
                    // Follows the author's zone by its zoneid; the button is hidden only after the
                    // server answers successfully.
                    String url = "/index.php?appid=YOUR_APP_ID&appsecret=YOUR_APP_SECRET&api_auth_code=" + BaseApplication.getLoginToken() + "&api_auth_uid=" + BaseApplication.getUid() + "&s=zone&c=show&m=guanzhu&id=" + newsDetail.getZoneid();
                    HttpRequest.createApi().get_guanzhu(url).compose(
                            Transformer.switchSchedulers())
                            .subscribe(new DataObserver<BaseData>() {
                                @Override
                                protected void onSuccess(BaseData data) {
                                    LogHelper.error("BaseData:" + new Gson().toJson(data));
                                    followButton.setVisibility(View.GONE);
                                }

                                @Override
                                protected void onError(int code, String error) {

                                }
                            });
                }
                break;
            case R.id.bar_btn_send:

                // The text is trimmed before sending, and when replyToId is set it is appended as
                // rid so the server attaches the comment to that comment.
                String content = commentEdit.getText().toString().trim();
                String url;
                if (replyToId.equals("")) {
                    url = "/index.php?appid=YOUR_APP_ID&appsecret=YOUR_APP_SECRET&api_auth_code=" + BaseApplication.getLoginToken() + "&api_auth_uid=" + BaseApplication.getUid() + "&s=news&c=comment&m=post&id=" + newsId;
                } else {
                    url = "/index.php?appid=YOUR_APP_ID&appsecret=YOUR_APP_SECRET&api_auth_code=" + BaseApplication.getLoginToken() + "&api_auth_uid=" + BaseApplication.getUid() + "&s=news&c=comment&m=post&id=" + newsId + "&rid=" + replyToId;
                }
                // LinkedHashMap keeps the form fields in insertion order, is_ajax then content.
                LinkedHashMap<String, Object> para = new LinkedHashMap<>();
                para.put("is_ajax", "1");
                para.put("content", content);
                HttpRequest.createApi().comments(url, para).compose(
                        Transformer.switchSchedulers())
                        .subscribe(new DataObserver<BaseData>() {
                            @Override
                            protected void onSuccess(BaseData data) {
                                LogHelper.error("BaseData:" + new Gson().toJson(data));
                                // On success the comment list is fetched again, the emoji panel is
                                // hidden, the bars are swapped back and the text is cleared; on
                                // error nothing changes, so the typed text stays in the box.
                                loadComments(newsId);
                                emotionLayout.panel.setVisibility(View.GONE);
                                emotionLayout.hide();
                                replyBar.setVisibility(View.GONE);
                                commentEntryBar.setVisibility(View.VISIBLE);
                                commentEdit.setText("");
                            }

                            @Override
                            protected void onError(int code, String error) {

                            }
                        });
                break;
            case R.id.cv_imager:

                // Opens the author's home page with the zone id, display name and uid from the
                // loaded post.
                HomePageActivity.start(this, newsDetail.getZoneid(), newsDetail.getName(), newsDetail.getUid());
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_article_detail);
        // The translucent status flag is cleared and system bar backgrounds are drawn so the white
        // status bar color applies; the light status bar flag from API 23 makes the icons dark
        // enough to read on white.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(getResources().getColor(R.color.white));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // The intent extras must be read before initViews and loadNewsDetail, which use newsId and
        // authorUid.
        downloadDao = new DownloadDao(this);
        newsId = getIntent().getStringExtra("id");
        authorUid = getIntent().getStringExtra("uid");

        initViews();
        this.loadNewsDetail(newsId);

        // When the keyboard appears while the emoji panel is not showing, the entry bar comes back
        // and the text is cleared; when the keyboard hides, the reply bar is shown again.
        KeyboardHeightObserver.observe(this, new KeyboardHeightObserver.KeyboardListener() {
            @Override
            public void onKeyboardShown(int orientation) {
                if (!EmotionLayoutManager.panel.isShown()) {
                    replyBar.setVisibility(View.GONE);
                    commentEntryBar.setVisibility(View.VISIBLE);
                    commentEdit.setText("");
                }
            }

            @Override
            public void onKeyboardHidden(int orientation) {
                replyBar.setVisibility(View.VISIBLE);
                commentEntryBar.setVisibility(View.GONE);
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // GSYVideoManager is process-wide, so every video is released on destroy and media codec
        // use, turned on in onStart, is turned off here.
        GSYVideoType.disableMediaCodec();
        GSYVideoManager.releaseAllVideos();
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        // Back with the emoji panel open closes the panel, swaps the bars back and clears the text
        // instead of leaving; back with the panel closed leaves the screen, and both cases consume
        // the key.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() == KeyEvent.ACTION_UP)) {
            if (EmotionLayoutManager.panel.isShown()) {
                EmotionLayoutManager.panel.setVisibility(View.GONE);
                replyBar.setVisibility(View.GONE);
                commentEntryBar.setVisibility(View.VISIBLE);
                commentEdit.setText("");
            } else {
                super.onBackPressed();
            }
            return true;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Restores the default display type and enables hardware decoding each time the screen
        // starts, undoing what onDestroy turns off.
        GSYVideoType.setShowType(GSYVideoType.SCREEN_TYPE_DEFAULT);
        GSYVideoType.enableMediaCodec();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    private void fullscreenVideo(StandardGSYVideoPlayer videoPlayer) {
        // Opens the player in a window-level fullscreen; the onEnterFullscreen callback registered
        // in loadNewsDetail unmutes sound for this mode.
        videoPlayer.startWindowFullscreen(ArticleDetailActivity.this, false, true);
    }

    /**
     * Fetches the comments of the given post; a response with null data keeps the current list and
     * adapter, and errors are ignored, so the thread shown stays as it was.
     */
    private void loadComments(String newsId) {
        String url = "/index.php?appid=YOUR_APP_ID&appsecret=YOUR_APP_SECRET&api_auth_code=" + BaseApplication.getLoginToken() + "&api_auth_uid=" + BaseApplication.getUid() + "&s=news&api_call_function=output_comment&c=comment&id=" + newsId + "&uidzan=" + BaseApplication.getUid();
        HttpRequest.createApi().get_news_comments(url).compose(
                Transformer.switchSchedulers())
                .subscribe(new DataObserver<CommentBean>() {
                    @Override
                    protected void onSuccess(CommentBean data) {
                        LogHelper.error("CommentBean:" + new Gson().toJson(data));
                        if (data.getData() != null) {
                            // comments is replaced before bindComments so the adapter callbacks
                            // look up positions in the same list the new adapter shows.
                            comments = data.getData();
                            bindComments(data.getData());
                        }
                    }

                    @Override
                    protected void onError(int code, String error) {

                    }
                });
    }

    /**
     * Fetches the post with the logged-in uid as both uidzan and uid, so the response carries this
     * user's like and follow state. On success the comment fetch is started first, then the
     * header, media, like icon and follow button are filled; on failure the screen closes.
     */
    private void loadNewsDetail(String newsId) {
        String url = "/index.php?appid=YOUR_APP_ID&appsecret=YOUR_APP_SECRET&api_auth_code=" + BaseApplication.getLoginToken() + "&api_auth_uid=" + BaseApplication.getUid() + "&s=news&c=show&api_call_function=module_show&id=" + newsId + "&uidzan=" + BaseApplication.getUid() + "&uid=" + BaseApplication.getUid();
        HttpRequest.createApi().get_news_detail(url).compose(
                Transformer.switchSchedulers())
                .subscribe(new DataObserver<NewsDetailBean>() {
                    @SuppressLint("SetTextI18n")
                    @Override
                    protected void onSuccess(NewsDetailBean data) {
                        LogHelper.error("NewsDetailBean:" + new Gson().toJson(data));
                        loadComments(newsId);
                        newsDetail = data.getData();
                        if (newsDetail.getFujian().size() > 0) {
                            // .ts streams use a different player backend than the rest
                            if (newsDetail.getFujian().get(0).getFile().endsWith(".ts")) {
                                // PlayerFactory sets the backend globally, so the choice must be
                                // made before the player is built below; only the first
                                // attachment's extension decides it.
                                PlayerFactory.setPlayManager(com.shuyu.gsyvideoplayer.player.IjkPlayerManager.class);
                            } else {
                                PlayerFactory.setPlayManager(Exo2PlayerManager.class);
                            }
                        }
                        Glide.with(ArticleDetailActivity.this).load(newsDetail.getHeadimg()).into(authorAvatar);
                        authorName.setText(newsDetail.getName());
                        timeText.setText(newsDetail.getUpdatetime());
                        titleText.setText(newsDetail.getContent());
                        commentCountText.setText(getResources().getString(R.string.comment) + "  " + newsDetail.getComments());
                        supportText.setText(getResources().getString(R.string.like) + "  " + newsDetail.getSupport());
                        // With no attachments neither branch runs, so the grid and player keep
                        // their layout visibility.
                        if (newsDetail.getFujian().size() > 0) {
                            if (newsDetail.isVideo()) {
                                imageGrid.setVisibility(View.GONE);
                                videoPlayer.setVisibility(View.VISIBLE);
                                videoPlayer.loadCoverImage(newsDetail.getThumb(), R.drawable.f6);
                                // Inline playback does not respond to touch, rotate or show the
                                // Wi-Fi tip, starts from position 0 without looping or caching,
                                // and goes full screen with the video's size when entered.
                                videoOptionBuilder.setIsTouchWiget(false)
                                        .setIsTouchWiget(false)
                                        .setUrl(newsDetail.getFujian().get(0).getFile())
                                        .setCacheWithPlay(false)
                                        .setRotateViewAuto(false)
                                        .setLockLand(false)
                                        .setNeedShowWifiTip(false)
                                        .setThumbPlay(true)
                                        .setShowFullAnimation(true)
                                        .setNeedLockFull(true)
                                        .setPlayPosition(0)
                                        .setLooping(false)
                                        .setAutoFullWithSize(true)
                                        .setVideoAllCallBack(new com.shuyu.gsyvideoplayer.listener.GSYSampleCallBack() {
                                            @Override
                                            public void onQuitFullscreen(String url, Object... objects) {
                                                super.onQuitFullscreen(url, objects);
                                                // Sound policy: the video is muted when prepared
                                                // inline and when leaving fullscreen, and unmuted
                                                // only while fullscreen.
                                                GSYVideoManager.instance().setNeedMute(true);
                                            }

                                            @Override
                                            public void onPrepared(String url, Object... objects) {
                                                super.onPrepared(url, objects);
                                                if (!videoPlayer.isIfCurrentIsFullscreen()) {
                                                    GSYVideoManager.instance().setNeedMute(true);
                                                }
                                            }

                                            @Override
                                            public void onEnterFullscreen(String url, Object... objects) {
                                                super.onEnterFullscreen(url, objects);
                                                GSYVideoManager.instance().setNeedMute(false);
                                                // The fullscreen player's title is set from the
                                                // first callback argument, cast to String.
                                                videoPlayer.getCurrentPlayer().getTitleTextView().setText((String) objects[0]);
                                            }
                                        }).build(videoPlayer);
                            } else {
                                imageGrid.setVisibility(View.VISIBLE);
                                videoPlayer.setVisibility(View.GONE);
                                // Every attachment's file URL goes into the image grid, which is
                                // told not to show all of them at once.
                                List<String> imgs = new ArrayList<>();
                                for (NewsBean.Fujian fujian : newsDetail.getFujian()) {
                                    imgs.add(fujian.getFile());
                                }
                                imageGrid.setIsShowAll(false);
                                imageGrid.setSpacing(10f);
                                imageGrid.setUrlList(imgs);
                            }
                        }

                        // Uses the same mapping as the like toggle: "0" shows ic_praise, any other
                        // value ic_zan_no.
                        if (newsDetail.getZan().equals("0")) {
                            zanImage.setBackgroundResource(R.mipmap.ic_praise);
                        } else {
                            zanImage.setBackgroundResource(R.mipmap.ic_zan_no);
                        }

                        //是否关注 0未关注
                        if (newsDetail.getFollow_state() == 0) {
                            // Follow state 0 shows the button only when the author is someone
                            // else; authorUid must be non-null here since equals is called on it.
                            // Any other follow state hides it.
                            if (authorUid.equals(BaseApplication.getUid())) {
                                followButton.setVisibility(View.GONE);
                            } else {
                                followButton.setVisibility(View.VISIBLE);
                            }
                        } else {
                            followButton.setVisibility(View.GONE);
                        }
                    }

                    @Override
                    protected void onError(int code, String error) {
                        // Without its post the screen has nothing to show or act on.
                        showToast(error);
                        finish();
                    }
                });
    }

    /**
     * A new adapter is created on every load, so every group is expanded again afterwards.
     */
    private void bindComments(List<CommentBean.Comment> commentList) {
        commentListView.setGroupIndicator(null);
        commentAdapter = new CommentExpandAdapter(this, commentList);
        commentListView.setAdapter(commentAdapter);
        for (int i = 0; i < commentList.size(); i++) {
            commentListView.expandGroup(i);
        }
        //ExpandableListView以组的形式展开，点击组不会回收，将点击事件屏蔽
        commentListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                parent.isGroupExpanded(groupPosition);
                return true;
            }
        });
        // Returning false leaves child clicks to the list's default handling; the adapter's own
        // click listeners below handle profile navigation.
        commentListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                return false;
            }
        });
        commentAdapter.groupLongClickListener(new CommentExpandAdapter.GroupLongClickListener() {
            @SuppressLint("ResourceAsColor")
            @Override
            public void ButtonClickRtn(View view, final int position) {
                // Only the current user's own top-level comments get a popup, with a single delete
                // item.
                if (comments.get(position).getUser_id().equals(BaseApplication.getUid())) {
                    List<String> menuItems = new ArrayList<>();
                    menuItems.add(getResources().getString(R.string.delete));
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    // The popup is anchored at the horizontal center and the top edge of the
                    // pressed view; a view at x 100 with width 200 gives x 200.
                    int x = location[0] + view.getWidth() / 2;
                    int y = location[1];
                    CommentPopupMenu popupMenu = new CommentPopupMenu(view.getContext());
                    popupMenu.show(view, position, x, y, menuItems, new CommentPopupMenu.OnPopupListClickListener() {
                        @Override
                        public void onPopupListClick(View contextView, int contextPosition, int itemPosition) {
                            // The delete goes through the get_zan API method, with the delete
                            // operation, the comment id as rid and the post id all carried in the
                            // URL; on success the list is fetched again.
                            String url = "/index.php?appid=YOUR_APP_ID&appsecret=YOUR_APP_SECRET&api_auth_code=" + BaseApplication.getLoginToken() + "&api_auth_uid=" + BaseApplication.getUid() + "&s=news&c=comment&m=op&t=delete&rid=" + comments.get(position).getId() + "&id=" + newsDetail.getId();
                            HttpRequest.createApi().get_zan(url).compose(
                                    Transformer.switchSchedulers())
                                    .subscribe(new DataObserver<BaseData>() {
                                        @Override
                                        protected void onSuccess(BaseData data) {
                                            LogHelper.error("NewsBean:" + new Gson().toJson(data));
                                            loadComments(newsDetail.getId());
                                        }

                                        @Override
                                        protected void onError(int code, String error) {

                                        }
                                    });
                        }

                        @Override
                        public boolean onPopupItemLongClick(View contextView, View itemView, int contextPosition) {
                            // Returning true consumes long presses on popup items so they do
                            // nothing further.
                            return true;
                        }
                    });
                }
            }
        });
        commentAdapter.childLongClickListener(new CommentExpandAdapter.ChildLongClickListener() {
            @Override
            public void ButtonClickRtn(View view, final int position, final int groupPosition) {
                // Same ownership check and delete flow for nested replies, looked up through the
                // group's getRlist by child position.
                if (comments.get(groupPosition).getRlist().get(position).getUser_id().equals(BaseApplication.getUid())) {
                    List<String> menuItems = new ArrayList<>();
                    menuItems.add(getResources().getString(R.string.delete));
                    int[] location = new int[2];
                    view.getLocationOnScreen(location);
                    int x = location[0] + view.getWidth() / 2;
                    int y = location[1];
                    CommentPopupMenu popupMenu = new CommentPopupMenu(view.getContext());
                    // The popup is given the group position as its context position, while the
                    // delete reads both positions from this callback's captured values.
                    popupMenu.show(view, groupPosition, x, y, menuItems, new CommentPopupMenu.OnPopupListClickListener() {
                        @Override
                        public void onPopupListClick(View contextView, int contextPosition, int itemPosition) {
                            String url = "/index.php?appid=YOUR_APP_ID&appsecret=YOUR_APP_SECRET&api_auth_code=" + BaseApplication.getLoginToken() + "&api_auth_uid=" + BaseApplication.getUid() + "&s=news&c=comment&m=op&t=delete&rid=" + comments.get(groupPosition).getRlist().get(position).getId() + "&id=" + newsDetail.getId();
                            HttpRequest.createApi().get_zan(url).compose(
                                    Transformer.switchSchedulers())
                                    .subscribe(new DataObserver<BaseData>() {
                                        @Override
                                        protected void onSuccess(BaseData data) {
                                            LogHelper.error("NewsBean:" + new Gson().toJson(data));
                                            loadComments(newsDetail.getId());
                                        }

                                        @Override
                                        protected void onError(int code, String error) {

                                        }
                                    });
                        }

                        @Override
                        public boolean onPopupItemLongClick(View contextView, View itemView, int contextPosition) {
                            return true;
                        }
                    });
                }
            }
        });
        commentAdapter.setCommentIconClickListener(new CommentExpandAdapter.CommentIconClickListener() {
            @Override
            public void ButtonClickRtn(View view, int position) {
                if (BaseApplication.getLoginToken().equals("")) {
                    CodeLoginActivity.launchLogin(ArticleDetailActivity.this);
                } else {
                    emotionToggle.setChecked(false);
                    replyBar.setVisibility(View.VISIBLE);
                    commentEntryBar.setVisibility(View.GONE);
                    // Replies can only target top-level comments: this stores that comment's id in
                    // replyToId and puts its author in the hint, and the send button then appends
                    // it as rid.
                    replyToId = comments.get(position).getId();
                    commentEdit.setHint(getResources().getString(R.string.to) + " " + comments.get(position).getAuthor());
                    showKeyboard(commentEdit);

                }
            }
        });
        commentAdapter.setChildClickListener(new CommentExpandAdapter.ChildClickListener() {
            @Override
            public void ButtonClickRtn(View view, int position, int groupPosition) {
                // Tapping one's own reply opens the personal home page; any other reply opens that
                // replier's public home page with their zone id, name and uid.
                if (comments.get(groupPosition).getRlist().get(position).getUser_id().equals(BaseApplication.getUid())) {
                    startActivity(new Intent(ArticleDetailActivity.this, MyHomePageActivity.class));
                } else {
                    HomePageActivity.start(ArticleDetailActivity.this, comments.get(groupPosition).getRlist().get(position).getZoneid(), comments.get(groupPosition).getRlist().get(position).getAuthor(), comments.get(groupPosition).getRlist().get(position).getUser_id());
                }
            }
        });
        commentAdapter.setAvatarClickListener(new CommentExpandAdapter.AvatarClickListener() {
            @Override
            public void ButtonClickRtn(View view, int position) {
                // The same rule for the avatars of top-level comments.
                if (comments.get(position).getUser_id().equals(BaseApplication.getUid())) {
                    startActivity(new Intent(ArticleDetailActivity.this, MyHomePageActivity.class));
                } else {
                    HomePageActivity.start(ArticleDetailActivity.this, comments.get(position).getZoneid(), comments.get(position).getAuthor(), comments.get(position).getUser_id());
                }
            }
        });
    }

    /**
     * Focus is requested first because showSoftInput acts on the focused view; SHOW_IMPLICIT asks
     * for the keyboard without forcing it.
     */
    public void showKeyboard(EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, InputMethodManager.SHOW_IMPLICIT);
    }

    /**
     * Set once the bound download service connects through downloadConnection.
     */
    private DownloadServise downloadService = null;

    /**
     * Used when the download service was not running: once bound, it starts the download of the
     * first attachment with the "video_A" tag through the service's static method.
     */
    private ServiceConnection downloadConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName className, IBinder service) {
            downloadService = ((DownloadServise.DownloadBinder) service).getService();
            DownloadServise.startDownload(newsDetail.getFujian().get(0).getFile(), "video_A");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Log.i("Robin", "ActivityA - onServiceDisconnected");
        }
    };

    /**
     * Opens the screen without waiting for a result, passing the id and uid as the extras onCreate
     * reads.
     */
    public static void start(Context context, String uid, NewsBean.News data, String id) {
        Intent intent = new Intent(context, ArticleDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("uid", uid);
        context.startActivity(intent);
    }

    /**
     * Uses request code 1001; a successful delete finishes this screen with result code 1002.
     */
    public static void startForResult(Activity activity, String uid, String id) {
        Intent intent = new Intent(activity, ArticleDetailActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("uid", uid);
        activity.startActivityForResult(intent, 1001);
    }

    /**
     * Builds one emoji page as a 7-column grid whose padding and spacings match the size formula
     * in setupEmojiPanel: the spacing on every side, the same spacing between columns and twice it
     * between rows. The transparent selector removes the pressed highlight, and the shared
     * EmojiInput listener inserts tapped emojis into the comment box.
     */
    private GridView createEmojiGrid(List<EmojiEntity> page, int screenWidth, int horizontalSpacing, int columnWidth, int totalHeight) {
        GridView gridView = new GridView(this);
        gridView.setSelector(android.R.color.transparent);
        gridView.setBackgroundColor(getResources().getColor(R.color.white));
        gridView.setNumColumns(7);
        gridView.setPadding(horizontalSpacing, horizontalSpacing, horizontalSpacing, horizontalSpacing);
        gridView.setHorizontalSpacing(horizontalSpacing);
        gridView.setVerticalSpacing(horizontalSpacing * 2);
        gridView.setLayoutParams(new ViewGroup.LayoutParams(screenWidth, totalHeight));
        EmojiAdapter adapter = new EmojiAdapter(this, page, columnWidth);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(EmojiInput.getInstance().getOnItemClickListener());
        return gridView;
    }
}
