/*
 * Displays the url extra in a WebView under a toolbar titled from the title extra. The view stays
 * invisible behind a progress indicator until a page finishes loading, then is shown and the
 * progress dismissed. Back steps through the page history before leaving the activity.
 */
package com.quatevik.bilhetesconsultas;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quatevik.bilhetesconsultas.utils.Utils;

public class WebActivity extends BaseActivity {
    private WebView mWebView;

    /**
     * Static accessor that lets the inner client reach the outer activity's view.
     */
    static WebView getWebView(WebActivity wa) {
        return wa.mWebView;
    }

    private class MyAppWebViewClient extends WebViewClient {

        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            getWebView(WebActivity.this).setVisibility(View.VISIBLE);
            // onPageFinished fires for each page load, including later link clicks, so showing the
            // view and dismissing progress repeat each time; the dismissal waits 100 ms after the
            // view is made visible.
            getWebView(WebActivity.this).postDelayed(new Runnable() {
                @Override
                public void run() {
                    Utils.dismissProgress();
                }
            }, 100);
        }
    }

    @Override
    public void onBackPressed() {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web);

        setUpToolbar(true);

        Intent intent = getIntent();
        String title = intent.getStringExtra("title");
        setTitle(title);

        mWebView = findViewById(R.id.activity_main_webview);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        utils.launchProgress(null, "Carregando...");
        // Hidden until onPageFinished reveals it, so a partly loaded page is not shown under the
        // progress indicator.
        mWebView.setVisibility(View.INVISIBLE);

        // The wide viewport together with overview mode scales pages laid out for a desktop width
        // down to the screen width.
        mWebView.getSettings().setLoadWithOverviewMode(true);
        mWebView.getSettings().setUseWideViewPort(true);

        mWebView.loadUrl(intent.getStringExtra("url"));

        mWebView.setWebViewClient(new MyAppWebViewClient());
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
        }
        return super.onOptionsItemSelected(item);
    }
}
