/*
 * Resets a forgotten password in two server round trips: the send-code button checks the phone
 * number and requests an SMS code, then the commit button posts the phone, the new password, its
 * confirmation and the received code together. Both requests go through
 * Transformer.switchSchedulers and a DataObserver, which sends the reply to onSuccess or onError.
 * Each of those branches hides the loading dialog opened before the call. phoneText is set only
 * when a code is requested, while commit reads every field again from the views, so editing the
 * phone after requesting a code changes what is submitted.
 */
package com.bravivex.carcorder.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bravivex.carcorder.BaseApplication;
import com.bravivex.carcorder.R;
import com.bravivex.carcorder.Utils.MediaUtils;
import com.bravivex.carcorder.Utils.ToastUtils;
import com.bravivex.carcorder.Utils.VerifyCodeTimer;
import com.bravivex.carcorder.http.HttpRequest;
import com.bravivex.carcorder.http.helper.LogHelper;
import com.bravivex.carcorder.http.httpapi.bean.BaseData;
import com.bravivex.carcorder.http.httpapi.interceptor.Transformer;
import com.bravivex.carcorder.http.httpapi.observer.DataObserver;
import com.bravivex.carcorder.widget.PasswordEditText;

import com.google.gson.Gson;

import java.util.LinkedHashMap;

public class RetrievePwdActivity extends BaseActivity implements View.OnClickListener {
    private EditText editRegisterCode;
    private ImageView ivBack;
    private TextView sendCodeView;
    private EditText phoneEdit;
    private PasswordEditText pwdEdit;
    private PasswordEditText confirmPwdEdit;
    /**
     * Trimmed phone number captured when a code is requested; the commit branch does not read it.
     */
    private String phoneText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_retrieve_pwd);

        // Clearing the translucent-status flag and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS are
        // both needed for setStatusBarColor to take effect; the light-status-bar flag then draws
        // dark icons so they stay visible on the white bar.
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            window.setStatusBarColor(getResources().getColor(R.color.white));
        }
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            getWindow().getDecorView().setSystemUiVisibility( View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }

        initViews();
        initData();
    }

    private void initData() {

    }

    private void initViews() {
        ivBack = (ImageView) findViewById(R.id.iv_back);
        phoneEdit = (EditText) findViewById(R.id.edit_phone);
        editRegisterCode = (EditText) findViewById(R.id.edit_register_code);
        pwdEdit = (PasswordEditText) findViewById(R.id.edit_pwd);
        confirmPwdEdit = (PasswordEditText) findViewById(R.id.edit_pwd_confirm);
        sendCodeView = (TextView) findViewById(R.id.send_register_code);

        // The text fields are also wired to onClick, but their ids match no case in the switch, so
        // those taps fall through with no effect.
        ivBack.setOnClickListener(this);
        phoneEdit.setOnClickListener(this);
        editRegisterCode.setOnClickListener(this);
        pwdEdit.setOnClickListener(this);
        confirmPwdEdit.setOnClickListener(this);
        sendCodeView.setOnClickListener(this);
        findViewById(R.id.commit).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.send_register_code:
                phoneText=phoneEdit.getText().toString().trim();
                // A request is sent only for a number that ToastUtils.isPhoneNumber accepts;
                // otherwise a toast asks for a valid number and no loading dialog is shown.
                if(ToastUtils.isPhoneNumber(phoneText)) {
                    showDefaultLoading();
                    //找回密码发送验证码
                    String code = "111";
                    String url = "https://api.example//index.php?appid=APP_ID&appsecret=APP_SECRET&s=member&c=api&m=find_code&value=" + phoneEdit.getText().toString().trim() + "&code=" + code;
                    HttpRequest.createApi()
                            .get_sms_code(url)
                            .compose(Transformer.switchSchedulers())
                            .subscribe(new DataObserver<BaseData>() {
                                @Override
                                protected void onError(int code, String message) {
                                    showToast(message);
                                    hideLoading();
                                }

                                @Override
                                protected void onSuccess(BaseData bean) {
                                    LogHelper.error("LoginBean:" + new Gson().toJson(bean));
                                    showToast(bean.getMsg());
                                    // The countdown starts only after the request succeeds, with
                                    // 60000 ms total and 1000 ms ticks, so sendCodeView goes
                                    // through 60 ticks; on error the button is left as it was.
                                    new VerifyCodeTimer(sendCodeView,60000L,1000L).start();
                                    hideLoading();
                                }
                            });
                }else{
                    MediaUtils.showToast(RetrievePwdActivity.this, "请输入正确的手机号码");
                }
                break;
            case R.id.commit:
                //进行密码找回
                showDefaultLoading();
                // The token and user id are read at tap time and go in the query string, while the
                // form values go in params; the LinkedHashMap keeps the fields in insertion order.
                String find_url = "/index.php?appid=APP_ID&appsecret=APP_SECRET&api_auth_code=" + BaseApplication.getLoginToken() + "&api_auth_uid=" + BaseApplication.getUid() + "&s=member&c=login&m=find";
                LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                params.put("is_ajax", "1");
                params.put("is_protocol", "1");
                // No empty-field or match check runs before sending; each field is sent as typed
                // after trimming.
                params.put("data[value]" , phoneEdit.getText().toString().trim());
                params.put("data[password]" , pwdEdit.getText().toString().trim());
                params.put("data[password2]" , confirmPwdEdit.getText().toString().trim());
                params.put("data[code]" , editRegisterCode.getText().toString().trim());
                HttpRequest.createApi()
                        .find(find_url,params)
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
                                // The server's message is shown before finish(), and a toast stays
                                // on screen after the activity closes, so the user still sees it.
                                showToast(bean.getMsg());
                                hideLoading();
                                finish();
                            }
                        });
                break;
            case R.id.iv_back:
                finish();
                break;
        }

    }

}
