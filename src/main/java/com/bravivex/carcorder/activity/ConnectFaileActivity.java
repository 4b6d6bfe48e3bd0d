/*
 * A plain Activity that shows a fixed layout and offers one way out.
 */
package com.bravivex.carcorder.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.bravivex.carcorder.R;

/**
 * Connect-failed screen, shown when the joined Wi-Fi is not a camera's. Its message asks the user
 * to join the camera's Wi-Fi; the retry button (like the back key) returns to the connect screen,
 * where the Wi-Fi can be chosen again.
 */
public class ConnectFaileActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_connect_faile);
        findViewById(R.id.retry).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Nothing else is launched, so finish returns to the screen that started this one.
                finish();
            }
        });
    }
}
