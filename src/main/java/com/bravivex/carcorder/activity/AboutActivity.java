/*
 * Shows the app's about screen. It paints the status bar white with dark icons, shows the app
 * version, and shows a tappable link to the company site. Taps on the QR entry, back, version,
 * privacy and terms views all go to one onClick switch that either opens another screen or
 * finishes. The QR entry is shown or hidden from MediaUtils.overseas when the screen is created.
 */
package com.bravivex.carcorder.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bravivex.carcorder.R;
import com.bravivex.carcorder.Utils.MediaUtils;

/**
 * The activity is its own click listener, so every view that is wired in onCreate is routed
 * through the id switch in onClick.
 */
public class AboutActivity extends BaseActivity implements View.OnClickListener{
    /**
     * This field is held as a LinearLayout, so the whole row is the tap target for opening
     * CodeActivty.
     */
    private LinearLayout iv_qrcode;
    private ImageView iv_back;
    private TextView url;

    @Override
    public void onClick(View v) {
        // Tapping the url view matches no case here; the link inside it is opened by the
        // LinkMovementMethod set in onCreate.
        switch (v.getId()){
            case R.id.iv_qrcode:
                startActivity(new Intent(AboutActivity.this, CodeActivty.class));
                break;
            case R.id.iv_back:
                finish();
                break;
            // The version row only shows a fixed toast and does not navigate.
            case R.id.version:
                showToast("此功能正在开发");
                break;
            case R.id.tv_privacy:
                startActivity(new Intent(this,PrivacyActivity.class));
                break;
            case R.id.tv_yon:
                // This opens the same screen as tv_privacy, but passes it a page address in "url"
                // and a title in "name".
                startActivity(new Intent(this,PrivacyActivity.class)
                        .putExtra("url","https://service.example//index.php?s=member&c=api&m=protocol")
                        .putExtra("name",getResources().getString(R.string.terms_of_service)));
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);

        Window window = getWindow();
        // Clearing the translucent flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the
        // solid colour below replace a translucent status bar.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            window.setStatusBarColor(getResources().getColor(R.color.white));
        }

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){ //android6.0以后可以对状态栏文字颜色和图标进行修改
            // The light-status-bar flag makes the icons dark, so they stay visible on the white
            // bar set above.
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        iv_qrcode = findViewById(R.id.iv_qrcode);
        iv_back = findViewById(R.id.iv_back);
        url = findViewById(R.id.url);

        iv_qrcode.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        url.setOnClickListener(this);

        // Html.fromHtml turns the anchor into a link span. The movement method set below makes
        // that span respond to taps.
        url.setText(Html.fromHtml("<a href='" + "http://www.company.example" + "'>" + "www.company.example" + "</a>"));
        //设置TextView可点击
        url.setMovementMethod(LinkMovementMethod.getInstance());

        findViewById(R.id.version).setOnClickListener(this);
        findViewById(R.id.tv_privacy).setOnClickListener(this);
        findViewById(R.id.tv_yon).setOnClickListener(this);

        TextView tv = findViewById(R.id.id_about_version);
        // The version string is shown with a "V " prefix, so version 1.2 reads "V 1.2".
        tv.setText("V " + MediaUtils.getAppVersion(this));

        // The QR-code entry is hidden while MediaUtils.overseas is set, so CodeActivty cannot be
        // opened from this screen then. The flag is read once here, not again on resume.
        if (MediaUtils.overseas){
            iv_qrcode.setVisibility(View.GONE);
        }else{
            iv_qrcode.setVisibility(View.VISIBLE);
        }
    }
}
