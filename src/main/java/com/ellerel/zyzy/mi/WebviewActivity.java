/*
 * Activity that shows one web page, passed as an intent extra, in a WebView with JavaScript and
 * DOM storage enabled. The back key walks back through the page history before closing.
 */
package com.ellerel.zyzy.mi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lorriria.driverlibrary.util.LogUtil;
import com.pelvevik.pyy.mododriverlibrary.R;

/**
 * 在应用内打开网页（客服页面等）
 */
public class WebviewActivity extends Activity {

    private static final String TAG = "zyzy_WebviewActivity";
    private static final String EXTRA_URL = "url";
    private WebView mWebView;

    public static void open(Context context, String url) {
        Intent intent = new Intent(context, WebviewActivity.class);
        intent.putExtra(EXTRA_URL, url);
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, or
        // startActivity throws.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modogame_webview);
        mWebView = findViewById(R.id.my_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing links
        // to a browser.
        mWebView.setWebViewClient(new WebViewClient());
        String url = getIntent().getStringExtra(EXTRA_URL);
        LogUtil.i(TAG, "打开网页：" + url);
        // A null URL leaves the WebView blank, but the activity still opens.
        if (url != null) {
            mWebView.loadUrl(url);
        }
    }

    @Override
    public void onBackPressed() {
        // Goes back one page while there is history. Back finishes the activity only on the first
        // page.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            finish();
        }
    }
}
