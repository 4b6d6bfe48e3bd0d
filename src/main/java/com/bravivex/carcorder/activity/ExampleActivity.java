/*
 * Prompts the user to join a device's Wi-Fi network, then checks which network they joined. The
 * connect button opens the system Wi-Fi settings and raises waitingForWifi. The next onResume
 * consumes that flag, shows a progress dialog and starts a worker thread. The worker reads the
 * current SSID into ssid and either sends message 1 to handler, which passes ssid to
 * V536CarcorderActivity.checkDeviceAndLaunch on the main thread, or opens ConnectFaileActivity.
 * The dialog is then dismissed through handler.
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
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bravivex.carcorder.R;

public class ExampleActivity extends Activity implements View.OnClickListener {

    private ImageView closeButton;
    private TextView connectWifiButton;
    /**
     * Raised only by the connect button and cleared by the next onResume, so the SSID check runs
     * once per trip to the Wi-Fi settings, not on every resume.
     */
    private boolean waitingForWifi = false;
    private ProgressDialog progressDialog;
    /**
     * Written by the worker thread before it sends message 1, and read by handler on the main
     * thread when that message arrives.
     */
    private String ssid ;

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.close) {
            finish();
        } else if (id == R.id.connect_wifi) {
            startActivity(new Intent(Settings.ACTION_WIFI_SETTINGS));
            waitingForWifi = true;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_example);
        Window window = getWindow();
        // 取消半透明状态栏
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        // 允许绘制系统栏背景
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        // 改变状态栏的颜色
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.setStatusBarColor(getResources().getColor(R.color.white));
        }
        // 设置状态栏字体颜色为黑色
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
        Log.e("V536","ExampleActivity onResume");
        super.onResume();
        if (waitingForWifi) {
            waitingForWifi = false;
            progressDialog = new ProgressDialog(ExampleActivity.this);
            progressDialog.setMessage(getResources().getString(R.string.conne));
            // Not cancelable: the dialog stays up until the worker thread posts its dismiss.
            progressDialog.setCancelable(false);
            progressDialog.setIcon(R.mipmap.ic_launcher);
            progressDialog.show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Waits 1.5 seconds on the worker thread before reading the connection,
                        // which keeps the main thread free while the dialog is showing.
                        Thread.sleep(1500);

                        ssid = getCurrentSsid();
                        // getSSID returns a UTF-8 network name wrapped in double quotes, so each
                        // prefix starts with an escaped quote; a network named MB-01 is reported
                        // with quotes around it and matches the first test.
                        if(ssid.startsWith("\"MB-")||
                                ssid.startsWith("\"V536_")||
                                ssid.startsWith("\"v831-")||
                                ssid.startsWith("\"AiDash-")||
                                ssid.startsWith("\"Nembus-")){
                            Log.e("V536","current wifi ssid is start with AiDash-");
                            // Handing off to handler moves the launch onto the main thread, where
                            // handleMessage reads ssid.
                            handler.sendEmptyMessage(1);
                        }else{
                            startActivity(new Intent(ExampleActivity.this,ConnectFaileActivity.class));
                            Log.e("V536","current wifi ssid is not start with AiDash-");
                        }
                        // Posted through handler because the dialog belongs to the main thread;
                        // nulling the field lets a later resume create a fresh dialog.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                progressDialog.dismiss();
                                progressDialog = null;
                            }
                        });
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }
    
    /**
     * Asks WifiManager for the current connection and returns its SSID as reported, quotes
     * included; both the info and the SSID are logged.
     */
    private String getCurrentSsid(){
        WifiManager wifiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifiManager.getConnectionInfo();
        Log.e("V536", "current wifi info: " + info.toString());
        Log.e("V536", "current wifi ssid: " + info.getSSID());
        return info.getSSID();
    }

    /**
     * Created during construction on the main thread, so the no-argument constructor binds it to
     * the main looper and handleMessage runs there; only what == 1 is acted on.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            if(msg.what == 1){
                V536CarcorderActivity.checkDeviceAndLaunch(ExampleActivity.this,ssid);
            }
        }
    };
}
