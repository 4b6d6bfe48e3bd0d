/*
 * Inflates activity_mysetting as the whole screen when the activity is created, and holds no
 * state, listeners or other logic.
 */
package com.bravivex.carcorder.activity;

import android.app.Activity;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.bravivex.carcorder.R;

public class MySettingActivity extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mysetting);
    }

}
