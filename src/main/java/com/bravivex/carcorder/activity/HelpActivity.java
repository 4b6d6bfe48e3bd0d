/*
 * A fixed screen: the layout supplies the help text, and the back arrow closes the screen.
 */
package com.bravivex.carcorder.activity;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.Nullable;

import com.bravivex.carcorder.R;

/**
 * 帮助与支持: the help text under the title bar.
 */
public class HelpActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help);
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish returns to the screen that opened it.
                finish();
            }
        });
    }
}
