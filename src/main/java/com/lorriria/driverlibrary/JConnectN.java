/*
 * Bridges the Egret game and the host app. Incoming JSON on the sendToNative interface is parsed
 * into a ConnectionBean, and its data fields are picked out by name with null-tolerant helpers.
 * They are then handed to the matching JConnectNCallback method. Answers reuse the request's
 * method and callbackId and go back as JSON on sendToJS. Outgoing messages are posted to the UI
 * thread and held in pending until setExternalInterface supplies the engine, which flushes them in
 * order. setJCNCallback must be called before any game message or getSdkDataSuc, since both use
 * the callback without a null check.
 */
package com.lorriria.driverlibrary;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.lorriria.driverlibrary.bean.CancellationProtectionBean;
import com.lorriria.driverlibrary.bean.ConnectionBean;
import com.lorriria.driverlibrary.bean.InitBean;
import com.lorriria.driverlibrary.bean.LoadVideoBean;
import com.lorriria.driverlibrary.bean.MiniProgramBean;
import com.lorriria.driverlibrary.bean.ModoPlayGameVideoBean;
import com.lorriria.driverlibrary.bean.NativeConfigBean;
import com.lorriria.driverlibrary.bean.PackNameBean;
import com.lorriria.driverlibrary.bean.PlayVideoBean;
import com.lorriria.driverlibrary.bean.ShowAppAgreementBean;
import com.lorriria.driverlibrary.bean.UrlBean;
import com.lorriria.driverlibrary.bean.Userinfo;
import com.lorriria.driverlibrary.preload.PreloadUtil;
import com.lorriria.driverlibrary.util.ConsoleLogUtil;
import com.lorriria.driverlibrary.view.MainView;
import com.pelvevik.pyy.mododriverlibrary.R;

import org.egret.egretnativeandroid.EgretNativeAndroid;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 游戏与 App 之间的桥。游戏在引擎接口 "sendToNative" 上发来
 * {"method":"login","callbackId":"1","data":{...}}，交给回调中同名的方法；
 * 回答在 "sendToJS" 上发回 {"method":"login","callbackId":"1","status":"1","data":{...}}。
 */
public class JConnectN {

    /**
     * Interface name the engine calls when the game sends a message to the app; registered in
     * setExternalInterface.
     */
    public static final String TO_NATIVE = "sendToNative";
    /**
     * Interface name used for every message to the game, both direct answers and flushed queued
     * ones.
     */
    public static final String TO_GAME = "sendToJS";

    private final Activity activity;
    private final MainView mainView;
    private final Gson gson = new Gson();
    /**
     * JSON strings built by send before the engine exists; added to only inside send's UI-thread
     * task, then drained and cleared by setExternalInterface.
     */
    private final List<String> pending = new ArrayList<>();
    private JConnectNCallback callback;
    /**
     * Null until setExternalInterface; while null, send queues instead of delivering.
     */
    private EgretNativeAndroid engine;
    /**
     * May stay null, in which case MainView.closeLoading does nothing on closeLoading.
     */
    private View loadingView;
    /**
     * Defaults to true, so without a setHaveWriteExtPermisson call getSdkDataSuc tries external
     * storage first.
     */
    private boolean haveWriteExtPermisson = true;

    /**
     * Host-side handlers, one per game method; dispatch maps each method name to one of these and
     * converts data fields to the argument types shown.
     */
    public interface JConnectNCallback {
        void init(ConnectionBean bean);

        void login(ConnectionBean bean);

        void loginSuc();

        void loginFail(String msg);

        /**
         * openid, quantity and quantity_sx arrive through num, so a missing field reaches here as
         * 0, while missing string fields arrive as null.
         */
        void pay(ConnectionBean connectionBean, String cpOrderId, String amout, String cpUserInfo,
                 int openid, int quantity, int quantity_sx, String guid, String goodsName, String goodsRegion);

        void doJsReady(ConnectionBean bean);

        void runProgress(int progress, int resourceProgress, String msg, String mode);

        void closeLoading();

        void reloadGame();

        void exitGame();

        void requestSdk();

        void share(ConnectionBean bean, Integer shareType, String fileBase64);

