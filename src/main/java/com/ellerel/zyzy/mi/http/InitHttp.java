/*
 * Asks the server's /config endpoint for configuration, sending the device id, the session and
 * this app's package name through BaseHttp.get, which reports the result to the given callback.
 */
package com.ellerel.zyzy.mi.http;

import android.content.Context;

import com.ellerel.zyzy.mi.R;

import java.util.HashMap;
import java.util.Map;

public class InitHttp extends BaseHttp {

    //获取配置信息
    public static void queryConfig(Context context, String deviceId, String sessionRandom, RequestCallback callback) {
        // The base URL comes from app resources, so the context must be able to read
        // R.string.server_url.
        String url = context.getString(R.string.server_url) + "/config";
        Map<String, String> params = new HashMap<>();
        params.put("deviceId", deviceId);
        params.put("session", sessionRandom);
        params.put("packageName", context.getPackageName());
        get(url, params, callback);
    }
}
