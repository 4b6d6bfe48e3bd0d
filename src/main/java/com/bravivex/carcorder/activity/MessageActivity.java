/*
 * Fixed layout with a back arrow that closes the screen; no data is loaded or refreshed.
 */
package com.bravivex.carcorder.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.bravivex.carcorder.R;

/**
 * 消息中心: the backend has no message API, so the screen says that there are no messages.
 */
public class MessageActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish returns to the screen that opened it.
                finish();
            }
        });
    }
}