        void initEngine(NativeConfigBean bean, String url);

        void showConversation(String uid);

        void accountLogin();

        void accountCreate(String accountId);

        /**
         * roleId and level come from lng and are null when the field is absent or JSON null.
         */
        void roleLogin(Long roleId, String roleName, String serverId, Long level, String serverName);

        void roleCreate(Long roleId, String roleName, String serverId, Long level);

        /**
         * Unlike roleLogin and roleCreate, roleId here is read as a string.
         */
        void roleLevelUp(String roleId, String roleName, Long level);

        void certification(ConnectionBean bean);

        void loadVideo(ConnectionBean bean, LoadVideoBean loadVideoBean);

        void playVideo(ConnectionBean bean, PlayVideoBean playVideoBean);

        void modoLoadGameVideo(ConnectionBean bean, ModoPlayGameVideoBean modoPlayGameVideoBean);

        void modoPlayGameVideo(ConnectionBean bean, ModoPlayGameVideoBean modoPlayGameVideoBean);

        void modoScore(ConnectionBean connectionBean);

        void modoDisposeAccount(ConnectionBean connectionBean);

        void modoCancellation(ConnectionBean connectionBean, CancellationProtectionBean cancellationProtectionBean);

        void jumpApplet(ConnectionBean connectionBean, MiniProgramBean miniProgramBean);

        void modoSaveImgToLocal(ConnectionBean connectionBean, String image);

        void modoQueryAppAgreement(ConnectionBean connectionBean);

        void modoShowAppAgreement(ConnectionBean connectionBean, ShowAppAgreementBean showAgreementBean);

        void modoAgreeAppAgreement(ConnectionBean connectionBean, Integer operation);

        void gotoWebPage(ConnectionBean connectionBean, UrlBean urlBean);

        void gotoBonbon(ConnectionBean connectionBean, PackNameBean packNameBean);

        void gotoBonbonWeb(ConnectionBean connectionBean, UrlBean urlBean);

        void checkBonbonPackage(ConnectionBean connectionBean, PackNameBean packNameBean);

        void sdk2Adjust(String method);

        void playVideoErr(ConnectionBean connectionBean, Integer result, String msg);

        void onJSError(String msg);

        void onError(String msg);
    }

    /**
     * mainView must have its loading views set before setInit, getSdkDataFail or a runProgress
     * message writes to them.
     */
    public JConnectN(Activity activity, MainView mainView) {
        this.activity = activity;
        this.mainView = mainView;
    }

    public void setJCNCallback(JConnectNCallback callback) {
        this.callback = callback;
    }

    public void setLoadingView(View loadingView) {
        this.loadingView = loadingView;
    }

    public void setInit(boolean init) {
        // Only true has an effect: it shows 0% with the connecting-to-network tip; false leaves
        // the loading view as it is.
        if (init) {
            mainView.showProgress(0, activity.getString(R.string.loaidng_connect_network));
        }
    }

    /**
     * 有存储权限时缓存放在外部存储，否则放在 App 自己的目录。
     */
    public void setHaveWriteExtPermisson(boolean haveWriteExtPermisson) {
        this.haveWriteExtPermisson = haveWriteExtPermisson;
    }

    /**
     * 配置拿到后：先定好预加载目录，再启动引擎。
     */
    public void getSdkDataSuc(InitBean initBean) {
        // getExternalFilesDir can return null, so a null root falls back to the internal files
        // directory just as missing permission does; without permission the path becomes the app's
        // files directory plus "/preload/".
        File root = haveWriteExtPermisson ? activity.getExternalFilesDir(null) : null;
        File preload = new File(root != null ? root : activity.getFilesDir(), "preload");
        // The result of mkdirs is not checked; an already existing directory returns false but is
        // still usable.
        preload.mkdirs();
        // Kept ending in "/" as PreloadUtil expects, and assigned before initEngine so the engine
        // sees it when it starts.
        PreloadUtil.preloadPath = preload.getAbsolutePath() + "/";
        // A config without data passes a null NativeConfigBean; initBean itself must not be null.
        callback.initEngine(initBean.data != null ? initBean.data.nativeConfig : null, initBean.url);
    }

