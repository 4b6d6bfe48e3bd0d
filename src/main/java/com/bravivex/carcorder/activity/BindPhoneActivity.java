/*
 * Binds a phone number to an account signed in through a third-party login. The login type, open
 * id, nickname and avatar address arrive as intent extras. The user requests an SMS code, which
 * starts a 60-second countdown on the code button, then submits the phone and code together with
 * those extras. The login button stays disabled until the agreement box is ticked. A successful
 * bind stores the returned token and ids in BaseApplication and the profile through SPHelper, then
 * closes the screen.
 */
package com.bravivex.carcorder.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.SpannableString;
import android.text.Spanned;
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

import com.google.gson.Gson;
import com.bravivex.carcorder.BaseApplication;
import com.bravivex.carcorder.R;
import com.bravivex.carcorder.Utils.ToastUtils;
import com.bravivex.carcorder.bean.LoginBean;
import com.bravivex.carcorder.http.HttpRequest;
import com.bravivex.carcorder.http.helper.LogHelper;
import com.bravivex.carcorder.http.helper.SPHelper;
import com.bravivex.carcorder.http.httpapi.bean.BaseData;
import com.bravivex.carcorder.http.httpapi.interceptor.Transformer;
import com.bravivex.carcorder.http.httpapi.observer.DataObserver;
import com.bravivex.carcorder.widget.ClearEditText;

import java.net.URLEncoder;

/**
 * @description: 绑定手机
 */
