/*
 * Launches a WeChat mini program through the WeChat open SDK and reports the outcome to a
 * WechatCallback. The static miniProgram method checks its argument and that WeChat is installed,
 * then builds the launch request from the bean's fields; each return path ends in one success or
 * failed call.
 */
package com.ellerel.zyzy.mi.wxapi;

import android.app.Activity;

import com.lorriria.driverlibrary.bean.MiniProgramBean;
import com.lorriria.driverlibrary.util.LogUtil;
import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXEntryActivity extends Activity {

    private static final String TAG = "zyzy_WXEntryActivity";

    /**
     * 打开微信小程序
     */
    public static void miniProgram(Activity activity, MiniProgramBean bean, WechatCallback callback) {
        if (bean == null) {
            callback.failed("未传参数");
            return;
        }
        IWXAPI api = WXAPIFactory.createWXAPI(activity, bean.appId, false);
        if (!api.isWXAppInstalled()) {
            callback.failed("您还未安装微信客户端");
            return;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = bean.userName;
        req.path = bean.path;
        req.miniprogramType = bean.miniprogramType;
        // The boolean from sendReq decides between success and failed, and it is logged with the
        // mini program's user name either way.
        boolean result = api.sendReq(req);
        LogUtil.i(TAG, "打开小程序：" + bean.userName + "，结果：" + result);
        if (result) {
            callback.success();
        } else {
            callback.failed("打开小程序失败");
        }
    }
}