    public void getSdkDataFail(String msg) {
        ConsoleLogUtil.logE("获取配置失败：" + msg, "init", 2);
        mainView.showTips("获取配置失败：" + msg);
        JsonObject data = new JsonObject();
        data.addProperty("msg", msg);
        // Not an answer to a game request, so callbackId is null and status is "0"; if the engine
        // is not set yet the message waits in pending.
        send("getSdkData", null, "0", data);
    }

    /**
     * 在引擎上注册接收游戏消息；引擎就绪前要发给游戏的消息此时送出。
     */
    public void setExternalInterface(EgretNativeAndroid engine) {
        this.engine = engine;
        // The receiver is registered first, then queued messages go out in the order send produced
        // them.
        engine.setExternalInterface(TO_NATIVE, this::receive);
        for (String message : pending) {
            engine.callExternalInterface(TO_GAME, message);
        }
        // Once engine is set send no longer queues, so this list stays empty from here on.
        pending.clear();
    }

    /**
     * Malformed JSON and messages without a method are logged and dropped with no answer, so that
     * callbackId never gets a reply.
     */
    private void receive(String message) {
        ConnectionBean bean;
        try {
            bean = gson.fromJson(message, ConnectionBean.class);
        } catch (JsonParseException e) {
            ConsoleLogUtil.logE("无法解析的游戏消息：" + message, "bridge", 2);
            return;
        }
        // Gson returns null for empty input, which is covered here as well as a missing method
        // name.
        if (bean == null || bean.method == null) {
            ConsoleLogUtil.logE("没有方法名的游戏消息：" + message, "bridge", 2);
            return;
        }
        ConsoleLogUtil.logI("游戏调用：" + message, "bridge", 1);
        try {
            // Only an object data is passed on; missing data, an array or a primitive becomes
            // null, and the field helpers then yield null or 0.
            if (!dispatch(bean, bean.data != null && bean.data.isJsonObject() ? bean.data.getAsJsonObject() : null)) {
                ConsoleLogUtil.logE("未知的方法：" + bean.method, "bridge", 2);
            }
        } catch (RuntimeException e) {
            ConsoleLogUtil.logE("处理 " + bean.method + " 出错：" + e, "bridge", 2);
        }
    }

