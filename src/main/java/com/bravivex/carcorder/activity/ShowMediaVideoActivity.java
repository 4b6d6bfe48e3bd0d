/*
 * Inflates the video layout and stores the path passed in the intent extra videaPath; onCreate
 * does nothing further with it.
 */
package com.bravivex.carcorder.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.bravivex.carcorder.R;
import com.bravivex.carcorder.Utils.DeviceUrls;

public class ShowMediaVideoActivity extends Activity {
    private String videoPath;
    private String mediaPath;
    private String defaultUrl = "http://" + DeviceUrls.HOST + ":8082/mnt/extsd/event/F/20200106_012541F_SOS.ts";
    private boolean autoPlay = false;
    private static final String TAG = "System";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_show_media_video);

        Intent intent=getIntent();
        if(intent!=null){
            // getStringExtra returns null when the extra is absent, so videoPath can be null after
            // this.
            videoPath=intent.getStringExtra("videaPath");
        }

    }
}
