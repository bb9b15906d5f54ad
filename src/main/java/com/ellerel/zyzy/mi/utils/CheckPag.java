/*
 * Static helpers that check whether a package is installed and open an app, a store page or a web
 * URL. The opening methods add FLAG_ACTIVITY_NEW_TASK so any Context works. They return false
 * instead of throwing when nothing can handle the request.
 */
package com.ellerel.zyzy.mi.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.text.TextUtils;

import com.lorriria.driverlibrary.util.LogUtil;

public class CheckPag {

    private static final String TAG = "zyzy_checkPag";

    //判断应用是否已安装
    public static boolean checkApkExist(Context context, String packageName) {
        // A null or empty name returns false without asking the package manager.
        if (TextUtils.isEmpty(packageName)) {
            return false;
        }
        try {
            // Flag 0 requests only basic package info; this call is used purely as an existence
            // check.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    //打开已安装的应用
    public static boolean openPackage(Context context, String packageName) {
        // Catches every exception, so a null package name or a launch failure returns false.
        try {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(packageName);
            // Null when the package is missing or has no launcher activity.
            if (intent == null) {
                return false;
            }
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            LogUtil.e(TAG, "打开应用失败：" + e.getMessage());
            return false;
        }
    }

    //在应用商店中打开应用详情
    public static boolean openMarket(Context context, String marketPkg, String appPkg) {
        try {
            // Builds the market URI from the target app's package and restricts it to the given
            // store package.
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPkg));
            intent.setPackage(marketPkg);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            LogUtil.e(TAG, "打开应用商店失败：" + e.getMessage());
            return false;
        }
    }

    //用浏览器打开网页
    public static boolean openChrome(Context context, String url) {
        // A null or empty URL returns false without building an intent.
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // Checks for a handler first, so a device with no browser returns false instead of
            // throwing.
            if (intent.resolveActivity(context.getPackageManager()) == null) {
                LogUtil.e(TAG, "没有可以打开网页的应用：" + url);
                return false;
            }
            context.startActivity(intent);
            return true;
        } catch (Exception e) {
            LogUtil.e(TAG, "打开网页失败：" + e.getMessage());
            return false;
        }
    }
}
