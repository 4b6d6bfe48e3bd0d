/*
 * Shows the account's masked phone number or name and the nicknames of bound third-party accounts,
 * and dispatches each row tap: back, logout, password, firmware downgrade, WeChat unbind and QQ
 * unbind. State comes from two cached JSON strings, user_info parsed into userInfo and auth_info
 * parsed into oauthList, plus the login token, uid and zone id held in BaseApplication. Password,
 * WeChat and QQ taps first send a user with no token to the login screen. A successful unbind
 * edits oauthList, writes it back to auth_info and resets the row text, and later taps read that
 * label to decide whether an account is bound.
 */
package com.bravivex.carcorder.activity;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bravivex.carcorder.BaseApplication;
import com.bravivex.carcorder.R;
import com.bravivex.carcorder.Utils.ActivityResultHelper;
import com.bravivex.carcorder.Utils.ConfirmCallback;
import com.bravivex.carcorder.Utils.MediaUtils;
import com.bravivex.carcorder.bean.LoginBean;
import com.bravivex.carcorder.bean.UserInfoBean;
import com.bravivex.carcorder.http.HttpRequest;
import com.bravivex.carcorder.http.helper.LogHelper;
import com.bravivex.carcorder.http.helper.SPHelper;
import com.bravivex.carcorder.http.httpapi.bean.BaseData;
import com.bravivex.carcorder.http.httpapi.interceptor.Transformer;
import com.bravivex.carcorder.http.httpapi.observer.DataObserver;
import com.bravivex.carcorder.widget.TitledConfirmDialog;

import com.google.gson.reflect.TypeToken;
import com.google.gson.Gson;

import java.util.Iterator;
import java.util.List;