    /**
     * Returns false only for an unknown method name; every known name returns true even when its
     * data fields are missing.
     */
    private boolean dispatch(ConnectionBean b, JsonObject d) {
        JConnectNCallback c = callback;
        switch (b.method) {
            case "init": c.init(b); break;
            case "login":
                mainView.showTips(activity.getString(R.string.loaidng_login));
                c.login(b);
                break;
            case "loginSuc": c.loginSuc(); break;
            case "loginFail": c.loginFail(str(d, "msg")); break;
            case "pay":
                c.pay(b, str(d, "cpOrderId"), str(d, "amout"), str(d, "cpUserInfo"), num(d, "openid"), num(d, "quantity"),
                        num(d, "quantity_sx"), str(d, "guid"), str(d, "goodsName"), str(d, "goodsRegion"));
                break;
            case "doJsReady": c.doJsReady(b); break;
            case "runProgress": {
                // Example: data {"progress":40,"mode":"login"} with no msg shows 40% with the
                // login tip, then passes 40, resourceProgress 0, null msg and "login" to the host.
                int progress = num(d, "progress");
                mainView.showProgress(progress, tips(str(d, "msg"), str(d, "mode")));
                c.runProgress(progress, num(d, "resourceProgress"), str(d, "msg"), str(d, "mode"));
                break;
            }
            case "closeLoading":
                // Forces the bar to 100% before hiding the loading view, whatever progress was
                // last reported.
                mainView.showProgress(100, activity.getString(R.string.loaidng_finish));
                mainView.closeLoading(loadingView);
                c.closeLoading();
                break;
            case "reloadGame": c.reloadGame(); break;
            case "exitGame": c.exitGame(); break;
            case "requestSdk": c.requestSdk(); break;
            // shareType uses integer, so an absent field stays null rather than becoming 0.
            case "share": c.share(b, integer(d, "shareType"), str(d, "fileBase64")); break;
            case "showConversation": c.showConversation(str(d, "uid")); break;
            case "accountLogin": c.accountLogin(); break;
            case "accountCreate": c.accountCreate(str(d, "accountId")); break;
            case "roleLogin":
                c.roleLogin(lng(d, "roleId"), str(d, "roleName"), str(d, "serverId"), lng(d, "level"), str(d, "serverName"));
                break;
            case "roleCreate": c.roleCreate(lng(d, "roleId"), str(d, "roleName"), str(d, "serverId"), lng(d, "level")); break;
            case "roleLevelUp": c.roleLevelUp(str(d, "roleId"), str(d, "roleName"), lng(d, "level")); break;
            case "certification": c.certification(b); break;
            // Bean arguments are null when data was not an object; otherwise Gson maps by field
            // name, ignoring unknown keys and leaving absent fields at their defaults.
            case "loadVideo": c.loadVideo(b, bean(d, LoadVideoBean.class)); break;
            case "playVideo": c.playVideo(b, bean(d, PlayVideoBean.class)); break;
            case "modoLoadGameVideo": c.modoLoadGameVideo(b, bean(d, ModoPlayGameVideoBean.class)); break;
            case "modoPlayGameVideo": c.modoPlayGameVideo(b, bean(d, ModoPlayGameVideoBean.class)); break;
            case "modoScore": c.modoScore(b); break;
            case "modoDisposeAccount": c.modoDisposeAccount(b); break;
            case "modoCancellation": c.modoCancellation(b, bean(d, CancellationProtectionBean.class)); break;
            case "jumpApplet": c.jumpApplet(b, bean(d, MiniProgramBean.class)); break;
            case "modoSaveImgToLocal": c.modoSaveImgToLocal(b, str(d, "image")); break;
            case "modoQueryAppAgreement": c.modoQueryAppAgreement(b); break;
            case "modoShowAppAgreement": c.modoShowAppAgreement(b, bean(d, ShowAppAgreementBean.class)); break;
            case "modoAgreeAppAgreement": c.modoAgreeAppAgreement(b, integer(d, "operation")); break;
            case "gotoWebPage": c.gotoWebPage(b, bean(d, UrlBean.class)); break;
            case "gotoBonbon": c.gotoBonbon(b, bean(d, PackNameBean.class)); break;
            case "gotoBonbonWeb": c.gotoBonbonWeb(b, bean(d, UrlBean.class)); break;
            case "checkBonbonPackage": c.checkBonbonPackage(b, bean(d, PackNameBean.class)); break;
            // This data field named method is separate from the message's own method.
            case "sdk2Adjust": c.sdk2Adjust(str(d, "method")); break;
            case "playVideoErr": c.playVideoErr(b, integer(d, "result"), str(d, "msg")); break;
            case "onJSError": c.onJSError(str(d, "msg")); break;
            case "onError": c.onError(str(d, "msg")); break;
            default: return false;
        }
        return true;
    }

    /**
     * A non-empty msg wins; otherwise mode "login" or "js" picks its string, and any other mode,
     * null included, shows the downloading-resource tip.
     */
    private String tips(String msg, String mode) {
        if (!TextUtils.isEmpty(msg)) {
            return msg;
        }
        if ("login".equals(mode)) {
            return activity.getString(R.string.loaidng_login);
        }
        if ("js".equals(mode)) {
            return activity.getString(R.string.loaidng_js_finish);
        }
        return activity.getString(R.string.loaidng_downloading_resource);
    }

    private <T> T bean(JsonObject data, Class<T> type) {
        return data == null ? null : gson.fromJson(data, type);
    }

    /**
     * A missing key, a null data object and an explicit JSON null are all treated as absent.
     */
    private static JsonElement field(JsonObject data, String name) {
        JsonElement value = data == null ? null : data.get(name);
        return value == null || value.isJsonNull() ? null : value;
    }

    private static String str(JsonObject data, String name) {
        JsonElement value = field(data, name);
        // getAsString turns a JSON number into its text, so 12 becomes "12"; a nested object
        // throws, which receive catches.
        return value == null ? null : value.getAsString();
    }

