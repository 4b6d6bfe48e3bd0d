/*
 * Shows the user's profile tab: it switches between logged-out and logged-in layouts, fills in the
 * name, avatar and guanzhu/fensi/news counts, and routes taps to other screens. Login state comes
 * from the shared token in BaseApplication. The cached member is kept as JSON under "user_info" in
 * SPHelper. onResume() rebuilds the header from that cache, and initData() asks the zone endpoint
 * for counts and the current head image. A Google sign-in result arriving in onActivityResult()
 * stores the token, user id, zone id and member. It then makes the same zone request, so the
 * header fills in without leaving the screen. Both zone responses write the new avatar back to
 * "user_info" for the next onResume().
 */
package com.bravivex.carcorder.fragment;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bravivex.carcorder.BaseApplication;
import com.bravivex.carcorder.R;
import com.bravivex.carcorder.Utils.ActivityResultHelper;
import com.bravivex.carcorder.Utils.GoogleLoginCallback;
import com.bravivex.carcorder.Utils.MediaUtils;
import com.bravivex.carcorder.Utils.NetworkUtils2;
import com.bravivex.carcorder.activity.AboutActivity;
import com.bravivex.carcorder.activity.AttentionActivity;
import com.bravivex.carcorder.activity.CodeLoginActivity;
import com.bravivex.carcorder.activity.DownListActivity;
import com.bravivex.carcorder.activity.FanActivity;
import com.bravivex.carcorder.activity.FeedbackActivity;
import com.bravivex.carcorder.activity.HelpActivity;
import com.bravivex.carcorder.activity.MessageActivity;
import com.bravivex.carcorder.activity.MyHomePageActivity;
import com.bravivex.carcorder.activity.SettingActivity;
import com.bravivex.carcorder.bean.LoginBean;
import com.bravivex.carcorder.bean.UserInfoBean;
import com.bravivex.carcorder.bean.ZoneInfoBean;
import com.bravivex.carcorder.http.HttpRequest;
import com.bravivex.carcorder.http.helper.LogHelper;
import com.bravivex.carcorder.http.helper.SPHelper;
import com.bravivex.carcorder.http.httpapi.interceptor.Transformer;
import com.bravivex.carcorder.http.httpapi.observer.DataObserver;
import com.bravivex.carcorder.widget.BaseFragment;
import com.bravivex.carcorder.widget.CircleImageView;

import com.google.gson.Gson;

/**
 * Acts as the single click listener for every tappable view it binds, dispatching in onClick() by
 * view id.
 */
public class MineFragment extends BaseFragment implements View.OnClickListener {

    //消息中心
    private LinearLayout messageCenterLayout;
    //帮助与支持
    private TextView helpText;
    //设置
    private TextView settingText;
    //关于我们
    private TextView aboutText;
    //反馈
    private TextView feedbackText;
    //登录
    private TextView landingText;
    //关注粉丝新闻
    private LinearLayout guanzhuLayout, fanLayout, newsLayout;
    //关注粉丝新闻个数
    private TextView guanzhuNumText, fanNumText, newsNumText;
    //头像
    private ImageView pictureImage;
    /**
     * Looked up by the same id as pictureImage, cast to CircleImageView; every Glide load goes
     * into this reference and its click is routed through the R.id.picture case.
     */
    private CircleImageView avatarImage;

    //登录提示
    private TextView loginHintText;
    //登录后显示的布局
    private LinearLayout loggedInLayout;

    /**
     * Entry that opens the download list screen.
     */
    private TextView appDownText;

    /**
     * Member shown in the header, parsed from "user_info" in onResume() or taken from the Google
     * login response; zone responses overwrite its avatar and persist it again.
     */
    private UserInfoBean userInfo;

    private boolean isLoaded = false;

