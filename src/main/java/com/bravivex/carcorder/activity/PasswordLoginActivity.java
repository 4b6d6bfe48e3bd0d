/*
 * Runs the password login screen, and also starts WeChat and QQ login through UMShareAPI. onCreate
 * styles the status bar, calls initViews to find and wire the views, and then builds the tappable
 * agreement text. The login button stays disabled until the agreement checkbox is ticked. Every
 * successful path does the same things: it writes the token, user id and zone id into
 * BaseApplication, saves the member and oauth objects as JSON through SPHelper, and finishes the
 * activity. Third-party login relies on onActivityResult passing results to UMShareAPI, which then
 * calls authListener, which in turn makes the server request.
 */
package com.bravivex.carcorder.activity;

import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bravivex.carcorder.BaseApplication;
import com.bravivex.carcorder.R;
import com.bravivex.carcorder.Utils.ShareUtils;
import com.bravivex.carcorder.bean.LoginBean;
import com.bravivex.carcorder.http.HttpRequest;
import com.bravivex.carcorder.http.helper.LogHelper;
import com.bravivex.carcorder.http.helper.SPHelper;
import com.bravivex.carcorder.http.httpapi.interceptor.Transformer;
import com.bravivex.carcorder.http.httpapi.observer.DataObserver;
import com.bravivex.carcorder.widget.ClearEditText;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import com.google.gson.Gson;

import java.util.LinkedHashMap;
import java.util.Map;

public class PasswordLoginActivity extends BaseActivity implements View.OnClickListener {

    private ClearEditText phoneInput;
    private ClearEditText passwordInput;
    private TextView loginButton;
    private TextView registerText;
    private TextView privacyText;
    private ImageView closeButton;
    private TextView codeLoginText;
    private TextView forgetPasswordText;
    private CheckBox agreeCheckBox;
    private ImageView qqButton;
    private ImageView wechatButton;

