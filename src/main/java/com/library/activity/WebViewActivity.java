/*
 * Takes the url from the extra that startActivityOpenUrl sets and loads it in the layout's
 * WebView. The first listener given to the title bar closes the screen.
 */
package com.library.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.android.common.ui.view.CMTitleBar;
import com.belvenex.manager.client.R;

/**
 * Shows one web page under a title bar whose back closes the screen.
 */
public class WebViewActivity extends Activity {

    private static final String EXTRA_URL = "EXTRA_URL";

    public static void startActivityOpenUrl(Context context, String url) {
        Intent intent = new Intent(context, WebViewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        CMTitleBar titleBar = (CMTitleBar) findViewById(R.id.cm_title_bar_id);
        titleBar.setOnclick(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // finish returns to whichever screen started this one.
                finish();
            }
        }, null);

        WebView webView = (WebView) findViewById(R.id.web_view);
        // Links open inside this screen rather than in another browser.
        webView.setWebViewClient(new WebViewClient());
        // The url is read only here, once, so callers must pass it through startActivityOpenUrl.
        webView.loadUrl(getIntent().getStringExtra(EXTRA_URL));
    }
}
