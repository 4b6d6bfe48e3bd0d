/*
 * Edits the user's display name: onCreate fills the box from the cached user_info, and tapping the
 * more view posts the trimmed text. On success the data the server returns replaces user_info as a
 * whole, and result code 101 is set before finishing. A caller started for a result therefore
 * receives 101 only after a successful save, and the back icon finishes without setting a result.
 */
package com.bravivex.carcorder.activity;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bravivex.carcorder.BaseApplication;
import com.bravivex.carcorder.R;
import com.bravivex.carcorder.bean.AvatarBean;
import com.bravivex.carcorder.bean.UserInfoBean;
import com.bravivex.carcorder.http.HttpRequest;
import com.bravivex.carcorder.http.helper.LogHelper;
import com.bravivex.carcorder.http.helper.SPHelper;
import com.bravivex.carcorder.http.httpapi.interceptor.Transformer;
import com.bravivex.carcorder.http.httpapi.observer.DataObserver;
import com.bravivex.carcorder.widget.ClearEditText;

import com.google.gson.Gson;

import java.util.LinkedHashMap;

public class UpdateUserNameActivity extends BaseActivity implements View.OnClickListener {

    private ClearEditText nameEdit;
    private TextView moreView;
    private ImageView backView;
    /**
     * Used only to prefill the name; it is not written back, because success stores the server's
     * data instead.
     */
    private UserInfoBean userInfo;//用户基本信息

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_updateusername);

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

        nameEdit = (ClearEditText) findViewById(R.id.name);
        moreView = (TextView) findViewById(R.id.more);
        backView = (ImageView) findViewById(R.id.iv_back);

        backView.setOnClickListener(this);
        moreView.setOnClickListener(this);

        // userInfo must have parsed to a non-null object by here, so this screen relies on
        // user_info already being cached.
        nameEdit.setText(userInfo.getName());

    }
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.more:

                showDefaultLoading();
                String url = "/index.php?appid=APP_ID&appsecret=APP_SECRET&api_auth_code=" + BaseApplication.getLoginToken() + "&api_auth_uid=" + BaseApplication.getUid() + "&s=member&c=account&m=index";
                LinkedHashMap<String, Object> params = new LinkedHashMap<>();
                // The name is the only form field; an empty box is sent as an empty string after
                // trimming.
                params.put("data[name]" , nameEdit.getText().toString().trim());
                HttpRequest.createApi()
                        .updateusername(url,params)
                        .compose(Transformer.switchSchedulers())
                        .subscribe(new DataObserver<AvatarBean>() {
                            @Override
                            protected void onError(int code, String message) {
                                showToast(message);
                                hideLoading();
                            }

                            @Override
                            protected void onSuccess(AvatarBean bean) {
                                LogHelper.error("BaseData:" + new Gson().toJson(bean));
                                hideLoading();
                                // Storing bean.getData() replaces every cached user field with
                                // what the server returned, not only the name.
                                SPHelper.put("user_info", new Gson().toJson(bean.getData()));
                                // Set before finish() so the result is delivered. 101 is the only
                                // code this screen sets; leaving by the back icon keeps the
                                // default cancelled result.
                                setResult(101);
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