    /**
     * Finds every view and routes all clicks to onClick. It must run before any field is used,
     * because every field is null until this method assigns it.
     */
    private void initViews() {
        passwordInput = findViewById(R.id.password);
        agreeCheckBox = findViewById(R.id.checkbox);
        phoneInput = findViewById(R.id.phone);
        closeButton = findViewById(R.id.iv_close);
        codeLoginText = findViewById(R.id.tv_message_login);
        forgetPasswordText = findViewById(R.id.pwd_forget);
        registerText = findViewById(R.id.tv_register);
        loginButton = findViewById(R.id.btn_login);
        privacyText = findViewById(R.id.tv_privacy);
        closeButton.setOnClickListener(this);
        codeLoginText.setOnClickListener(this);
        forgetPasswordText.setOnClickListener(this);
        registerText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        privacyText.setOnClickListener(this);
        // Blocks login until the agreement is accepted; the checkbox listener below then keeps the
        // button's enabled state equal to the checkbox state, so unticking disables it again.
        loginButton.setEnabled(false);
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                loginButton.setEnabled(isChecked);
            }
        });
        // These two buttons start third-party login through onClick; the login result arrives
        // later in authListener.
        qqButton = findViewById(R.id.iv_qq);
        wechatButton = findViewById(R.id.iv_wechat);
        qqButton.setOnClickListener(this);
        wechatButton.setOnClickListener(this);
    }

    /**
     * Passes the result of the third-party authorization screen to UMShareAPI. Without this call
     * the SDK cannot finish the flow, and authListener is never called.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Picks an action by the id of the clicked view; ids not listed in the switch do nothing.
     */
    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            // Moves to code login and closes this screen, so the back button does not return here.
            case R.id.tv_message_login:
                CodeLoginActivity.launchLogin(this);
                finish();
                break;
            case R.id.pwd_forget:
                startActivity(new Intent(this, RetrievePwdActivity.class));
                break;
            // Registration opens CodeLoginActivity but keeps this screen in the back stack, unlike
            // the code-login link above.
            case R.id.tv_register:
                startActivity(new Intent(this, CodeLoginActivity.class));
                break;
            case R.id.btn_login:

                // Shows the loading indicator before the request starts; each callback below hides
                // it again.
                showDefaultLoading();
                // Builds the form fields in insertion order. Both inputs are trimmed, so a field
                // holding only spaces is sent as an empty string.
                LinkedHashMap<String, Object> map = new LinkedHashMap<String, Object>();
                map.put("is_ajax", "1");
                map.put("data[username]", phoneInput.getText().toString().trim());
                map.put("data[password]", passwordInput.getText().toString().trim());

                // Sends the credentials. Exactly one of the two callbacks below runs, and it ends
                // the loading state.
                HttpRequest.createApi().login_pass(map).compose(Transformer.switchSchedulers()).subscribe(new DataObserver<LoginBean>() {
                    @Override
                    protected void onSuccess(LoginBean loginBean) {
                        LogHelper.error("LoginBean:" + new Gson().toJson(loginBean));
                        // Stores the session in BaseApplication (token, user id, zone id) so that
                        // later requests can use it.
                        BaseApplication.setLoginToken(loginBean.getData().getAuth());
                        BaseApplication.setUserId(loginBean.getData().getMember().getId());
                        BaseApplication.setZoneId(loginBean.getData().getZoneid());
                        // Saves the member and oauth parts as JSON under "user_info" and
                        // "auth_info", so the profile stays stored after this screen finishes.
                        SPHelper.put("user_info", new Gson().toJson(loginBean.getData().getMember()));
                        SPHelper.put("auth_info", new Gson().toJson(loginBean.getData().getOauth()));
                        hideLoading();
                        finish();
                    }

                    @Override
                    protected void onError(int errCode, String errMsg) {
                        showToast(errMsg);
                        hideLoading();
                    }
                });


                break;
            case R.id.iv_wechat:
                // Starts authorization only if the WeChat package is installed; otherwise it shows
                // a toast and no loading indicator appears.
                if (ShareUtils.isAppInstalled(this, "com.tencent.mm")) {
                    showDefaultLoading();
                    // Asks the SDK for the user's platform profile. The result comes back
                    // asynchronously through authListener, which also hides the loading indicator
                    // that was just shown.
                    UMShareAPI.get(this).getPlatformInfo(activity, SHARE_MEDIA.WEIXIN, authListener);
                } else {
                    showToast("该手机未安装微信");
                }
                break;
            case R.id.iv_qq:
                if (ShareUtils.isAppInstalled(this, "com.tencent.mobileqq")) {
                    showDefaultLoading();
                    UMShareAPI.get(this).getPlatformInfo(activity, SHARE_MEDIA.QQ, authListener);
                } else {
                    showToast("该手机未安装QQ");
                }

                break;
        }

    }

    /**
     * Receives the third-party authorization result and exchanges the platform profile for a login
     * on the server. Every callback except onStart hides the loading indicator started in onClick.
     */
    UMAuthListener authListener = new UMAuthListener() {

        @Override
        public void onStart(SHARE_MEDIA platform) {
//授权开始的回调
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            // Only WeChat and QQ results are handled; for any other platform nothing happens and
            // the loading indicator stays visible.
            if (platform == SHARE_MEDIA.WEIXIN) {
                // These are final so the observer below can still use them for the phone-binding
                // intent after the request returns.
                final String uid = data.get("uid");
                final String iconurl = data.get("iconurl");
                final String nickname = data.get("name");
                // Puts the platform uid, avatar URL and nickname into the query string, each one
                // escaped with Uri.encode so that spaces or '&' in a nickname cannot break the
                // parameters.
                String url = "https://server.example//index.php?appid=APP_ID&appsecret=APP_SECRET&s=my&c=dl&oauth=mwx&unionid=&openid=" + Uri.encode(uid) + "&avatarurl=" + Uri.encode(iconurl) + "&nickname=" + Uri.encode(nickname);
                HttpRequest.createApi().login3(url).compose(Transformer.switchSchedulers()).subscribe(new DataObserver<LoginBean>() {
                    @Override
                    protected void onSuccess(LoginBean loginBean) {
                        LogHelper.error("LoginBean:" + new Gson().toJson(loginBean));
                        hideLoading();
                        BaseApplication.setLoginToken(loginBean.getData().getAuth());
                        BaseApplication.setUserId(loginBean.getData().getMember().getId());
                        BaseApplication.setZoneId(loginBean.getData().getZoneid());
                        SPHelper.put("user_info", new Gson().toJson(loginBean.getData().getMember()));
                        SPHelper.put("auth_info", new Gson().toJson(loginBean.getData().getOauth()));
                        finish();
                    }

                    @Override
                    protected void onError(int errCode, String errMsg) {
                        hideLoading();
                        // An errCode of -1 sends the user to BindPhoneActivity with the platform
                        // type, openid, avatar and nickname, and closes this screen; any other
                        // error only shows its message.
                        if (errCode == -1) {
                            startActivity(new Intent(PasswordLoginActivity.this, BindPhoneActivity.class)
                                    .putExtra("type", "mwx")
                                    .putExtra("openid", uid)
                                    .putExtra("avatarurl", iconurl)
                                    .putExtra("nickname", nickname));
                            finish();
                        } else
                            showToast(errMsg);
                    }
                });

            } else if (platform == SHARE_MEDIA.QQ) {
                // Same flow as the WeChat branch, but the login URL is built for QQ and the "mqq"
                // type is passed to BindPhoneActivity.
                final String uid = data.get("uid");
                final String iconurl = data.get("iconurl");
                final String nickname = data.get("name");
                String url = "https://server.example//index.php?appid=APP_ID&appsecret=APP_SECRET&v=1&s=my&c=dl&oauth=mqq&openid=" + Uri.encode(uid) + "&avatarurl=" + Uri.encode(iconurl) + "&nickname=" + Uri.encode(nickname);
                HttpRequest.createApi().login3(url).compose(Transformer.switchSchedulers()).subscribe(new DataObserver<LoginBean>() {
                    @Override
                    protected void onSuccess(LoginBean loginBean) {
                        LogHelper.error("LoginBean:" + new Gson().toJson(loginBean));
                        hideLoading();
                        BaseApplication.setLoginToken(loginBean.getData().getAuth());
                        BaseApplication.setUserId(loginBean.getData().getMember().getId());
                        // The zone id is turned into a String by concatenating it with an empty
                        // string before it is stored.
                        BaseApplication.setZoneId(loginBean.getData().getZoneid() + "");
                        SPHelper.put("user_info", new Gson().toJson(loginBean.getData().getMember()));
                        SPHelper.put("auth_info", new Gson().toJson(loginBean.getData().getOauth()));
                        finish();
                    }

                    @Override
                    protected void onError(int errCode, String errMsg) {
                        hideLoading();
                        if (errCode == -1) {
                            startActivity(new Intent(PasswordLoginActivity.this, BindPhoneActivity.class)
                                    .putExtra("type", "mqq")
                                    .putExtra("openid", uid)
                                    .putExtra("avatarurl", iconurl)
                                    .putExtra("nickname", nickname));
                            finish();
                        } else
                            showToast(errMsg);
                    }
                });
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            hideLoading();
            showToast("授权失败");
        }

        @Override
        public void onCancel(SHARE_MEDIA platform, int action) {
            hideLoading();
            showToast("取消授权");
        }
    };

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_login);

        // Turns off the translucent status bar and lets the window draw the bar background;
        // setStatusBarColor has no effect without these flags.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(getResources().getColor(R.color.white));
        }
        // On API 23 and above this switches to dark status bar icons, so they stay visible on the
        // white status bar set above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        // Must run before the span setup below, because privacyText is null until initViews
        // assigns it.
        initViews();

        String privacy = getResources().getString(R.string.privacy);
        SpannableString spanString = new SpannableString(privacy);
        // Colors characters 28 to 33 and 35 to 40 of the privacy string. If the string is shorter
        // than 41 characters, setSpan throws IndexOutOfBoundsException.
        spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorBlue1)), 28, 34, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spanString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorBlue1)), 35, 41, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        ClickableSpan clickableSpan = new ClickableSpan() {
            // The empty override removes ClickableSpan's default link color and underline, so the
            // ForegroundColorSpan color shows instead.
            @Override
            public void updateDrawState(TextPaint ds) {
            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(PasswordLoginActivity.this, PrivacyActivity.class);
                startActivity(intent);
            }
        };
        // Opens PrivacyActivity with a protocol URL and the terms_of_service title as extras; the
        // other span opens PrivacyActivity with no extras.
        ClickableSpan clickableSpan1 = new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint ds) {
            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(PasswordLoginActivity.this, PrivacyActivity.class);
                intent.putExtra("url", "https://server.example//index.php?s=member&c=api&m=protocol");
                intent.putExtra("name", getResources().getString(R.string.terms_of_service));
                startActivity(intent);
            }
        };
        // Each click span covers the same characters as one of the color spans: the terms span
        // covers 28 to 33 and the privacy span covers 35 to 40.
        spanString.setSpan(clickableSpan1, 28, 34, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spanString.setSpan(clickableSpan, 35, 41, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // LinkMovementMethod is required for the ClickableSpans to receive taps, and the
        // transparent highlight hides the default highlight shown when a span is pressed.
        privacyText.setHighlightColor(Color.TRANSPARENT);
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        privacyText.setText(spanString);
    }
}
