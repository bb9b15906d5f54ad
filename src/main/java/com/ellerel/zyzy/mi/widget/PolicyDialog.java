/*
 * Builds a privacy agreement dialog in code, with a close button, a WebView showing the agreement
 * and a row of disagree and agree buttons. It cannot be closed by the back key or an outside
 * touch. Every button only reports to CheckAgreementCallback, which must dismiss the dialog. After
 * construction, setConfig loads the agreement page and chooses whether the agree button is shown.
 * Close and disagree report onFailure with different codes, and agree reports onAgreed.
 */
package com.ellerel.zyzy.mi.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lorriria.driverlibrary.util.LogUtil;

/**
 * 隐私协议弹窗：关闭、协议网页、不同意、同意。
 * 弹窗不会自己关闭，由回调负责关闭。
 */
public class PolicyDialog extends Dialog {

    private final String TAG = "zyzy_PolicyDialog";
    /**
     * May be null. Button clicks then only log.
     */
    private final CheckAgreementCallback mCallback;
    /**
     * Kept as fields so setConfig can load a page and toggle the agree button after construction.
     */
    private WebView mWebView;
    private Button mAgreeBtn;

    public PolicyDialog(Activity activity, CheckAgreementCallback callback) {
        super(activity);
        mCallback = callback;
        // Must run before setContentView, because window features cannot be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // With back-key and outside-touch dismissal off, only the callback can close the dialog.
        setCancelable(false);
        setCanceledOnTouchOutside(false);

        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(Color.WHITE);

        Button closeBtn = new Button(activity);
        closeBtn.setText("关闭");
        LinearLayout.LayoutParams closeParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // END aligns the close button to the trailing edge, right in left-to-right layouts.
        closeParams.gravity = Gravity.END;
        root.addView(closeBtn, closeParams);

        mWebView = new WebView(activity);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.setWebViewClient(new WebViewClient());
        // A height of 0 with weight 1 lets the WebView take all the height between the close
        // button and the button row.
        root.addView(mWebView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));

        LinearLayout btnLayout = new LinearLayout(activity);
        btnLayout.setOrientation(LinearLayout.HORIZONTAL);
        Button disagreeBtn = new Button(activity);
        disagreeBtn.setText("不同意");
        btnLayout.addView(disagreeBtn, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        mAgreeBtn = new Button(activity);
        mAgreeBtn.setText("同意");
        btnLayout.addView(mAgreeBtn, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
        root.addView(btnLayout, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        setContentView(root);

        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        if (getWindow() != null) {
            // For example, a 1080 x 2340 screen gives a 972 x 1872 window.
            getWindow().setLayout((int) (dm.widthPixels * 0.9f), (int) (dm.heightPixels * 0.8f));
        }

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i(TAG, "点击关闭");
                if (mCallback != null) {
                    // Code 2 with "CODE_CLOSE" separates closing from disagreeing, which reports
                    // code 1.
                    mCallback.onFailure(2, "CODE_CLOSE");
                }
            }
        });
        disagreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i(TAG, "点击不同意");
                if (mCallback != null) {
                    // Code 1 with "CODE_CANCEL" marks an explicit refusal.
                    mCallback.onFailure(1, "CODE_CANCEL");
                }
            }
        });
        mAgreeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i(TAG, "点击同意");
                if (mCallback != null) {
                    mCallback.onAgreed();
                }
            }
        });
    }

    /**
     * 加载协议网页，showAgreeBtn 为 true 时才显示同意按钮
     */
    public void setConfig(String agreementUrl, boolean showAgreeBtn) {
        LogUtil.i(TAG, "加载协议：" + agreementUrl);
        // A null URL leaves the current page unchanged.
        if (agreementUrl != null) {
            mWebView.loadUrl(agreementUrl);
        }
        // GONE removes the agree button from the layout. Disagree, as the only weighted child
        // left, then fills the whole row.
        mAgreeBtn.setVisibility(showAgreeBtn ? View.VISIBLE : View.GONE);
    }

    public interface CheckAgreementCallback {
        void onAgreed();

        void onFailure(int errCode, String errReason);
    }
}
