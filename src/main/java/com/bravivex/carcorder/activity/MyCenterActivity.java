/*
 * Shows the avatar and name from the user info JSON stored under user_info, rereading it on every
 * resume. Tapping the avatar opens AvatarActivity and tapping the name opens
 * UpdateUserNameActivity, both with request code 1001, while the back icon closes the screen;
 * because onResume reloads the stored info, edits saved on those screens show up on return.
 */
package com.bravivex.carcorder.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.bravivex.carcorder.R;
import com.bravivex.carcorder.bean.UserInfoBean;
import com.bravivex.carcorder.http.helper.SPHelper;
import com.bravivex.carcorder.widget.CircleImageView;

public class MyCenterActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private CircleImageView avatarImage;
    private UserInfoBean userInfo;
    private TextView usernameText;

    /**
     * Must run after setContentView in onCreate; all three views send their taps to onClick.
     */
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(this);
        avatarImage = (CircleImageView) findViewById(R.id.avatar_img);
        avatarImage.setOnClickListener(this);
        usernameText = (TextView) findViewById(R.id.username);
        usernameText.setOnClickListener(this);
    }

    /**
     * Results for code 1001 get no handling here; the refresh comes from onResume instead.
     */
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
            case R.id.avatar_img:
                Intent intent = new Intent(this, AvatarActivity.class);
                startActivityForResult(intent, 1001);
                break;
            case R.id.username:
                Intent intent2 = new Intent(this, UpdateUserNameActivity.class);
                startActivityForResult(intent2, 1001);
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mycenter);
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
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Parses the stored JSON each time instead of keeping a copy, so changes saved by the edit
        // screens are picked up; the avatar is drawn center-cropped into the circle view.
        userInfo = new Gson().fromJson(SPHelper.get("user_info", ""), UserInfoBean.class);
        Glide.with(this).applyDefaultRequestOptions(new RequestOptions().centerCrop()).load(userInfo.getAvatar()).into(avatarImage);
        usernameText.setText(userInfo.getName());
    }
}
