/*
 * Opens this app's details page in an app store, limited to one store package, then closes itself
 * at once.
 */
package com.ellerel.zyzy.mi;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.lorriria.driverlibrary.util.LogUtil;
import com.lorriria.driverlibrary.util.ToastUtil;

/**
 * 跳转到小米应用商店的本应用详情页去评分
 */
public class ScoreActivity extends Activity {

    private static final String TAG = "zyzy_ScoreActivity";

    /**
     * Starts without a result. The activity shows no screen of its own.
     */
    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, ScoreActivity.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // The market URI is built from this app's package name, so the store shows this app's
            // page.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + getPackageName()));
            // Limiting the intent to one package means it fails with ActivityNotFoundException
            // when that store is missing, instead of showing a chooser.
            intent.setPackage("com.xiaomi.market");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            LogUtil.e(TAG, "打开应用商店失败：" + e.getMessage());
            ToastUtil.showMsg(this, "未安装应用商店");
        }
        // Runs on both the success and failure paths, so this activity never stays on screen.
        finish();
    }
}
