/*
 * Sends the user to the system Wi-Fi settings and, on return, checks whether the connected
 * network's SSID starts with one of several prefixes. onClick sets wifiSettingsOpened when it
 * opens settings. onResume consumes that flag, shows a non-cancelable progress dialog, and runs
 * the check on a worker thread after a 1.5-second wait. A matching SSID goes through the handler
 * to V536CarcorderActivity.checkDeviceAndLaunch on the main thread. Otherwise ConnectFaileActivity
 * is started, and in both branches the dialog is dismissed by a runnable posted to the handler.
 */
package com.bravivex.carcorder.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravivex.carcorder.R;

public class Example3Activity extends Activity implements View.OnClickListener {

    private ImageView closeButton;
    private TextView connectWifiButton;
    private String wifiSsid;

    /**
     * Set only when settings is opened, so the check runs on the next resume after returning, not
     * on first launch or other resumes.
     */
    private boolean wifiSettingsOpened = false;
    private ProgressDialog progressDialog;
    /**
     * Created on the main thread. Message 1 carries no payload; the SSID is read from the wifiSsid
     * field that the worker thread set.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    V536CarcorderActivity.checkDeviceAndLaunch(Example3Activity.this, wifiSsid);
                    break;
            }
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.connect_wifi:
                startActivity(new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS));
                wifiSettingsOpened = true;
                break;
            case R.id.close:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_example3);
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(getResources().getColor(R.color.white));
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        closeButton = findViewById(R.id.close);
        connectWifiButton = findViewById(R.id.connect_wifi);
        closeButton.setOnClickListener(this);
        connectWifiButton.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        Log.e("V536", "ExampleActivity onResume");
        super.onResume();
        if (wifiSettingsOpened) {
            // Cleared at once, so a later resume does not start a second check.
            wifiSettingsOpened = false;
            progressDialog = new ProgressDialog(this);
            progressDialog.setMessage(getResources().getString(R.string.conne));
            // The user cannot dismiss this dialog; the handler dismisses it on the main thread once
            // the check ends.
            progressDialog.setCancelable(false);
            progressDialog.setIcon(R.mipmap.ic_launcher);
            progressDialog.show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(1500);
                        wifiSsid = getCurrentSsid();
                        // WifiInfo.getSSID returns the name wrapped in double quotes when it
                        // decodes as UTF-8, so each prefix starts with a quote character.
                        if (wifiSsid.startsWith("\"MB-") || wifiSsid.startsWith("\"V536_") || wifiSsid.startsWith("\"v831-") || wifiSsid.startsWith("\"AiDash-") || wifiSsid.startsWith("\"Nembus-")) {
                            Log.e("V536", "current wifi ssid is start with AiDash-");
                            handler.sendEmptyMessage(1);
                        } else {
                            startActivity(new Intent(Example3Activity.this, ConnectFaileActivity.class));
                            Log.e("V536", "current wifi ssid is not start with AiDash-");
                        }
                        // Dismissing through the handler keeps the dialog on the main thread.
                        // Nulling the field afterwards lets the next check create a fresh dialog.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }
    /**
     * Reads the SSID from the current connection info and logs both the full info and the SSID.
     */
    private String getCurrentSsid() {
        WifiManager wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        Log.e("V536", "current wifi info: " + info.toString());
        Log.e("V536", "current wifi ssid: " + info.getSSID());
        return info.getSSID();
    }
}
