/*
 * Drives the loading screen and the debug console. setLoadingView must supply the progress bar and
 * text views before showProgress or showTips, which write to them directly. The console button
 * opens a full-screen dialog showing ConsoleLogUtil's collected lines, with buttons to clear them
 * or close.
 */
package com.lorriria.driverlibrary.view;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lorriria.driverlibrary.util.ConsoleLogUtil;
import com.pelvevik.pyy.mododriverlibrary.R;

/**
 * 加载界面（进度、提示、Logo）和调试控制台。
 */
public class MainView {

    private final Activity activity;
    private ProgressBar progressBar;
    private TextView progressTv;
    private TextView tipsTv;

    public MainView(Activity activity) {
        this.activity = activity;
    }

    public void setLoadingView(ProgressBar progressBar, TextView progressTv, TextView tipsTv) {
        this.progressBar = progressBar;
        this.progressTv = progressTv;
        this.tipsTv = tipsTv;
    }

    /**
     * 显示版本号，按钮打开控制台。
     */
    public void setDebugView(TextView versionTv, Button consoleBtn, String version) {
        versionTv.setText("v" + version);
        consoleBtn.setOnClickListener(v -> showConsole());
    }

    /**
     * 把 Logo 放进布局；刘海屏时布局下移，避开刘海。
     */
    public void setLogoView(RelativeLayout logoLayout, ImageView logo, boolean hasNotchScreen) {
        // A null logo leaves the layout unchanged; index 0 puts the logo first among the children,
        // so it draws beneath them.
        if (logo != null) {
            logoLayout.addView(logo, 0);
        }
        if (hasNotchScreen) {
            // 32 dp in pixels: at density 3.0 the top padding grows by 96 pixels, added to the
            // existing padding, so a second call shifts again.
            int notch = (int) (32 * activity.getResources().getDisplayMetrics().density);
            logoLayout.setPadding(logoLayout.getPaddingLeft(), logoLayout.getPaddingTop() + notch,
                    logoLayout.getPaddingRight(), logoLayout.getPaddingBottom());
        }
    }

    public void showProgress(int progress, String tips) {
        progressBar.setProgress(progress);
        progressTv.setText(progress + "%");
        showTips(tips);
    }

    public void showTips(String tips) {
        tipsTv.setText(tips);
    }

    public void closeLoading(View loadingView) {
        if (loadingView != null) {
            loadingView.setVisibility(View.GONE);
        }
    }

    private void showConsole() {
        Dialog console = new Dialog(activity, android.R.style.Theme_Light_NoTitleBar_Fullscreen);
        console.setContentView(R.layout.activity_console);
        TextView consoleTv = console.findViewById(R.id.console_tv);
        // The text is a snapshot taken when the dialog opens; lines logged later appear only after
        // reopening.
        consoleTv.setText(ConsoleLogUtil.getLogs());
        console.findViewById(R.id.clear_btn).setOnClickListener(v -> {
            // Empties the shared log itself, not just this view.
            ConsoleLogUtil.clear();
            consoleTv.setText("");
        });
        console.findViewById(R.id.close_btn).setOnClickListener(v -> console.dismiss());
        console.show();
    }
}
