/*
 * Builds an account-cancellation agreement dialog in code. A WebView shows the agreement page
 * above a row with two equal buttons, and the window is sized to 90% of the screen width and 80%
 * of its height. Button clicks only forward to the listener set with setAgreementListener. The
 * dialog does not close itself, so the listener must dismiss it.
 */
package com.ellerel.zyzy.mi.widget;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * 账号注销协议弹窗：协议网页、取消、确认。
 */
public class CancelAgreementDialog extends Dialog {

    /**
     * Read at click time, so the listener may be set after construction. Clicks are ignored while
     * it is null.
     */
    private AgreementListener mListener;

    public CancelAgreementDialog(Context context, String url) {
        super(context);
        // Must run before setContentView, because window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        WebView webView = new WebView(context);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setWebViewClient(new WebViewClient());
        // A height of 0 with weight 1 lets the WebView take all the space left above the button
        // row.
        root.addView(webView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout btnLayout = new LinearLayout(context);
        btnLayout.setOrientation(LinearLayout.HORIZONTAL);
        Button cancelBtn = new Button(context);
        cancelBtn.setText("取消");
        // Weight 1 with a width of 0 on both buttons splits the row into equal halves.
        btnLayout.addView(cancelBtn, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        Button confirmBtn = new Button(context);
        confirmBtn.setText("确认");
        btnLayout.addView(confirmBtn, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(btnLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);

        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        if (getWindow() != null) {
            // For example, a 1080 x 2340 screen gives a 972 x 1872 window.
            getWindow().setLayout((int) (dm.widthPixels * 0.9f), (int) (dm.heightPixels * 0.8f));
        }

        // A null URL leaves the WebView blank.
        if (url != null) {
            webView.loadUrl(url);
        }

        // Neither button dismisses the dialog.
        cancelBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onAgreementCancel(v);
                }
            }
        });
        confirmBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onAgreementcConfirm(v);
                }
            }
        });
    }

    public void setAgreementListener(AgreementListener listener) {
        mListener = listener;
    }

    public interface AgreementListener {
        void onAgreementCancel(View view);

        void onAgreementcConfirm(View view);
    }
}
