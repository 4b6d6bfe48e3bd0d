/*
 * Shows the recorder connect screen, and when its connect view is tapped it puts up a progress
 * dialog the user cannot cancel, waits 1.5 seconds on a worker thread, opens ExampleActivity and
 * then closes the dialog. The worker thread never touches the dialog itself. It sends a message to
 * the handler, which dismisses the dialog on the thread that created the fragment. The click sets
 * progressDialog and the handler's dismiss resets it to null. getCurrentSsid reads the SSID of the
 * Wi-Fi network the device is on.
 */
package com.bravivex.carcorder.fragment;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bravivex.carcorder.R;
import com.bravivex.carcorder.activity.ExampleActivity;

/**
 * @description : 行车记录仪连接页
 */
public class CameraConnectFragment extends Fragment {
	
    private Context context;
    private TextView connectButton;
    private String ssid;
    private ProgressDialog progressDialog;
    private int waitCount = 0;
    /**
     * Built with the no-argument constructor, so it is bound to the looper of the thread that
     * creates the fragment. Its messages therefore run on that thread, which lets the worker
     * thread close the dialog without touching the view.
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(@NonNull Message msg) {
            super.handleMessage(msg);
            // Only this code is handled. After dismissing, the handler clears the field so the
            // next click builds a new dialog.
            if (msg.what == 0x065) {// 关闭连接进度框
                progressDialog.dismiss();
                progressDialog = null;
            }
        }
    };

    private void findView(View view) {
        connectButton=view.findViewById(R.id.connect_imager);
        connectButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //连接记录仪
                progressDialog = new ProgressDialog(context);
                progressDialog.setMessage(context.getResources().getString(R.string.conne));
                progressDialog.setCancelable(false);
                progressDialog.setIcon(R.mipmap.ic_launcher);
                progressDialog.show();
                // The wait runs off the UI thread so the dialog stays responsive. Only the empty
                // message crosses back to the handler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Holds the dialog on screen for 1.5 s before the activity opens.
                            Thread.sleep(1500);
                            startActivity(new Intent(getContext(), ExampleActivity.class));
                            // Sent only after startActivity returns; if anything above throws, the
                            // exception is printed and no dismiss message is sent.
                            handler.sendEmptyMessage(0x065);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }).start();
            }
        });
    }

    /**
     * 得到当前的SSID
     */
    private String getCurrentSsid() {
        String ssid;
        // Gets the WifiInfo for the current connection from WifiManager, logs it and returns its
        // SSID string as WifiInfo reports it.
        WifiManager wm = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        WifiInfo wi = wm.getConnectionInfo();
        Log.e("V536", "current wifi info: " + wi.toString());
        Log.e("V536", "current wifi ssid: " + wi.getSSID());
        ssid = wi.getSSID();
        return ssid;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.v536_fragment_camera, container, false);
        findView(view);
        // context is assigned after findView, but the click listener reads the field only when
        // tapped, so it is set by then.
        context = getContext();
        return view;
    }
}
