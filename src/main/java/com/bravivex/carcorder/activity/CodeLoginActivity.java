/*
 * Signs the user in with a phone number and SMS code, or through UMShareAPI for SHARE_MEDIA.WEIXIN
 * and SHARE_MEDIA.QQ. Each path ends in a DataObserver<LoginBean>. On success it stores the auth
 * token, user id and zone id in BaseApplication, saves the member and oauth objects as JSON under
 * "user_info" and "auth_info" in SPHelper, and finishes. Third-party sign-in starts with
 * getPlatformInfo, gets its result through onActivityResult forwarded to UMShareAPI, then posts
 * the profile to login3; an error of type -1 there sends the user to BindPhoneActivity instead. A
 * successful code request starts a 60-second SmsCountDownTimer that keeps the get-code button
 * disabled.
 */
package com.bravivex.carcorder.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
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
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bravivex.carcorder.BaseApplication;
import com.bravivex.carcorder.R;
import com.bravivex.carcorder.Utils.MediaUtils;
import com.bravivex.carcorder.Utils.ShareUtils;
import com.bravivex.carcorder.Utils.ToastUtils;
import com.bravivex.carcorder.bean.LoginBean;
import com.bravivex.carcorder.http.HttpRequest;
import com.bravivex.carcorder.http.helper.LogHelper;
import com.bravivex.carcorder.http.helper.SPHelper;
import com.bravivex.carcorder.http.httpapi.bean.BaseData;
import com.bravivex.carcorder.http.httpapi.interceptor.Transformer;
import com.bravivex.carcorder.http.httpapi.observer.DataObserver;
import com.bravivex.carcorder.widget.ClearEditText;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import com.google.gson.Gson;

import java.net.URLEncoder;
import java.util.LinkedHashMap;
import java.util.Map;

//验证码登录
public class CodeLoginActivity extends BaseActivity implements View.OnClickListener {

    private ImageView closeIcon;
    private TextView passwordLoginText;
    private TextView privacyText;
    private TextView codeButton;
    private TextView loginButton;
    private ClearEditText phoneInput;
    private EditText codeInput;
    private CheckBox agreeBox;
    private ImageView qqIcon;
    private ImageView wechatIcon;
    private ImageView googleIcon;