/**
 * Settings screen: password, WeChat and QQ binding, logout and firmware downgrade. The binding
 * rows are hidden, and their data is not loaded, while MediaUtils.overseas is set.
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    ImageView ivBack;//返回
    private TextView logoutView;
    private TextView phoneView;
    private TextView wechatView;
    private TextView qqView;
    private UserInfoBean userInfo;//用户基本信息
    /**
     * Parsed from auth_info only when that string is non-empty and the overseas flag is off;
     * otherwise it stays null.
     */
    private List<LoginBean.Oauth> oauthList;
    /**
     * Container for the WeChat and QQ rows, found under the id one.
     */
    private LinearLayout bindingLayout;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_settings);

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

        ivBack = (ImageView) findViewById(R.id.iv_back);
        ivBack.setOnClickListener(this);

        bindingLayout=(LinearLayout)findViewById(R.id.one);

        logoutView = (TextView) findViewById(R.id.logout);
        logoutView.setOnClickListener(this);

        findViewById(R.id.reset_pwd).setOnClickListener(this);

        phoneView = (TextView) findViewById(R.id.phone);
        // When the parse gives no object, this check skips the phone row, which keeps its layout
        // text.
        if(userInfo!=null){
            // An empty phone shows the name instead. Otherwise the first three characters, four
            // asterisks and everything from index 7 on are shown, so 13812345678 becomes
            // 138****5678.
            phoneView.setText(userInfo.getPhone().equals("")?userInfo.getName():(userInfo.getPhone().substring(0,3)+"****"+userInfo.getPhone().substring(7,userInfo.getPhone().length())));
        }
        wechatView = (TextView) findViewById(R.id.wechat);
        qqView = (TextView) findViewById(R.id.qq);
        //固件降级
        findViewById(R.id.firmware_down).setOnClickListener(this);

        // The logout row is hidden only when both the token and the zone id are empty; if either
        // one is set it stays visible.
        if(BaseApplication.getLoginToken().equals("") && BaseApplication.getZoneId().equals("")) logoutView.setVisibility(View.GONE);
        wechatView.setOnClickListener(this);
        qqView.setOnClickListener(this);

        if(MediaUtils.overseas) {
            bindingLayout.setVisibility(View.GONE);
        }else{
            bindingLayout.setVisibility(View.VISIBLE);

            String auth_info=SPHelper.get("auth_info", "");
            if(!auth_info.equals("")) {
                oauthList = new Gson().<List<LoginBean.Oauth>>fromJson(auth_info, new TypeToken<List<LoginBean.Oauth>>() {
                }.getType());
            }

            // Both rows start with the unbound label and are overwritten entry by entry: an oauth
            // value of mqq sets the QQ nickname and mwx sets the WeChat one. Other values are
            // skipped, and a later entry of the same kind replaces an earlier one.
            wechatView.setText(getResources().getString(R.string.unbound));
            qqView.setText(getResources().getString(R.string.unbound));

            if(oauthList!=null) {
                for(LoginBean.Oauth oauth:oauthList){

                    if(oauth.getOauth().equals("mqq")){
                        qqView.setText(oauth.getNickname());
                    }else if(oauth.getOauth().equals("mwx")){
                        wechatView.setText(oauth.getNickname());
                    }

                }
            }

        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-read on each resume, so the reset_pwd branch sees user_info as last saved rather than
        // as it was in onCreate.
        userInfo = new Gson().fromJson(SPHelper.get("user_info", ""), UserInfoBean.class);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.logout:
                // In the overseas variant logout waits for confirmation. Otherwise it clears at
                // once. Both paths clear the same five values: token, user id, zone id, user_info
                // and auth_info.
                if(MediaUtils.overseas) {
                    ActivityResultHelper.requestConfirm(SettingActivity.this, new ConfirmCallback() {
                        @Override
                        public void onConfirm() {
                            BaseApplication.setLoginToken("");
                            BaseApplication.setUserId("");
                            BaseApplication.setZoneId("");
                            SPHelper.put("user_info", "");
                            SPHelper.put("auth_info", "");
                            finish();
                        }
                    });
                }else{
                    BaseApplication.setLoginToken("");
                    BaseApplication.setUserId("");
                    BaseApplication.setZoneId("");
                    SPHelper.put("user_info", "");
                    SPHelper.put("auth_info", "");
                    finish();
                }
                break;
            case R.id.reset_pwd:
                // With no token the login screen opens and return leaves onClick. Otherwise
                // regzcid picks the target: 0 opens SetPwdActivity and any other value opens
                // RetrievePwdActivity.
                if(BaseApplication.getLoginToken().equals("")) {
                    CodeLoginActivity.launchLogin(SettingActivity.this);
                    return;
                }

                if(userInfo.getRegzcid()==0){//未设置密码去设置
                    startActivity(new Intent(this, SetPwdActivity.class));
                }else{
                    startActivity(new Intent(this, RetrievePwdActivity.class));
                }
                break;
            //固件降级
            case R.id.firmware_down:

                 // Downgrade is offered only when both device_version and device_code are cached;
                 // if either is empty a toast is shown instead of opening FirmwareDownActivity.
                 String device_version = SPHelper.get("device_version", "");
                 String device_code = SPHelper.get("device_code", "");
                 if(device_version.equals("") || device_code.equals("")) {
                     showToast(getResources().getString(R.string.frimare_down_msg_1));
                 }else {
                     startActivity(new Intent(this, FirmwareDownActivity.class));
                 }
                break;
            case R.id.wechat:
                if(BaseApplication.getLoginToken().equals("")) {
                    CodeLoginActivity.launchLogin(SettingActivity.this);
                    return;
                }
                //已绑定解绑
                if(!wechatView.getText().toString().equals(getResources().getString(R.string.unbound))){
                    // The dialog is shown before it is configured and cannot be cancelled. This
                    // code dismisses it only in onSuccess, so after an error it stays open.
                    TitledConfirmDialog dialog=new TitledConfirmDialog(this, R.style.confirm_dialog);
                    dialog.show();
                    dialog.setCancelable(false);
                    dialog.setContent("是否确认解绑？");
                    dialog.setConfirmClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The account to remove is named by name=mwx in the query string,
                            // alongside the token and uid read when confirm is tapped.
                            String url = "/index.php?appid=APP_ID&appsecret=APP_SECRET&s=member&c=account&m=oauth_delete&name=mwx&api_auth_code="+BaseApplication.getLoginToken()+"&api_auth_uid="+BaseApplication.getUid();
                            HttpRequest.createApi()
                                    .unbind(url)
                                    .compose(Transformer.switchSchedulers())
                                    .subscribe(new DataObserver<BaseData>() {
                                        @Override
                                        protected void onError(int code, String message) {
                                            showToast(message);

                                        }

                                        @Override
                                        protected void onSuccess(BaseData bean) {
                                            LogHelper.error("BaseData:" + new Gson().toJson(bean));

                                            // An Iterator is used so that matching entries can be
                                            // removed during the loop. Every mwx entry is dropped,
                                            // and the shortened list is saved as auth_info, so a
                                            // later onCreate shows the row as unbound.
                                            for(Iterator<LoginBean.Oauth> it = oauthList.iterator(); it.hasNext();){
                                                LoginBean.Oauth item = it.next();
                                                if(item.getOauth().equals("mwx")){
                                                    it.remove();
                                                }
                                            }
                                            SPHelper.put("auth_info", new Gson().toJson(oauthList));

                                            wechatView.setText(getResources().getString(R.string.unbound));
                                            dialog.dismiss();
                                        }
                                    });
                        }
                    });
                }else{
                    showToast("暂无绑定信息");
                }
                break;
            case R.id.qq:
                if(BaseApplication.getLoginToken().equals("")) {
                    CodeLoginActivity.launchLogin(SettingActivity.this);
                    return;
                }

                // Same flow as the WeChat row, with mqq in place of mwx for the request name, the
                // list filter and the label reset.
                if(!qqView.getText().toString().equals(getResources().getString(R.string.unbound))){
                    TitledConfirmDialog dialog=new TitledConfirmDialog(this, R.style.confirm_dialog);
                    dialog.show();
                    dialog.setCancelable(false);
                    dialog.setContent("是否确认解绑？");
                    dialog.setConfirmClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            String url = "/index.php?appid=APP_ID&appsecret=APP_SECRET&s=member&c=account&m=oauth_delete&name=mqq&api_auth_code="+BaseApplication.getLoginToken()+"&api_auth_uid="+BaseApplication.getUid();
                            HttpRequest.createApi()
                                    .unbind(url)
                                    .compose(Transformer.switchSchedulers())
                                    .subscribe(new DataObserver<BaseData>() {
                                        @Override
                                        protected void onError(int code, String message) {
                                            showToast(message);

                                        }

                                        @Override
                                        protected void onSuccess(BaseData bean) {
                                            LogHelper.error("BaseData:" + new Gson().toJson(bean));

                                            for(Iterator<LoginBean.Oauth> it = oauthList.iterator(); it.hasNext();){
                                                LoginBean.Oauth item = it.next();
                                                if(item.getOauth().equals("mqq")){
                                                    it.remove();
                                                }
                                            }
                                            SPHelper.put("auth_info", new Gson().toJson(oauthList));

                                            qqView.setText(getResources().getString(R.string.unbound));
                                            dialog.dismiss();
                                        }
                                    });
                        }
                    });
                }else{
                    showToast("暂无绑定信息");
                }
                break;
        }
    }
}