    /**
     * Binds views from the inflated layout and registers this fragment as their click listener, so
     * onClick() can tell them apart only by id.
     */
    private void findView(View view) {
        messageCenterLayout = (LinearLayout) view.findViewById(R.id.id_message_center);
        helpText = (TextView) view.findViewById(R.id.id_goto_help);
        settingText = (TextView) view.findViewById(R.id.id_app_setting);
        aboutText = (TextView) view.findViewById(R.id.id_about_me);
        appDownText = (TextView) view.findViewById(R.id.id_app_down);
        feedbackText = (TextView) view.findViewById(R.id.id_mine_feedback);
        landingText = (TextView) view.findViewById(R.id.landing_text);
        pictureImage = (ImageView) view.findViewById(R.id.picture);
        avatarImage = (CircleImageView) view.findViewById(R.id.picture);
        guanzhuLayout = (LinearLayout) view.findViewById(R.id.guanzhu);
        guanzhuNumText = (TextView) view.findViewById(R.id.guanzhu_num);
        fanLayout = (LinearLayout) view.findViewById(R.id.fan);
        fanNumText = (TextView) view.findViewById(R.id.fan_num);
        newsLayout = (LinearLayout) view.findViewById(R.id.news);
        newsNumText = (TextView) view.findViewById(R.id.news_num);
        loginHintText = (TextView) view.findViewById(R.id.txt);
        loggedInLayout = (LinearLayout) view.findViewById(R.id.lin);
        landingText.setOnClickListener(this);
        messageCenterLayout.setOnClickListener(this);
        settingText.setOnClickListener(this);
        helpText.setOnClickListener(this);
        aboutText.setOnClickListener(this);
        feedbackText.setOnClickListener(this);
        avatarImage.setOnClickListener(this);
        appDownText.setOnClickListener(this);
        guanzhuLayout.setOnClickListener(this);
        fanLayout.setOnClickListener(this);
        newsLayout.setOnClickListener(this);
        // The help entry is shown only for a Chinese locale; when it is GONE its onClick case
        // cannot be reached.
        if (MediaUtils.isChineseLocale(getContext())) {
            helpText.setVisibility(View.VISIBLE);
        } else {
            helpText.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initData() {
        // 未登录不请求
        if (!BaseApplication.getLoginToken().equals("")) {
            // Zone id and user id are read from BaseApplication and appended as query values
            // without encoding.
            String url = "/index.php?appid=YOUR_APP_ID&appsecret=YOUR_APP_SECRET&s=zone&c=show&api_call_function=module_show&id=" + BaseApplication.getZoneId() + "&userid=" + BaseApplication.getUid();
            HttpRequest
                    .createApi()
                    .get_zone_info(url)
                    .compose(Transformer.switchSchedulers())
                    .subscribe(new DataObserver<ZoneInfoBean>() {
                        @Override
                        protected void onSuccess(ZoneInfoBean bean) {
                            // The whole response is serialised to JSON only for logging.
                            LogHelper.error("ZoneInfoBean:" + new Gson().toJson(bean));
                            guanzhuNumText.setText(bean.getData().getGuanzhu_total());
                            fanNumText.setText(bean.getData().getFensi_total());
                            newsNumText.setText(bean.getData().getNews_total());
                            // userInfo must already be set, by onResume() or by the Google login
                            // callback, before this response arrives. Nothing here sets it.
                            userInfo.setAvatar(bean.getData().getHeadimg());
                            // The zone's headimg replaces the stored avatar and is saved back
                            // under "user_info", so the next onResume() shows it without waiting for the
                            // network.
                            SPHelper.put("user_info", new Gson().toJson(userInfo));
                            Glide.with(getActivity())
                                    .applyDefaultRequestOptions(new RequestOptions()
                                            .centerCrop()
                                            .placeholder(R.mipmap.mine_icon_avatar)
                                            .error(R.mipmap.mine_icon_avatar))
                                    .load(userInfo.getAvatar())
                                    .into(avatarImage);
                        }

                        // A failed zone request is ignored: counts and avatar keep whatever they
                        // showed before.
                        @Override
                        protected void onError(int code, String message) {

                        }
                    });
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_my;
    }

    @Override
    protected void initView(View view) {
        findView(view);

    }

    /**
     * Re-evaluated on every resume, so a login or logout done in another activity shows up when
     * the user comes back to this tab.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (BaseApplication.getLoginToken().equals("")) {
            landingText.setText(getActivity().getResources().getString(R.string.my_login));
            // Built with the default icon as both placeholder and error drawable, this replaces
            // any avatar left over from a logged-in session.
            Glide.with(getActivity())
                    .applyDefaultRequestOptions(new RequestOptions()
                            .centerCrop()
                            .placeholder(R.mipmap.mine_icon_avatar)
                            .error(R.mipmap.mine_icon_avatar))
                    .load("")
                    .into(avatarImage);
            loggedInLayout.setVisibility(View.GONE);
            loginHintText.setVisibility(View.VISIBLE);
        } else {
            // When nothing has been stored yet the default is an empty string, for which Gson
            // returns null instead of a bean, hence the null check below.
            String userInfoStr = SPHelper.get("user_info", "");
            userInfo = new Gson().fromJson(userInfoStr, UserInfoBean.class);
            if (userInfo != null) {
                // Concatenating with an empty string means a null name is displayed as the text
                // null.
                landingText.setText(userInfo.getName() + "");
                Glide.with(getActivity())
                        .applyDefaultRequestOptions(new RequestOptions()
                                .centerCrop()
                                .placeholder(R.mipmap.mine_icon_avatar)
                                .error(R.mipmap.mine_icon_avatar))
                        .load(userInfo.getAvatar())
                        .into(avatarImage);
            }
            // The logged-in layout is shown whenever a token exists, even if no cached member
            // could be read.
            loggedInLayout.setVisibility(View.VISIBLE);
            loginHintText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The network-gated cases return early after the toast, so neither a login nor a target
        // screen is started while offline.
        switch (v.getId()) {
            // Tapping the name or the avatar needs a network; it then opens login when logged out,
            // or the user's own home page when logged in.
            case R.id.landing_text:
            case R.id.picture:
                if (!NetworkUtils2.isNetworkAvailable(getContext())) {
                    Toast.makeText(getContext(), getResources().getString(R.string.network_msg),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if(BaseApplication.getLoginToken().equals("")){
                    CodeLoginActivity.launchLogin(getContext());
                }else{
                    startActivity(new Intent(getContext(), MyHomePageActivity.class));
                }
                break;
            // Unlike the name and avatar, the news count opens the home page with no network or
            // login check.
            case R.id.news:
                startActivity(new Intent(getContext(), MyHomePageActivity.class));
                break;
            // Only a network check guards the message center; login state is not tested here.
            case R.id.id_message_center:
                if (!NetworkUtils2.isNetworkAvailable(getContext())) {
                    Toast.makeText(getContext(), getResources().getString(R.string.network_msg),
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                startActivity(new Intent(getContext(), MessageActivity.class));
                break;
            case R.id.id_app_setting:
                startActivity(new Intent(getContext(), SettingActivity.class));
                break;
            case R.id.id_goto_help:
                startActivity(new Intent(getContext(), HelpActivity.class));
                break;
            case R.id.id_about_me:
                startActivity(new Intent(getContext(), AboutActivity.class));
                break;
            // Feedback needs both a network and a login; when logged out it launches login and
            // returns instead of opening the form.
            case R.id.id_mine_feedback:
                if (!NetworkUtils2.isNetworkAvailable(getContext())) {
                    Toast.makeText(getContext(), getResources().getString(R.string.network_msg),
                            Toast.LENGTH_SHORT).show();
                    return;
                }

                if(BaseApplication.getLoginToken().equals("")){
                    CodeLoginActivity.launchLogin(getContext());
                    return;
                }
                startActivity(new Intent(getContext(), FeedbackActivity.class));
                break;
            case R.id.id_app_down:
                startActivity(new Intent(getContext(), DownListActivity.class));
                break;
            // Both the guanzhu and fan lists receive the zone id currently held in
            // BaseApplication.
            case R.id.guanzhu:
                AttentionActivity.start(getContext(), BaseApplication.getZoneId());
                break;
            case R.id.fan:
                FanActivity.start(getContext(), BaseApplication.getZoneId());
                break;
            default:
                break;
        }
    }

    /**
     * ActivityResultHelper is given the request code, the data and the expected Google request
     * code, and answers through the callback below with the Google id, token and email, or with a
     * failure.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable @org.jetbrains.annotations.Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1101: Google 登录的请求码
        ActivityResultHelper.handleSignInResult(requestCode, data, 1101,
                new GoogleLoginCallback() {
                    @Override
                    public void onSuccess(String id, String token, String email) {
                        // 请求google_login接口
                        String url = "/index.php?appid=YOUR_APP_ID&appsecret=YOUR_APP_SECRET&s=httpapi&c=google&m=index&google_id=" + id + "&email=" + Uri.encode(email) + "&id_token=" + token;
                        HttpRequest
                                .createApi()
                                .google_login(url)
                                .compose(Transformer.switchSchedulers())
                                .subscribe(new DataObserver<LoginBean>() {
                                    @Override
                                    protected void onSuccess(LoginBean data) {
                                        // 设置密钥
                                        BaseApplication.setLoginToken(data.getData().getAuth());
                                        // 设置usrid
                                        BaseApplication.setUserId(data.getData().getMember().getId());
                                        // 设置ZoneId
                                        BaseApplication.setZoneId(data.getData().getZoneid());
                                        // 存入用户信息
                                        SPHelper.put("user_info", new Gson().toJson(data.getData().getMember()));
                                        // 存入认证
                                        SPHelper.put("auth_info", new Gson().toJson(data.getData().getOauth()));
                                        // Kept in the field so the nested zone response below can
                                        // update its avatar and store it again.
                                        userInfo = data.getData().getMember();
                                        if (userInfo != null) {
                                            landingText.setText(userInfo.getName() + "");
                                            Glide.with(getActivity())
                                                    .applyDefaultRequestOptions(new RequestOptions()
                                                            .centerCrop()
                                                            .placeholder(R.mipmap.mine_icon_avatar)
                                                            .error(R.mipmap.mine_icon_avatar))
                                                    .load(userInfo.getAvatar())
                                                    .into(avatarImage);
                                        }
                                        // The layout switches to the logged-in state even when the
                                        // member is null, matching the stored-info path in onResume().
                                        loggedInLayout.setVisibility(View.VISIBLE);
                                        loginHintText.setVisibility(View.GONE);
                                        // Uses the zone id and member id from this response, the
                                        // same values just stored in BaseApplication, to fetch
                                        // counts and head image right away.
                                        String tagUrl = "/index.php?appid=YOUR_APP_ID&appsecret=YOUR_APP_SECRET&s=zone&c=show&api_call_function=module_show&id=" + data.getData().getZoneid() + "&userid=" + data.getData().getMember().getId();
                                        HttpRequest
                                                .createApi()
                                                .get_zone_info(tagUrl)
                                                .compose(Transformer.switchSchedulers())
                                                .subscribe(new DataObserver<ZoneInfoBean>() {
                                                    @Override
                                                    protected void onSuccess(ZoneInfoBean bean) {
                                                        LogHelper.error("ZoneInfoBean:" + new Gson().toJson(bean));
                                                        guanzhuNumText.setText(bean.getData().getGuanzhu_total());
                                                        fanNumText.setText(bean.getData().getFensi_total());
                                                        newsNumText.setText(bean.getData().getNews_total());
                                                        // The zone head image replaces the avatar from the
                                                        // login response and is saved under "user_info",
                                                        // overwriting the copy stored a moment earlier.
                                                        userInfo.setAvatar(bean.getData().getHeadimg());
                                                        SPHelper.put("user_info", new Gson().toJson(userInfo));
                                                        Glide.with(getActivity())
                                                                .applyDefaultRequestOptions(new RequestOptions()
                                                                        .centerCrop()
                                                                        .placeholder(R.mipmap.mine_icon_avatar)
                                                                        .error(R.mipmap.mine_icon_avatar))
                                                                .load(userInfo.getAvatar())
                                                                .into(avatarImage);
                                                    }

                                                    @Override
                                                    protected void onError(int code, String message) {

                                                    }
                                                });

                                    }

                                    // A failed login request stores nothing, so the screen stays
                                    // in its logged-out state.
                                    @Override
                                    protected void onError(int code, String message) {

                                    }
                                });

                    }

                    @Override
                    public void onFailure() {
                        // Any sign-in result handed to onFailure() only shows a toast; no login
                        // state is changed.
                        Toast.makeText(getContext(), getResources().getString(R.string.login_google_msg), Toast.LENGTH_SHORT).show();
                    }
                }
        );
    }
}
