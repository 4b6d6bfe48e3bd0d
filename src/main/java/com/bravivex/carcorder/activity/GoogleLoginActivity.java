/*
 * Signs the user in with Google and exchanges the result for a session on the app's server. The
 * login button starts sign-in through ActivityResultHelper with request code 1101.
 * onActivityResult passes the returned Intent and the same code back to ActivityResultHelper,
 * whose callback delivers the Google id, ID token and email. These go into a google_login query. A
 * successful reply stores the auth token, user id and zone id in BaseApplication and the member
 * and oauth records as JSON in SPHelper, then closes the screen.
 */
package com.bravivex.carcorder.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.bravivex.carcorder.BaseApplication;
import com.bravivex.carcorder.R;
import com.bravivex.carcorder.Utils.ActivityResultHelper;
import com.bravivex.carcorder.Utils.GoogleLoginCallback;
import com.bravivex.carcorder.bean.LoginBean;
import com.bravivex.carcorder.http.HttpRequest;
import com.bravivex.carcorder.http.helper.LogHelper;
import com.bravivex.carcorder.http.helper.SPHelper;
import com.bravivex.carcorder.http.httpapi.interceptor.Transformer;
import com.bravivex.carcorder.http.httpapi.observer.DataObserver;

/**
 * Extends plain Activity, so it builds its own Toasts instead of calling showToast.
 */
public class GoogleLoginActivity extends Activity {
    private ImageView closeView;
    private Button loginButton;


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 1101 must match the code passed to startSignIn in onCreate, so that this result is
        // paired with that sign-in.
        ActivityResultHelper.handleSignInResult(requestCode, data, 1101, new GoogleLoginCallback() {
            @Override
            public void onSuccess(String googleId, String idToken, String email) {
                // The email goes through Uri.encode, which turns characters such as '@' and '+'
                // into percent escapes so they reach the server as data.
                String url = "/index.php?" + "appid=" + "YOUR_APP_ID" + "&appsecret=" + "YOUR_APP_SECRET" + "&s=" + "httpapi" + "&c=" + "google" +
                        "&m=" + "index" + "&google_id=" + googleId + "&email=" + Uri.encode(email) + "&id_token=" + idToken;
                HttpRequest.createApi().google_login(url)
                        .compose(Transformer.switchSchedulers())
                        .subscribe(new DataObserver<LoginBean>() {
                            @Override
                            protected void onSuccess(LoginBean data) {
                                LogHelper.error("BaseData: login succeeded");
                                // The session values are set before finish() so they are in place
                                // when this screen closes.
                                BaseApplication.setLoginToken(data.getData().getAuth());
                                BaseApplication.setUserId(data.getData().getMember().getId());
                                BaseApplication.setZoneId(data.getData().getZoneid());

                                SPHelper.put("user_info", new Gson().toJson(data.getData().getMember()));
                                SPHelper.put("auth_info", new Gson().toJson(data.getData().getOauth()));
                                finish();
                            }

                            @Override
                            protected void onError(int code, String msg) {
                                // Shows the server's message and keeps the screen open so the user
                                // can try again.
                                Toast.makeText(GoogleLoginActivity.this, msg, Toast.LENGTH_SHORT).show();
                            }
                        });

            }

            @Override
            public void onFailure() {
                // Sign-in produced no usable account; the screen stays open for another attempt.
                Toast.makeText(GoogleLoginActivity.this, getResources().getString(R.string.login_google_msg), Toast.LENGTH_SHORT).show();
            }
        });
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_google_login);

        Window window = getWindow();
        //取消设置透明状态栏,使 ContentView 内容不再覆盖状态栏
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        //需要设置这个 flag 才能调用 setStatusBarColor 来设置状态栏颜色
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        //设置状态栏颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(getResources().getColor(R.color.white));
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(
                    View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        findViewById(R.id.btn_login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ActivityResultHelper.startSignIn(GoogleLoginActivity.this, 1101);
            }
        });

        findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }
}
