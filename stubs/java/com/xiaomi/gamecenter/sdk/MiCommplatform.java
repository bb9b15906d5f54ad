/** Stand-in for the Xiaomi game centre SDK (sign-in and billing services cannot be had here): local sign-in, billing always unpaid, exit answered at once. */
package com.xiaomi.gamecenter.sdk;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import java.util.Random;
import java.util.UUID;

public class MiCommplatform {
    private static final String TAG = "MiCommplatform";
    private static final MiCommplatform INSTANCE = new MiCommplatform();
    // Not final: a test sets it by reflection.
    private static int payResult = -18003;

    private boolean userAgreed;

    private MiCommplatform() {
    }

    public static MiCommplatform getInstance() {
        return INSTANCE;
    }

    public void onUserAgreed(Activity activity) {
        userAgreed = true;
        Log.i(TAG, "用户已同意隐私协议");
    }

    public void miLogin(Activity activity, OnLoginProcessListener listener) {
        if (!userAgreed) {
            Log.w(TAG, "用户未同意隐私协议，拒绝登录");
            post(() -> listener.finishLoginProcess(-102, null));
            return;
        }
        SharedPreferences prefs = activity.getSharedPreferences("mi_stub", Activity.MODE_PRIVATE);
        String uid = prefs.getString("uid", null);
        if (uid == null) {
            // Unlike the real SDK, which gets the uid from the Xiaomi account, this one makes it
            // up: 100000000 plus a number under 900000000, always nine digits. It is kept in
            // private preferences so later sign-ins reuse it.
            uid = String.valueOf(100000000 + new Random().nextInt(900000000));
            prefs.edit().putString("uid", uid).apply();
        }
        MiAccountInfo info = new MiAccountInfo(uid, UUID.randomUUID().toString(),
                "小米用户" + uid.substring(uid.length() - 4));
        Log.i(TAG, "登录成功，uid=" + uid);
        post(() -> listener.finishLoginProcess(0, info));
    }

    public void miUniPay(Activity activity, MiBuyInfo buyInfo, OnPayProcessListener listener) {
        int code = payResult;
        Log.w(TAG, "支付服务不可用（替身实现），返回码=" + code);
        post(() -> listener.finishPayProcess(code));
    }

    public void miAppExit(Activity activity, OnExitListner listener) {
        Log.i(TAG, "退出游戏");
        post(() -> listener.onExit(10001));
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
