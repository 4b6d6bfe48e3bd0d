/*
 * Login screen that extends Activity directly rather than BaseActivity. onCreate applies a white
 * status bar with dark icons, binds the views, and turns characters 28 to 34 of R.string.privacy
 * into a blue tappable span that opens PrivacyActivity. onClick dispatches taps by view id: close
 * finishes, tv_pwd_login switches to CodeLoginActivity, and the QQ icon shows a toast.
 */
package com.bravivex.carcorder.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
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
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.bravivex.carcorder.R;

public class DirectorLoginActivity extends Activity implements View.OnClickListener {
    private ImageView closeIcon;
    private TextView pwdLoginText;
    private Button loginButton;
    private ImageView qqIcon;
    private ImageView wechatIcon;
    private TextView privacyText;
    private CheckBox agreeBox;

    private void initViews(){
        agreeBox = findViewById(R.id.checkbox);
        closeIcon = findViewById(R.id.iv_close);
        pwdLoginText = findViewById(R.id.tv_pwd_login);
        loginButton = findViewById(R.id.btn_login);
        qqIcon = findViewById(R.id.iv_qq);
        wechatIcon = findViewById(R.id.iv_wechat);
        privacyText = findViewById(R.id.tv_privacy);

        // onClick handles only iv_close, tv_pwd_login and iv_qq; a tap on any other registered
        // view matches no case.
        closeIcon.setOnClickListener(this);
        pwdLoginText.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        qqIcon.setOnClickListener(this);
        wechatIcon.setOnClickListener(this);
        privacyText.setOnClickListener(this);

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_close:
                finish();
                break;
            case R.id.tv_pwd_login:
                // Opens CodeLoginActivity and finishes, so pressing back does not return to this
                // screen.
                startActivity(new Intent(this,CodeLoginActivity.class));
                finish();
                break;
            case R.id.iv_qq:
                // Shows a short toast and keeps this screen open.
                Toast.makeText(this, "接口暂未f开放",Toast.LENGTH_SHORT).show();
                break;
        }
    }



    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_director_login);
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

        String str = getResources().getString(R.string.privacy);
        SpannableString spannableString = new SpannableString(str);
        // 28 and 34 are offsets into R.string.privacy, with the end excluded; they must follow
        // that string's text, and only this one range is styled here.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.colorBlue1)), 28, 34,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        ClickableSpan clickableSpan = new ClickableSpan() {
            // An empty override stops ClickableSpan from applying its default link colour and
            // underline, so the blue from the ForegroundColorSpan stays.
            @Override
            public void updateDrawState(TextPaint ds) {

            }

            @Override
            public void onClick(View widget) {
                Intent mIntent = new Intent(DirectorLoginActivity.this, PrivacyActivity.class);
                startActivity(mIntent);
            }
        };
        spannableString.setSpan(clickableSpan, 28, 34,
                Spannable.SPAN_EXCLUSIVE_INCLUSIVE);

        // A transparent highlight hides the tap flash; LinkMovementMethod on the next line is
        // needed for the span to receive clicks at all.
        privacyText.setHighlightColor(Color.TRANSPARENT);
        privacyText.setMovementMethod(LinkMovementMethod.getInstance());
        privacyText.setText(spannableString);
    }
}
