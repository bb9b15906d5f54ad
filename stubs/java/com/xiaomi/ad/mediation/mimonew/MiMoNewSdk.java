/** Stand-in for the Xiaomi ad mediation SDK (ad network cannot be had here): local initialisation only. */
package com.xiaomi.ad.mediation.mimonew;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;

public class MiMoNewSdk {
    private static final String TAG = "MiMoNewSdk";
    private static volatile boolean initialized;

    /**
     * Success here needs only a non-empty appId; context, appKey and config are ignored, unlike
     * the real SDK, which sets up its ad networks.
     */
    public static void init(Context context, String appId, String appKey, MIMOAdSdkConfig config,
                            IMediationConfigInitListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        if (appId == null || appId.isEmpty()) {
            Log.e(TAG, "广告SDK初始化失败：appId为空");
            main.post(() -> listener.onFailed(-1));
            return;
        }
        initialized = true;
        Log.i(TAG, "广告SDK初始化成功");
        main.post(listener::onSuccess);
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
