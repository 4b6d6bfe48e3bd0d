/*
 * Opens a full-screen window, turns on PhotoView's zoom gestures and lets Glide load the path from
 * the intent into it.
 */
package com.bravivex.carcorder.activity;

import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.bm.library.PhotoView;
import com.bumptech.glide.Glide;
import com.bravivex.carcorder.R;

/**
 * Full-screen, zoomable view of one photo. The "videaPath" extra (that spelling is the key
 * senders use) is either a device URL or a local file path; Glide loads both.
 */
public class ShowMediaPhotoActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before setContentView; requesting a window feature after content is set
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_show_media_photo);
        PhotoView photoView = (PhotoView) findViewById(R.id.photo_view);
        // enable switches on PhotoView's pinch and double-tap zoom.
        photoView.enable();
        // A missing extra gives a null model, which Glide treats as a failed load.
        Glide.with(this).load(getIntent().getStringExtra("videaPath")).into(photoView);
    }
}
