/*
 * Shared base for the app's HTTP calls. get turns a URL and a parameter map into an asynchronous
 * GET on one OkHttp client and reports the result through RequestCallback. The callback is always
 * invoked exactly once per call: fail for a bad URL, a network error, a non-200 status or a body
 * read error, and success with the body text otherwise.
 */
package com.ellerel.zyzy.mi.http;

import com.lorriria.driverlibrary.util.LogUtil;

import java.io.IOException;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class BaseHttp {

    private static final String TAG = "zyzy_http";

    /**
     * One client shared by every request, with 10-second connect and read timeouts.
     */
    private static final OkHttpClient client = new OkHttpClient.Builder()
            .connectTimeout(10, TimeUnit.SECONDS)
            .readTimeout(10, TimeUnit.SECONDS)
            .build();

    public interface RequestCallback {
        void success(String msg);

        void fail(String msg);
    }

    /**
     * 回调在OkHttp的后台线程中执行，调用方自己切换到UI线程。
     */
    protected static void get(String url, Map<String, String> params, final RequestCallback callback) {
        HttpUrl httpUrl = url == null ? null : HttpUrl.parse(url);
        if (httpUrl == null) {
            LogUtil.e(TAG, "请求地址错误：" + url);
            // For a null or unparseable URL, fail runs synchronously on the caller's thread,
            // unlike the other outcomes. The callback must not be null.
            callback.fail("请求地址错误：" + url);
            return;
        }
        HttpUrl.Builder urlBuilder = httpUrl.newBuilder();
        if (params != null) {
            for (Map.Entry<String, String> entry : params.entrySet()) {
                // Entries with a null key are skipped. Names and values are URL-encoded by the
                // builder.
                if (entry.getKey() != null) {
                    urlBuilder.addQueryParameter(entry.getKey(), entry.getValue());
                }
            }
        }
        Request request = new Request.Builder().url(urlBuilder.build()).get().build();
        LogUtil.i(TAG, "请求：" + request.url());
        client.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                LogUtil.e(TAG, "请求异常：" + e.getMessage());
                // Some exceptions have no message, so toString is sent instead to keep the failure
                // text non-empty.
                callback.fail(e.getMessage() != null ? e.getMessage() : e.toString());
            }

            @Override
            public void onResponse(Call call, Response response) {
                int code = response.code();
                // Only 200 counts as success. Other 2xx codes, such as 204, are reported as
                // failures.
                if (code != 200) {
                    // Closing the response releases the connection when the body will not be read.
                    response.close();
                    LogUtil.e(TAG, "请求失败：" + code);
                    callback.fail("请求失败：" + code);
                    return;
                }
                String body;
                try {
                    ResponseBody responseBody = response.body();
                    // A missing body is passed on as an empty string.
                    body = responseBody == null ? "" : responseBody.string();
                } catch (IOException e) {
                    LogUtil.e(TAG, "读取返回数据失败：" + e.getMessage());
                    callback.fail(e.getMessage() != null ? e.getMessage() : e.toString());
                    return;
                } finally {
                    response.close();
                }
                // success is called after the finally block, so an exception thrown inside it is
                // not caught by the IOException handler above.
                callback.success(body);
            }
        });
    }
}