public class BindPhoneActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton, leftIcon, rightIcon;
    private TextView privacyView, loginButton, hintText, codeButton;
    private EditText codeEdit;
    private CheckBox agreeCheckBox;
    private ClearEditText phoneEdit;
    /**
     * Taken from the intent extras openid, nickname, avatarurl and type, and all sent in the bind
     * request.
     */
    private String openId, nickname, avatarUrl, loginType;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_phone);
        final Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(getResources().getColor(R.color.white));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        initViews();
        // The span offsets below are character indexes into this string, so both links depend on
        // its exact text: 28 to 34 is the terms link and 35 to 41 is the privacy link. Changing
        // the string means changing those numbers.
        String source = getResources().getString(R.string.privacy);
        //隐私
        SpannableString ss = new SpannableString(source);
        // The colour spans and click spans cover the same two ranges, so each link is drawn in
        // blue and reacts to taps.
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorBlue1)), 28, 34, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorBlue1)), 35, 41, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        ClickableSpan clickable = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BindPhoneActivity.this, PrivacyActivity.class);
                startActivity(intent);
            }

            // Left empty so the default link styling (link colour and underline) is not applied
            // and the blue from the colour span stays.
            @Override
            public void updateDrawState(TextPaint ds) {

            }
        };
        ClickableSpan clickable1 = new ClickableSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(BindPhoneActivity.this, PrivacyActivity.class);
                // Passes url and name extras; the privacy span above starts PrivacyActivity with
                // no extras.
                intent.putExtra("url", "https://portal.example//index.php?s=member&c=api&m=protocol");
                intent.putExtra("name", getResources().getString(R.string.terms_of_service));
                startActivity(intent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {

            }
        };
        ss.setSpan(clickable1, 28, 34, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        ss.setSpan(clickable, 35, 41, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);

        // Link movement is needed for the clickable spans to receive taps, and the transparent
        // highlight removes the coloured block drawn behind a span while it is pressed.
        privacyView.setHighlightColor(Color.TRANSPARENT);
        privacyView.setMovementMethod(LinkMovementMethod.getInstance());
        privacyView.setText(ss);

        openId = getIntent().getStringExtra("openid");
        nickname = getIntent().getStringExtra("nickname");
        avatarUrl = getIntent().getStringExtra("avatarurl");
        loginType = getIntent().getStringExtra("type");

    }


    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        privacyView = (TextView) findViewById(R.id.tv_privacy);
        codeButton = (TextView) findViewById(R.id.get_code);
        loginButton = (TextView) findViewById(R.id.btn_login);
        phoneEdit = (ClearEditText) findViewById(R.id.phone);
        codeEdit = (EditText) findViewById(R.id.code);
        agreeCheckBox = (CheckBox) findViewById(R.id.checkbox);
        backButton.setOnClickListener(this);
        privacyView.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        codeButton.setOnClickListener(this);
        // The login button follows the agreement box and is disabled just below, so a bind cannot
        // be sent until the box is ticked.
        agreeCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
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
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.get_code:
                // The code request needs a non-empty phone that passes ToastUtils.isPhoneNumber,
                // while the bind request below checks only that the phone and code are non-empty.
                if (phoneEdit.getText().toString().trim().length() <= 0) {
                    showToast("手机号不能为空");
                    return;
                }
                if (!ToastUtils.isPhoneNumber(phoneEdit.getText().toString().trim())) {
                    showToast("请输入正确的手机号码");
                    return;
                }
                showDefaultLoading();
                // Only the trimmed phone is appended, without URL encoding.
                String codeUrl = "https://portal.example//index.php?appid=APP_ID&appsecret=APP_SECRET&s=member&app=my&c=api&m=login_code&id=" + phoneEdit.getText().toString().trim();
                HttpRequest.createApi().get_sms_code(codeUrl)
                        .compose(Transformer.<BaseData>switchSchedulers())
                        .subscribe(new DataObserver<BaseData>() {
                            @Override
                            protected void onSuccess(BaseData baseData) {
                                LogHelper.error("BaseData:" + new Gson().toJson(baseData));
                                showToast(baseData.getMsg());

                                // Each successful request starts a new timer of 60,000 ms that
                                // ticks every 1,000 ms. The timer disables the button from its
                                // first tick and re-enables it in onFinish about 60 seconds later.
                                SmsCountDownTimer timer = new SmsCountDownTimer(60000, 1000);
                                timer.start();
                                hideLoading();
                            }

                            @Override
                            protected void onError(int code, String msg) {
                                showToast(msg);
                                hideLoading();
                            }
                        });
                break;
            case R.id.btn_login:
                if (phoneEdit.getText().toString().trim().length() <= 0) {
                    showToast("手机号不能为空");
                    return;
                }

                if (codeEdit.getText().toString().trim().length() <= 0) {
                    showToast("验证码不能为空");
                    return;
                }

                showDefaultLoading();
                // Every value except the login type is URL-encoded, and the phone and code are
                // sent here untrimmed.
                String url = "https://portal.example//index.php?appid=APP_ID&appsecret=APP_SECRET&s=my&c=dl&m=bangding&oauth=" + loginType
                        + "&openid=" + URLEncoder.encode(openId)
                        + "&avatarurl=" + URLEncoder.encode(avatarUrl)
                        + "&nickname=" + URLEncoder.encode(nickname)
                        + "&phone=" + URLEncoder.encode(phoneEdit.getText().toString())
                        + "&sms=" + URLEncoder.encode(codeEdit.getText().toString());
                HttpRequest.createApi().bind(url)
                        .compose(Transformer.<LoginBean>switchSchedulers())
                        .subscribe(new DataObserver<LoginBean>() {
                            @Override
                            protected void onSuccess(LoginBean loginBean) {
                                // the response carries the auth token, so it is not written to the log
                                LogHelper.error("LoginBean: received");
                                hideLoading();
                                // The token, user id and zone id go into BaseApplication, where
                                // other requests read the token and uid through getLoginToken and
                                // getUid; the zone id is made a string by appending an empty
                                // string.
                                BaseApplication.setLoginToken(loginBean.getData().getAuth());
                                BaseApplication.setUserId(loginBean.getData().getMember().getId());
                                BaseApplication.setZoneId(loginBean.getData().getZoneid() + "");
                                // The member profile is saved under user_info, the key
                                // AvatarActivity parses, and the oauth data under auth_info.
                                SPHelper.put("user_info", new Gson().toJson(loginBean.getData().getMember()));
                                SPHelper.put("auth_info", new Gson().toJson(loginBean.getData().getOauth()));
                                finish();
                            }

                            @Override
                            protected void onError(int code, String msg) {
                                showToast(msg);
                                hideLoading();
                            }
                        });


                break;

        }
    }

    /**
     * Drives the code button's countdown; as an inner class it updates codeButton directly.
     */
    class SmsCountDownTimer extends CountDownTimer {

        public SmsCountDownTimer(long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
        }

        @Override
        public void onTick(long millisUntilFinished) {
            codeButton.setEnabled(false);
            codeButton.setTextColor(getResources().getColor(R.color.setting_tips_txt_color));
            // The milliseconds left are truncated to whole seconds, so 59,980 ms shows as 59.
            codeButton.setText("重新获取(" + millisUntilFinished / 1000 + ")");
        }

        @Override
        public void onFinish() {
            // Restores the button's label, enabled state and blue colour once the 60 seconds have
            // passed.
            codeButton.setText("重新获取验证码");
            codeButton.setEnabled(true);
            codeButton.setTextColor(getResources().getColor(R.color.colorBlue1));
        }
    }
}
