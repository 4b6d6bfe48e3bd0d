/*
 * Shows a centered dialog that asks for a Wi-Fi password for a given SSID and opens the soft
 * keyboard on each show. The caller sets the SSID and the connect listener, calls validatePassword
 * when connect is pressed, and reads the entry with getPassword. A failed validation clears the
 * field and puts the reason into the hint. The text watcher clears that hint again once the user
 * types.
 */
package com.bravivex.carcorder.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bravivex.carcorder.R;
import com.meltelin.un.tool.util.CCGlobal;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 连接wifi 密码窗口
 */
public class WifiPasswordDialog extends Dialog {
    private Context context;

    private Button cancelButton;

    private Button connectButton;

    private TextView ssidText;

    private EditText passwordEdit;

    public WifiPasswordDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
    }

    /**
     * 初始化dialog view
     */
    private void initView() {
        setContentView(R.layout.pwdinput_dialog);
        cancelButton = (Button) findViewById(R.id.cancel);
        cancelButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                WifiPasswordDialog.this.cancel();
            }
        });
        connectButton = (Button) findViewById(R.id.pwdinput_connect);
        ssidText = (TextView) findViewById(R.id.pwdinput_ssid);
        passwordEdit = (EditText) findViewById(R.id.pwdinput_pwd);
        passwordEdit.setFocusable(true);
        passwordEdit.setFocusableInTouchMode(true);
        // Focus is requested here so the keyboard opened from show() has a target.
        passwordEdit.requestFocus();
        passwordEdit.addTextChangedListener(new TextWatcher() {
            // Any edit, including the setText calls in show and validatePassword, fires this and
            // clears the hint.
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // 输入时清除提示文字
                passwordEdit.setHint("");
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}
        });

        Window window = getWindow();
        WindowManager.LayoutParams layoutParams = window.getAttributes();
        layoutParams.width = CCGlobal.WIDTH_PORTRAIT;
        window.setGravity(Gravity.CENTER);
        onWindowAttributesChanged(layoutParams);
    }

    /**
     * 获取输入密码
     * 
     * @return 输入密码
     */
    public String getPassword() {
        // Trims surrounding whitespace, while validatePassword counts the untrimmed text. For
        // example, "  abcdefgh " passes validation and is returned as "abcdefgh".
        return passwordEdit.getText().toString().trim();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initView();
    }

    @Override
    public void show() {
        // On the first show, super.show() runs onCreate, so passwordEdit exists only after this
        // call.
        super.show();
        // Clears input left from the previous show; through the watcher it also clears the hint.
        passwordEdit.setText("");
        // A new Timer is created on each show; the keyboard request runs 100 ms later on the Timer
        // thread, which then ends.
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                InputMethodManager inputMethodManager = (InputMethodManager) passwordEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                inputMethodManager.showSoftInput(passwordEdit, 0);
                timer.cancel();
            }
        }, 100);
    }

    public void setSsid(String ssid) {
        ssidText.setText(ssid);
    }

    public void setConnectOnClickListener(View.OnClickListener listener) {
        connectButton.setOnClickListener(listener);
    }

    /**
     * Empty input and input under 8 characters both clear the field, set an explanatory hint and
     * return false. For example, "abc" (3 characters) gets the too-short hint, while "abcdefgh"
     * returns true.
     */
    public boolean validatePassword() {
        String pwdStr = passwordEdit.getText().toString();
        if (pwdStr == null || "".equals(pwdStr)) {
            // 密码不能为空
            passwordEdit.setText("");
            // setHint comes after setText because the setText above fires the watcher, which would
            // otherwise wipe this hint.
            passwordEdit.setHint(context.getResources().getString(R.string.wifi_not_null));
            passwordEdit.setFocusable(true);
            return false;
        } else if (pwdStr.length() < 8) {
            // 密码最少需要8位
            passwordEdit.setText("");
            passwordEdit.setHint(context.getResources().getString(R.string.wifi_length_short));
            passwordEdit.setFocusable(true);
            return false;
        }
        return true;
    }

}