    private void initViews() {
        closeIcon = findViewById(R.id.iv_close);
        passwordLoginText = findViewById(R.id.tv_password_login);
        privacyText = findViewById(R.id.tv_privacy);
        codeButton = findViewById(R.id.get_code);
        loginButton = findViewById(R.id.btn_login);
        phoneInput = findViewById(R.id.phone);
        codeInput = findViewById(R.id.code);
        agreeBox = findViewById(R.id.checkbox);
        qqIcon = findViewById(R.id.iv_qq);
        wechatIcon = findViewById(R.id.iv_wechat);
        googleIcon = findViewById(R.id.iv_google);


        googleIcon.setOnClickListener(this);
        qqIcon.setOnClickListener(this);
        wechatIcon.setOnClickListener(this);
        closeIcon.setOnClickListener(this);
        passwordLoginText.setOnClickListener(this);
        privacyText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        codeButton.setOnClickListener(this);
        // The login button tracks the agreement box, and setEnabled(false) below makes it start
        // disabled; because this listener fires only on a change, the box must be toggled to
        // checked before login is possible.
        agreeBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                loginButton.setEnabled(isChecked);

            }
        });
        loginButton.setEnabled(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // authListener depends on this forwarded result, so removing the call breaks both
        // third-party sign-ins.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shared by both third-party buttons. onError and onCancel hide the loading at once, while
     * onComplete leaves it showing until the login3 request answers.
     */
    UMAuthListener authListener = new UMAuthListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> data) {
            if (platform == SHARE_MEDIA.WEIXIN) {
                // uid, iconurl and name come from the profile map; URLEncoder.encode throws on
                // null, so a missing key fails here before any request is sent.
                String openid = data.get("uid");
                String imgUrl = data.get("iconurl");
                String name = data.get("name");
                String url = "https://portal.example//index.php?appid=YOUR_APP_ID&appsecret=YOUR_APP_SECRET&s=my&c=dl&oauth=mwx&unionid=&openid=" + URLEncoder.encode(openid) + "&avatarurl=" + URLEncoder.encode(imgUrl) + "&nickname=" + URLEncoder.encode(name);
                HttpRequest.createApi().login3(url)
                        .compose(Transformer.switchSchedulers())
                        .subscribe(new DataObserver<LoginBean>() {
                            @Override
                            protected void onSuccess(LoginBean data) {
                                hideLoading();
                                BaseApplication.setLoginToken(data.getData().getAuth());
                                BaseApplication.setUserId(data.getData().getMember().getId());
                                BaseApplication.setZoneId(data.getData().getZoneid());
                                // member and oauth are serialized with a new Gson instance, so
                                // SPHelper receives plain JSON strings under these two keys.
                                SPHelper.put("user_info", new Gson().toJson(data.getData().getMember()));
                                SPHelper.put("auth_info", new Gson().toJson(data.getData().getOauth()));
                                finish();
                            }

                            @Override
                            protected void onError(int type, String error) {
                                hideLoading();
                                // Error type -1 is treated as the need-binding case: the captured
                                // openid, avatar URL and nickname go to BindPhoneActivity with
                                // type "mwx", and this screen closes. Any other error only shows
                                // its message.
                                if (type == -1) {
                                    Intent intent = new Intent(CodeLoginActivity.this, BindPhoneActivity.class);
                                    intent.putExtra("type", "mwx");
                                    intent.putExtra("openid", openid);
                                    intent.putExtra("avatarurl", imgUrl);
                                    intent.putExtra("nickname", name);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    showToast(error);
                                }
                            }
                        });

            } else if (platform == SHARE_MEDIA.QQ) {
                // Same flow as the WEIXIN branch, with oauth=mqq, an extra v=1 and no unionid
                // parameter; on -1, BindPhoneActivity receives type "mqq".
                String openid = data.get("uid");
                String imgUrl = data.get("iconurl");
                String name = data.get("name");
                String url = "https://portal.example//index.php?appid=YOUR_APP_ID&appsecret=YOUR_APP_SECRET&v=1&s=my&c=dl&oauth=mqq&openid=" + URLEncoder.encode(openid) + "&avatarurl=" + URLEncoder.encode(imgUrl) + "&nickname=" + URLEncoder.encode(name);
                HttpRequest.createApi().login3(url)
                        .compose(Transformer.switchSchedulers())
                        .subscribe(new DataObserver<LoginBean>() {
                            @Override
                            protected void onSuccess(LoginBean data) {
                                hideLoading();
                                BaseApplication.setLoginToken(data.getData().getAuth());
                                BaseApplication.setUserId(data.getData().getMember().getId());
                                // Appending "" turns whatever getZoneid returns into a String
                                // before it is stored.
                                BaseApplication.setZoneId(data.getData().getZoneid() + "");
                                SPHelper.put("user_info", new Gson().toJson(data.getData().getMember()));
                                SPHelper.put("auth_info", new Gson().toJson(data.getData().getOauth()));
                                finish();
                            }

                            @Override
                            protected void onError(int type, String error) {
                                hideLoading();
                                if (type == -1) {
                                    Intent intent = new Intent(CodeLoginActivity.this, BindPhoneActivity.class);
                                    intent.putExtra("type", "mqq");
                                    intent.putExtra("openid", openid);
                                    intent.putExtra("avatarurl", imgUrl);
                                    intent.putExtra("nickname", name);
                                    startActivity(intent);
                                    finish();
                                } else {
                                    showToast(error);
                                }
                            }
                        });
            }
        }

        @Override
        public void onError(SHARE_MEDIA platform, int action, Throwable t) {
            // Authorization failure and cancellation only hide the loading and show a toast; the
            // screen stays open.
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
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_close:
                finish();
                break;
            // This case does nothing; the privacy text's actions come from the ClickableSpans set
            // in onCreate.
            case R.id.tv_privacy:

                break;
            case R.id.tv_password_login:
                Intent intent = new Intent(CodeLoginActivity.this, PasswordLoginActivity.class);
                startActivity(intent);
                // Finishing swaps screens, so pressing back from PasswordLoginActivity does not
                // return here.
                finish();

                break;
            case R.id.iv_wechat:
                // When the client package is not installed, the user gets a toast and
                // authorization never starts; the loading dialog appears only on the path that
                // calls getPlatformInfo.
                if (ShareUtils.isAppInstalled(this, "com.tencent.mm")) {
                    showDefaultLoading();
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
            case R.id.btn_login:
                // trim() makes whitespace-only input count as empty; unlike the get_code case,
                // this path does not run isPhoneNumber.
                if (phoneInput.getText().toString().trim().length() <= 0) {
                    showToast("手机号不能为空");
                    return;
                }
                if (codeInput.getText().toString().trim().length() <= 0) {
                    showToast("验证码不能为空");
                    return;
                }
                showDefaultLoading();

                // LinkedHashMap keeps the keys in insertion order: is_ajax, data[phone], sms.
                LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                params.put("is_ajax", "1");
                params.put("data[phone]", phoneInput.getText().toString().trim());
                params.put("sms", codeInput.getText().toString().trim());
                HttpRequest.createApi().login_sms(params)
                        .compose(Transformer.switchSchedulers())
                        .subscribe(new DataObserver<LoginBean>() {
                            @Override
                            protected void onSuccess(LoginBean data) {
                                hideLoading();
                                BaseApplication.setLoginToken(data.getData().getAuth());
                                BaseApplication.setUserId(data.getData().getMember().getId());
                                BaseApplication.setZoneId(data.getData().getZoneid());
                                SPHelper.put("user_info", new Gson().toJson(data.getData().getMember()));
                                SPHelper.put("auth_info", new Gson().toJson(data.getData().getOauth()));
                                // When getRegzcid() is 0, SetPwdActivity is started before this
                                // screen finishes, so the user lands there after signing in.
                                if (data.getData().getMember().getRegzcid() == 0) {
                                    startActivity(new Intent(CodeLoginActivity.this, SetPwdActivity.class));
                                }
                                finish();
                            }

                            @Override
                            protected void onError(int type, String error) {
                                showToast(error);
                                hideLoading();
                            }
                        });
                break;
            case R.id.get_code:
                if (phoneInput.getText().toString().trim().length() <= 0) {
                    showToast("手机号不能为空");
                    return;
                }
                if (!ToastUtils.isPhoneNumber(phoneInput.getText().toString().trim())) {
                    showToast("请输入正确的手机号码");
                    return;
                }
                showDefaultLoading();
                // The trimmed phone is appended as the id query value; it has already passed the
                // isPhoneNumber check above.
                String url = "https://portal.example//index.php?appid=YOUR_APP_ID&appsecret=YOUR_APP_SECRET&s=member&app=my&c=api&m=login_code&id=" + phoneInput.getText().toString().trim();
                HttpRequest.createApi().get_sms_code(url)
                        .compose(Transformer.switchSchedulers())
                        .subscribe(new DataObserver<BaseData>() {
                            @Override
                            protected void onError(int type, String error) {
                                showToast(error);
                                hideLoading();
                            }

                            @Override
                            protected void onSuccess(BaseData baseData) {
                                // The whole response is logged as JSON, and its msg is shown to
                                // the user before the countdown starts.
                                LogHelper.error("BaseData:" + new Gson().toJson(baseData));
                                showToast(baseData.getMsg());
                                // The countdown starts only after the server confirms, so a failed
                                // request leaves the button usable. With 60000 ms in 1000 ms
                                // steps, the label counts down from about 59 to 1 before onFinish.
                                new SmsCountDownTimer(60000, 1000).start();
                                hideLoading();
                            }
                        });
                break;
        }
    }


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_code_login);
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(getResources().getColor(R.color.white));
        }
        // 6.0 及以上使用深色状态栏图标
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        initViews();
        //设置隐私政策文本的颜色与点击事件
        String str = getResources().getString(R.string.privacy);
        SpannableString spannableString = new SpannableString(str);
        // 28–34 and 35–41 are character offsets into R.string.privacy, with the end excluded;
        // these spans must move if that string's text changes. Both ranges get colorBlue1.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorBlue1)), 28, 34,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorBlue1)), 35, 41,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // Placed on 35–41, this span opens PrivacyActivity with no extras, while the inline span
        // on 28–34 passes a url extra and the terms_of_service title.
        ClickableSpan clickableSpan = new ClickableSpan() {
            // An empty updateDrawState drops ClickableSpan's default link colour and underline, so
            // the ForegroundColorSpan colour shows without an underline.
            @Override
            public void updateDrawState(TextPaint ds) {

            }

            @Override
            public void onClick(View widget) {
                Intent mIntent = new Intent(CodeLoginActivity.this, PrivacyActivity.class);
                startActivity(mIntent);
            }
        };
        spannableString.setSpan(
                new ClickableSpan() {
                    @Override
                    public void updateDrawState(TextPaint ds) {

                    }

                    @Override
                    public void onClick(View widget) {
                        Intent mIntent = new Intent(CodeLoginActivity.this, PrivacyActivity.class);
                        mIntent.putExtra("url", "https://portal.example//index.php?s=member&c=api&m=protocol");
                        mIntent.putExtra("name", getResources().getString(R.string.terms_of_service));
                        startActivity(mIntent);
                    }
                }, 28, 34,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spannableString.setSpan(clickableSpan, 35, 41,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // Clears the background flash that a ClickableSpan tap would otherwise draw.
        privacyText.setHighlightColor(Color.TRANSPARENT);
        // LinkMovementMethod routes touches on the text to the ClickableSpans; without it they
        // never fire.
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        privacyText.setText(spannableString);
    }

    /**
     * A non-static inner class, so it can reach codeButton; it keeps a reference to this activity
     * while it runs.
     */
    class SmsCountDownTimer extends CountDownTimer {
        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onFinish() {
            // Restores the label, colour and enabled state that onTick changed.
            codeButton.setText("重新获取验证码");
            codeButton.setEnabled(true);
            codeButton.setTextColor(getResources().getColor(R.color.colorBlue1));
        }

        @Override
        public void onTick(long millisUntilFinished) {
            // The button is disabled again on every tick. With 59400 ms left, integer division
            // drops the remainder and the label shows (59).
            codeButton.setEnabled(false);
            codeButton.setTextColor(getResources().getColor(R.color.setting_tips_txt_color));
            codeButton.setText("重新获取(" + millisUntilFinished / 1000 + ")");
        }
    }

    /**
     * Opens GoogleLoginActivity when MediaUtils.overseas is set, and this code login screen
     * otherwise.
     */
    public static void launchLogin(Context context) {
        if (MediaUtils.overseas) {
            Intent intent = new Intent(context, GoogleLoginActivity.class);
            context.startActivity(intent);
        } else {
            Intent intent = new Intent(context, CodeLoginActivity.class);
            context.startActivity(intent);
        }
    }
}