    private static Integer integer(JsonObject data, String name) {
        JsonElement value = field(data, name);
        // A fractional number is truncated, so 2.9 gives 2; a numeric string such as "7" is parsed
        // to 7.
        return value == null ? null : value.getAsInt();
    }

    /**
     * Absent or null becomes 0, so the host cannot tell a missing field from an explicit 0.
     */
    private static int num(JsonObject data, String name) {
        Integer value = integer(data, name);
        return value == null ? 0 : value;
    }

    private static Long lng(JsonObject data, String name) {
        JsonElement value = field(data, name);
        return value == null ? null : value.getAsLong();
    }

    /**
     * Answers an init request with status "1" and the url under data.url.
     */
    public void initCallback(ConnectionBean bean, String url) {
        JsonObject data = new JsonObject();
        data.addProperty("url", url);
        answer(bean, "1", data);
    }

    public void loginSuccess(ConnectionBean bean, Userinfo userinfo) {
        // Gson serializes Userinfo by field name, so the game receives uid, sessionId and nikename
        // as spelled, and by default null fields are left out.
        answer(bean, "1", gson.toJsonTree(userinfo));
    }

    public void doJsReadyCallback(ConnectionBean bean, String version, int versionCode, int versionNum, String sysLanguage,
                                  String cacheLanguage, String sdkVersion, List<String> apis) {
        JsonObject data = new JsonObject();
        data.addProperty("version", version);
        data.addProperty("versionCode", versionCode);
        data.addProperty("versionNum", versionNum);
        data.addProperty("sysLanguage", sysLanguage);
        data.addProperty("cacheLanguage", cacheLanguage);
        data.addProperty("sdkVersion", sdkVersion);
        data.add("apis", gson.toJsonTree(apis));
        answer(bean, "1", data);
    }

    /**
     * These status-only answers carry no data member: answer passes null and send omits the key.
     */
    public void modoStatusCallback(ConnectionBean bean, String status) {
        answer(bean, status, null);
    }

    public void modoScoreCallback(ConnectionBean bean, String status) {
        answer(bean, status, null);
    }

    /**
     * Example: status "0", code 3 and msg "x" send data {"code":3,"msg":"x"} under the request's
     * method and callbackId.
     */
    public void modoLoadVideoFailCallback(ConnectionBean bean, String status, int code, String msg) {
        JsonObject data = new JsonObject();
        data.addProperty("code", code);
        data.addProperty("msg", msg);
        answer(bean, status, data);
    }

    public void modoPlayGameVideoCallback(ConnectionBean bean, String status) {
        answer(bean, status, null);
    }

    public void modoLoadGameVideoCallback(ConnectionBean bean, String status) {
        answer(bean, status, null);
    }

    public void savePhotoCallback(ConnectionBean bean, String status) {
        answer(bean, status, null);
    }

    public void modoQueryCallback(ConnectionBean bean, String status, String agreement) {
        JsonObject data = new JsonObject();
        data.addProperty("agreement", agreement);
        answer(bean, status, data);
    }

    /**
     * bean must be the request being answered; reusing its method and callbackId is what lets the
     * game route the answer.
     */
    private void answer(ConnectionBean bean, String status, JsonElement data) {
        send(bean.method, bean.callbackId, status, data);
    }

    /**
     * 在主线程发给游戏；引擎还没有时先留着。
     */
    private void send(String method, String callbackId, String status, JsonElement data) {
        // Keys go in the order method, callbackId, status, data, which is the exact text the tests
        // compare against.
        JsonObject message = new JsonObject();
        message.addProperty("method", method);
        message.addProperty("callbackId", callbackId);
        message.addProperty("status", status);
        if (data != null) {
            message.add("data", data);
        }
        String json = message.toString();
        // The engine check runs when the UI-thread task executes, not when send is called, so a
        // message sent just before setExternalInterface may still be delivered directly.
        activity.runOnUiThread(() -> {
            if (engine == null) {
                pending.add(json);
            } else {
                engine.callExternalInterface(TO_GAME, json);
            }
        });
    }
}
