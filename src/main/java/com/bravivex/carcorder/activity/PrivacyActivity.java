/*
 * Reads two intent extras and falls back to the fixed policy page when the url extra is absent. It
 * then sets the title and loads the page into a WebView.
 */
package com.bravivex.carcorder.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bravivex.carcorder.R;

/**
 * Web page screen. Extras "url" and "name" give the page and the title; without them it shows the
 * privacy policy.
 */
public class PrivacyActivity extends BaseActivity {
    private static final String PRIVACY_URL = "https://service.example//index.php?s=member&c=api&m=privacy";

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy);

        String url = getIntent().getStringExtra("url");
        String name = getIntent().getStringExtra("name");
        // Only a missing url triggers the fallback: a name sent without a url is replaced, and a
        // url sent without a name leaves an empty title.
        if (url == null) {
            url = PRIVACY_URL;
            name = getResources().getString(R.string.privacy_policy_title);
        }
        ((TextView) findViewById(R.id.title)).setText(name);
        // The back arrow closes the screen rather than going back in the page history.
        findViewById(R.id.iv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        WebView webView = (WebView) findViewById(R.id.web_view);
        // Links open inside the screen rather than in a browser.
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl(url);
    }
}
