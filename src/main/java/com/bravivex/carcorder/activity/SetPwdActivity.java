/*
 * Collects a new password twice and checks on the device that both entries are non-empty after
 * trimming and equal; the server call is made only once both checks pass. The user info parsed
 * from user_info in onCreate is the object that is edited and written back on success, so the
 * stored JSON keeps all its other fields. Both the back icon and the hardware back key finish
 * without sending anything.
 */
package com.bravivex.carcorder.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bravivex.carcorder.BaseApplication;
import com.bravivex.carcorder.R;
import com.bravivex.carcorder.bean.UserInfoBean;
import com.bravivex.carcorder.http.HttpRequest;
import com.bravivex.carcorder.http.helper.LogHelper;
import com.bravivex.carcorder.http.helper.SPHelper;
import com.bravivex.carcorder.http.httpapi.bean.BaseData;
import com.bravivex.carcorder.http.httpapi.interceptor.Transformer;
import com.bravivex.carcorder.http.httpapi.observer.DataObserver;
import com.bravivex.carcorder.widget.ClearEditText;

import com.google.gson.Gson;

import java.util.LinkedHashMap;

/**
 * Sets a password for an account that has none. On success the cached user info is marked so that
 * the settings screen opens RetrievePwdActivity from then on.
 */
public class SetPwdActivity extends BaseActivity implements View.OnClickListener {
    // 控件
    private ClearEditText pwdEdit;
    /**
     * Despite its id, this view is the submit button: its click runs the checks and sends the
     * request.
     */
    private TextView sendCodeView;
    private ClearEditText pwdConfirmEdit;
    private ImageView ivBack;
    /**
     * Parsed once in onCreate from the cached JSON; on success its regzcid is changed and it is
     * serialized back.
     */
    private UserInfoBean userInfo;//用户基本信息


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_pwd);

        // Same status-bar setup as the other screens: the translucent flag must be cleared and
        // system-bar backgrounds enabled before the white color applies, and from Android M on the
        // icons are drawn dark.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            window.setStatusBarColor(getResources().getColor(R.color.white));
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        userInfo = new Gson().fromJson(SPHelper.get("user_info", ""), UserInfoBean.class);

        initViews();
    }

    private void initViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        pwdEdit = (ClearEditText) findViewById(R.id.edit_pwd);
        pwdConfirmEdit = (ClearEditText) findViewById(R.id.edit_pwd_confirm);
        sendCodeView = (TextView) findViewById(R.id.send_register_code);

        ivBack.setOnClickListener(this);
        sendCodeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.send_register_code:
                // The checks run in order: both fields non-empty after trimming, then equal.
                // Example: "abc " and "abc" pass, because trimming gives the same string, while
                // "abc" and "" stop at the first check.
                if(pwdEdit.getText().toString().trim().length()>0 && pwdConfirmEdit.getText().toString().trim().length()>0) {
                    if(pwdEdit.getText().toString().trim().equals(pwdConfirmEdit.getText().toString().trim())) {//两次密码一致提交
                        showDefaultLoading();
                        String url = "/index.php?appid=APP_ID&appsecret=APP_SECRET&api_auth_code=" + BaseApplication.getLoginToken() + "&api_auth_uid=" + BaseApplication.getUid() + "&s=member&app=my&c=api&m=cxpassword";
                        LinkedHashMap<String, Object> map = new LinkedHashMap<>();
                        map.put("is_ajax", "1");
                        // Only one password field is sent, under data[password2], with the first
                        // box's value; after the equality check it holds the same text as the
                        // confirmation box.
                        map.put("data[password2]", pwdEdit.getText().toString().trim());
                        HttpRequest.createApi()
                                .set_pwd(url, map)
                                .compose(Transformer.switchSchedulers())
                                .subscribe(new DataObserver<BaseData>() {
                                    @Override
                                    protected void onError(int code, String message) {
                                        showToast(message);
                                        hideLoading();
                                    }

                                    @Override
                                    protected void onSuccess(BaseData bean) {
                                        LogHelper.error("BaseData:" + new Gson().toJson(bean));
                                        // regzcid becomes 1 and user_info is written before
                                        // finish(). SettingActivity reloads user_info in onResume,
                                        // so its next reset tap goes to RetrievePwdActivity.
                                        userInfo.setRegzcid(1);
                                        SPHelper.put("user_info", new Gson().toJson(userInfo));
                                        hideLoading();
                                        finish();
                                    }
                                });
                    }else{
                        showToast("两次密码输入不一样");
                    }
                }else{
                    showToast("密码不能为空");
                }
                break;
            case R.id.iv_back:
                finish();
                break;
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // On the back key's down event the screen finishes directly and the event is consumed; any
        // other key goes to the default handling.
        if(keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN){
            finish();
            return true;
        }else
            return super.onKeyDown(keyCode, event);
    }

}
