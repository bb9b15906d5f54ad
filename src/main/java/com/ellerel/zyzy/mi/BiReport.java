/*
 * Sends event reports to the server's /report endpoint as GET query parameters. A caller first
 * gets the shared instance through getInstance, which stores the session, game id, clId and device
 * id. Each public report method builds its own parameter map and passes it to report. report adds
 * the stored values, the event name, the action and a timestamp, then hands the map to the
 * inherited get. Results are only logged.
 */
package com.ellerel.zyzy.mi;

import android.app.Activity;

import com.ellerel.zyzy.mi.http.BaseHttp;
import com.lorriria.driverlibrary.util.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class BiReport extends BaseHttp {

    private static final String TAG = "zyzy_biReport";
    /**
     * One process-wide instance, created lazily under the class lock in getInstance.
     */
    private static BiReport instance;

    private String sessionRandom;
    private int gameId;
    private int clId;
    private String deviceId;

    private BiReport() {
    }

    /**
     * 只有一个实例，每次调用都会更新保存的参数。
     */
    public static synchronized BiReport getInstance(String sessionRandom, int gameId, int clId, String deviceId) {
        if (instance == null) {
            instance = new BiReport();
        }
        // Every call overwrites all four stored values, even when the instance already exists.
        // Every later report from any holder of the instance therefore uses the latest caller's
        // values.
        instance.sessionRandom = sessionRandom;
        instance.gameId = gameId;
        instance.clId = clId;
        instance.deviceId = deviceId;
        return instance;
    }

    //用户协议上报
    public void AppAgreementReport(Activity activity, boolean firstStart, String action) {
        // firstStart is sent as the text "true" or "false".
        Map<String, String> params = new HashMap<>();
        params.put("firstStart", String.valueOf(firstStart));
        report(activity, "app_agreement", action, params);
    }

    //权限说明上报
    public void AppAuthorizationReport(Activity activity, String action) {
        report(activity, "app_authorization", action, new HashMap<String, String>());
    }

    /**
     * The caller's map is changed in place. The fixed keys event, action, session, gameId, clId,
     * deviceId and time replace any same-named entries the caller added.
     */
    private void report(Activity activity, final String event, final String action, Map<String, String> params) {
        // A null activity skips the report silently, because the server URL is read from the
        // activity's resources.
        if (activity == null) {
            return;
        }
        String url = activity.getString(R.string.server_url) + "/report";
        params.put("event", event);
        params.put("action", action);
        params.put("session", sessionRandom);
        params.put("gameId", String.valueOf(gameId));
        params.put("clId", String.valueOf(clId));
        params.put("deviceId", deviceId);
        // Milliseconds since the epoch, taken when the request is built, not when it is sent.
        params.put("time", String.valueOf(System.currentTimeMillis()));
        get(url, params, new RequestCallback() {
            @Override
            public void success(String msg) {
                LogUtil.i(TAG, "上报成功：" + event + "," + action + "," + msg);
            }

            @Override
            public void fail(String msg) {
                LogUtil.e(TAG, "上报失败：" + event + "," + action + "," + msg);
            }
        });
    }
}
