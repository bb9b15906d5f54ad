/*
 * Hosts a game engine view and bridges the game's script requests to platform login, payment,
 * rewarded video, agreement, sharing and file services. Startup runs onCreate, then findView,
 * which builds MainView, JConnectN and the policy dialog, then requestData, which fetches and
 * parses an InitBean and either shows the agreement dialog or goes straight to init. JConnectN
 * hands each game request to the callback registered in setJCNCallback. Most handlers answer by
 * passing the same ConnectionBean back with a status string such as "1", "0" or "-1". Fields such
 * as mInitBean, mGameDomain, the reward ad map and the video source flags are shared between
 * handlers, so a later request reads what an earlier one stored.
 */
package com.ellerel.zyzy.mi;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.lifecycle.MutableLiveData;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.google.gson.Gson;
import com.lorriria.driverlibrary.JConnectN;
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
import com.lorriria.driverlibrary.util.CommonUtil;
import com.lorriria.driverlibrary.util.ConsoleLogUtil;
import com.lorriria.driverlibrary.util.FirstStartUtil;
import com.lorriria.driverlibrary.util.LogUtil;
import com.lorriria.driverlibrary.util.SPUtil;
import com.lorriria.driverlibrary.util.Session0Util;
import com.lorriria.driverlibrary.util.ToastUtil;
import com.lorriria.driverlibrary.view.MainView;
import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdReward;
import com.xiaomi.ad.mediation.rewardvideoad.MMAdRewardVideo;
import com.xiaomi.ad.mediation.rewardvideoad.MMRewardVideoAd;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;
import com.ellerel.zyzy.mi.http.BaseHttp;
import com.ellerel.zyzy.mi.http.InitHttp;
import com.ellerel.zyzy.mi.utils.Android5497Util;
import com.ellerel.zyzy.mi.utils.CheckPag;
import com.ellerel.zyzy.mi.utils.FileUtil;
import com.ellerel.zyzy.mi.utils.RandomNumUtils;
import com.ellerel.zyzy.mi.utils.SavePhotoUtil;
import com.ellerel.zyzy.mi.utils.StringToBitMap;
import com.ellerel.zyzy.mi.widget.CancelAgreementDialog;
import com.ellerel.zyzy.mi.widget.CancellationDialog;
import com.ellerel.zyzy.mi.widget.PolicyDialog;
import com.ellerel.zyzy.mi.wxapi.WXEntryActivity;
import com.ellerel.zyzy.mi.wxapi.WechatCallback;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.egret.egretnativeandroid.EgretNativeAndroid;

import zlc.season.rxdownload2.RxDownload;
import zlc.season.rxdownload2.entity.DownloadStatus;
import zlc.season.rxdownload2.function.Utils;

public class MainActivity extends CheckPermissionsActivity {

    private final String TAG = "zyzy_mainActivity";
    /**
     * Set back to false when mHandler receives FINISH_APP; no other line of this class assigns it.
     */
    private boolean isExit = false; // 是否退出App
    /**
     * Message code that mHandler handles by clearing isExit.
     */
    private final int FINISH_APP = 4;
    private final int DELAY_TIME = 6;
    /**
     * Delay in milliseconds before a queued login runs; both the login callback and onNewIntent
     * use it.
     */
    private final long DELAY_LOGIN_TIME = 200;
    /**
     * Message code that makes mHandler run xiaomiLogin with the ConnectionBean in msg.obj.
     */
    private final int MODO_LOGIN = 7;
    public static String mGameDomain;
    /**
     * Key for the load-page base URL whose image last finished downloading. An empty value means
     * no image is saved, so requestData downloads again for any non-empty URL.
     */
    private static final String LOADPAGE_SP_KEY = "load_page_sp"; //保存到SharedPreferences的key
    private static final String LOADPAGE_IMAGE_NAME = "xm_loading.jpg"; //下载的文件名
    /**
     * App-specific external files directory with a trailing slash, set in findView. It stays null
     * when getExternalFilesDir returns null, and downLoadPage then returns without downloading.
     */
    private static String SAVE_LOADPAGE_PATH;

    /**
     * Counts permission callbacks, granted and denied alike; init runs once it reaches the number
     * of requested permissions.
     */
    int requestPermissionCount;
    int locale = 1;
    /**
     * Handed to JConnectN in init. Only a denied storage permission sets it to false.
     */
    private boolean isHaveWriteExtPermisson = true; //是否有读取SD卡权限

    protected ScrollView mScrollView;

    private MainView mMainView;
    private JConnectN mJConnectN;
    private EgretNativeAndroid nativeAndroid;
    private RelativeLayout loading_pb;
    private ImageView mLoadingIv;
    private boolean mIsLogin = false;
    private MMAdRewardVideo AD;
    /**
     * Hold the latest loaded reward ad and the latest load error. setValue is used on them, and
     * LiveData requires that call on the main thread.
     */
    private MutableLiveData<MMRewardVideoAd> mAd = new MutableLiveData<>();
    private MutableLiveData<MMAdError> mAdError = new MutableLiveData<>();
    /**
     * True until the first successful login; while true, a login request from the game runs at
     * once instead of after DELAY_LOGIN_TIME.
     */
    private boolean isFirstLogin = true;
    private String mUrl;
    /**
     * Set by the permission flow; requestSdk fetches the config again only when this is true.
     */
    private boolean isCheckPermission = false;
    private Context mContext = this;
    private Userinfo mUserinfo;
    /**
     * Pending login request. It is kept so onNewIntent can replay the login, and it is cleared
     * once a login succeeds.
     */
    private ConnectionBean mLoginConnnectionBean;
    private Disposable disposable;
    /**
     * Non-null while the permission explanation dialog exists, which stops authExplainDialog from
     * building a second one.
     */
    private AlertDialog alert_Dialog = null;
    /**
     * Package that OpenApp() tries to launch, and the target package passed to openMarket by both
     * OpenMarket overloads.
     */
    private final String packageName = "cn.modocommunity.android";
    private final String WebUrl = "https://h5coml.vivo.com.cn/h5coml/appdetail_h5/browser_v2/index.html?appId=3372795";
    /**
     * Store app package that must be installed before any market launch; modoScore checks it too.
     */
    private final String MarketName = "com.xiaomi.market";
    /**
     * These three flags describe the last game video load and go unchanged to
     * PlayGameVideoActivity. All start true, so a play request before any load reports every
     * source as present.
     */
    private boolean isResExists = true;//判断本地是否存在该资源
    private boolean isNetworkExists = true;//判断网络上是否存在该资源
    private boolean isSdExists = true;//判断SD卡上是否存在该资源
    /**
     * Kept so onActivityResult can answer the game once PlayGameVideoActivity returns.
     */
    private ConnectionBean mPlayGameVideoConnectionBean; //保存游戏调用游戏视频的bean信息
    /**
     * Relative video path from the last load or play request. mDownloadHandler downloads whatever
     * value it holds when its message is handled, not the value at the time the message was sent.
     */
    private String beanPath = "";

    /**
     * Loaded reward ads keyed by unit id. A second load for the same id replaces the entry, and
     * ShowRewardedAd reports "0" for an id that never loaded.
     */
    private HashMap<String, MMRewardVideoAd> RewardVideoADIDList = new HashMap<>();
    /**
     * Parsed server config. It is null until requestData succeeds, and init, initEgret and the
     * agreement handlers read it.
     */
    private InitBean mInitBean;

    /**
     * Main-thread handler that replays login requests queued by the login callback and by
     * onNewIntent.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case FINISH_APP:
                    isExit = false;
                    break;
                case MODO_LOGIN:
                    ConnectionBean bean = (ConnectionBean) msg.obj;
                    xiaomiLogin(bean);
                    break;
            }
            // Returning false lets the Handler fall through to its own handleMessage, which does
            // nothing here.
            return false;
        }
    });
    //网络上存在视频资源时开始下载
    Handler mDownloadHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 1) {
                ConnectionBean connectionBean = (ConnectionBean) msg.obj;
                // isNetworkExists is read again here because the checking thread may have changed
                // it after posting the message.
                if (isNetworkExists) {
                    Log.d("TAG", "isLocalExists4=" + isNetworkExists);
                    downloadVideoFile(connectionBean, beanPath);
                }
            }
            return false;
        }
    });

    /**
     * Created in requestData after the config arrives. It is null before that, so most report
     * calls check it first.
     */
    private BiReport biReport;
    /**
     * Holds the agreement result and the permission-check flag; assigned in onCreate before any
     * dialog can write to it.
     */
    SharedPreferences sp = null;
    /**
     * Static, so its value outlives this activity instance, for example across reloadGame. True
     * means the policy dialog belongs to startup; false means a game request opened it.
     */
    private static boolean isFirstLoad = true;
    /**
     * Raw JSON of the last config response, kept next to the parsed mInitBean.
     */
    String mInitBeanMsg = "";
    private PolicyDialog policyDialog;
    /**
     * Request that opened the policy dialog from the game; the dialog callbacks answer it.
     */
    private ConnectionBean mModoShowAppAgreement;
    private CancelAgreementDialog cancelAgreementDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        isFirstLogin = true;
        setContentView(R.layout.activity_main);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // sp must be set before findView, because the policy dialog callbacks created there write
        // to it.
        sp = getSharedPreferences("userAgreementResult", MODE_PRIVATE);
        // findView runs before requestData, since the request callbacks use mJConnectN and
        // policyDialog, which findView builds.
        findView();
        requestData();


    }


    /**
     * On the first run this starts the permission flow and stores the flag right away, so later
     * runs go straight to init even if the permission flow never finished.
     */
    private void doRequestPermission() {
        boolean permissionCheck = sp.getBoolean("permissionCheck", false);
        if (!permissionCheck) {
            permissionCheck();
            SharedPreferences.Editor edit = sp.edit();
            edit.putBoolean("permissionCheck", true);
            edit.apply();
        } else {
            init();
        }
    }

    //弹出提示窗
    private void authExplainDialog() {
        // Builds the explanation dialog only when none exists. Its button starts the permission
        // flow and then drops the dialog so a later call can build a fresh one.
        final AlertDialog.Builder alterDiaglog = new AlertDialog.Builder(this, R.style.publicDialogStyle);
        View v = View.inflate(this, R.layout.auth_explain_dialog, null);
        if (alert_Dialog == null) {
            if (biReport != null) {
                biReport.AppAuthorizationReport(this, "show");
            }
            alert_Dialog = alterDiaglog.create();
            alert_Dialog.setView(v);
            alert_Dialog.show();
            // Set after show so the user must press the button; back and outside taps leave the
            // dialog open.
            alert_Dialog.setCancelable(false);
            Window dialogWindow = alert_Dialog.getWindow();
            Display display = getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高
            dialogWindow.setBackgroundDrawableResource(android.R.color.transparent);

            WindowManager.LayoutParams lp = dialogWindow.getAttributes(); // 获取对话框当前的参数值
            lp.gravity = Gravity.CENTER;
            // Width is 80 percent of the screen, for example 1080 px wide gives (int) 864.0, which
            // is 864 px.
            lp.width = (int) (display.getWidth() * 0.80); // 宽度设置为屏幕的0.8
            dialogWindow.setAttributes(lp);

            Button btn = v.findViewById(R.id.confirm_btn);
            btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (biReport != null) {
                        biReport.AppAuthorizationReport(MainActivity.this, "continue");
                    }
                    permissionCheck();
                    alert_Dialog.cancel();
                    // Cleared so the null check above lets the dialog be shown again later.
                    alert_Dialog = null;

                }
            });
        }
    }

    //打开社区App，失败时打开应用商店
    private void OpenApp() {
        // Fallback chain: launch the app if installed, otherwise or on a failed launch open the
        // market, and OpenMarket falls back to the browser.
        boolean result = CheckPag.checkApkExist(this, packageName);
        if (result) {
            if (!CheckPag.openPackage(this, packageName)) {
                OpenMarket();
            }
        } else {
            OpenMarket();
        }
    }

    /**
     * Reports "1" only when packName is installed and its launch succeeds; a missing package or a
     * failed launch reports "0" with no market fallback.
     */
    private void OpenApp(ConnectionBean connectionBean, String packName) {
        boolean result = CheckPag.checkApkExist(this, packName);
        if (result) {
            if (!CheckPag.openPackage(this, packName)) {
                mJConnectN.modoStatusCallback(connectionBean, "0");
                return;
            }
            mJConnectN.modoStatusCallback(connectionBean, "1");
        } else {
            mJConnectN.modoStatusCallback(connectionBean, "0");
        }
    }

    //打开应用商店
    private void OpenMarket() {
        // Tries the store app when it is installed; a missing store or a failed market launch
        // opens WebUrl in the browser instead.
        boolean result = CheckPag.checkApkExist(this, MarketName);
        if (result) {
            if (!CheckPag.openMarket(this, MarketName, packageName)) {
                OpenWebUrl();
            }
        } else {
            OpenWebUrl();
        }
    }

    /**
     * Reports "1" when the market opens; otherwise the browser fallback reports its status.
     */
    private void OpenMarket(ConnectionBean connectionBean, String packName) {
        // The market launch always targets the packageName field; packName only reaches the
        // browser fallback, where it is used as the URL to open.
        boolean result = CheckPag.checkApkExist(this, MarketName);
        if (result) {
            if (!CheckPag.openMarket(this, MarketName, packageName)) {
                OpenWebUrl(connectionBean, packName);
            } else {
                mJConnectN.modoStatusCallback(connectionBean, "1");
            }
        } else {
            OpenWebUrl(connectionBean, packName);
        }
    }

    //打开网页
    private void OpenWebUrl() {
        // The result of openChrome is not checked here, so a failed browser launch is silent.
        CheckPag.openChrome(this, WebUrl);
    }

    private void OpenWebUrl(ConnectionBean connectionBean, String url) {
        // The status follows the browser launch: true gives "1", false leaves "0".
        boolean isOpenWeb = CheckPag.openChrome(this, url);
        String status = "0";
        if (isOpenWeb) {
            status = "1";
        }
        mJConnectN.modoStatusCallback(connectionBean, status);
    }

    //初始化UI控件
    private void findView() {
        // Wires the loading, debug and logo views into MainView before JConnectN is built from it,
        // then picks the loading image and creates the policy dialog.
        boolean hasNotchScreen = CommonUtil.hasNotchScreen(this);
        RelativeLayout loadingView = findViewById(R.id.loading_view);
        TextView progress_tv = findViewById(R.id.progress_tv);
        TextView tips_tv = findViewById(R.id.tips_tv);
        TextView tv_memory = findViewById(R.id.tv_memory);
        ProgressBar progress_pb = findViewById(R.id.progress_pb);
        Button console_btn = findViewById(R.id.console_btn);
        mMainView = new MainView(this);
        loading_pb = findViewById(R.id.loading_pb);
        mLoadingIv = findViewById(R.id.loading_iv);

        /**
         * 设置加载进度条
         */
        mMainView.setLoadingView(progress_pb, progress_tv, tips_tv);
        /**
         *设置版本
         */
        mMainView.setDebugView(tv_memory, console_btn, "1.0.0");
        /**
         * 设置Logo
         */
        mMainView.setLogoView(loading_pb, null, hasNotchScreen);
        // JConnectN takes the MainView configured above, so the setLoading, setDebug and setLogo
        // calls must come first.
        mJConnectN = new JConnectN(this, mMainView);
        mScrollView = findViewById(R.id.scrollView);

        // Callbacks are registered before setLoadingView and before requestData, so no game
        // request can arrive without a handler.
        setJCNCallback();

        mJConnectN.setLoadingView(loadingView);
        //获取SD卡的路径
        if (mContext.getExternalFilesDir(null) != null) {
            // getExternalFilesDir is called twice; the first call only guards against a null
            // result before the path is read.
            SAVE_LOADPAGE_PATH = mContext.getExternalFilesDir(null).getAbsolutePath() + "/";
        }
        File file = new File(SAVE_LOADPAGE_PATH + LOADPAGE_IMAGE_NAME);
        // The saved image from an earlier download is shown only when the path is known and the
        // file exists.
        if (SAVE_LOADPAGE_PATH != null && file.exists()) {
            //加载下载好的图片
            showLoadingImg(file);
        } else {
            mLoadingIv.setImageResource(R.mipmap.loading_bg);
            // Clearing the saved URL makes requestData download the image again whenever the
            // config carries a non-empty URL.
            SPUtil.getInstance(mContext).putString(LOADPAGE_SP_KEY, "");
        }

        // The dialog serves two callers. At startup, when isFirstLoad is true, agreeing stores the
        // result and runs init, and refusing exits the process. From a game request, the outcome
        // goes back to mModoShowAppAgreement as a status.
        policyDialog = new PolicyDialog(this, new PolicyDialog.CheckAgreementCallback() {
            @Override
            public void onAgreed() {
                MiCommplatform.getInstance().onUserAgreed(MainActivity.this);
                // isAgreePolicy is the flag that modoQueryAppAgreement reports, and it is set on
                // agreement from either caller.
                SPUtil.getInstance(mContext).putBoolean("isAgreePolicy", true);
                if (isFirstLoad) {
                    if (biReport != null) {
                        biReport.AppAgreementReport(MainActivity.this, FirstStartUtil.getFirstStart(MainActivity.this), "agree");
                    }
                    SharedPreferences.Editor edit = sp.edit();
                    // Stored so the next requestData uses the real device id and skips the dialog.
                    edit.putBoolean("userAgreementResult", true);
                    edit.apply();

                    init();
                } else {
                    if (biReport != null) {
                        biReport.AppAgreementReport(MainActivity.this, false, "agree");
                    }

                    if (mJConnectN != null) {
                        mJConnectN.modoStatusCallback(mModoShowAppAgreement, "1");
                    }
                }
                policyDialog.cancel();
            }

            @Override
            public void onFailure(int errCode, String errReason) {
                if (isFirstLoad) {
                    if (biReport != null) {
                        biReport.AppAgreementReport(MainActivity.this, FirstStartUtil.getFirstStart(MainActivity.this), "refuse");
                    }
                    // Refusing at startup ends the process, so nothing after this line runs in
                    // that branch.
                    System.exit(0);
                } else if (mJConnectN != null) {
                    if (biReport != null) {
                        biReport.AppAgreementReport(MainActivity.this, false, "refuse");
                    }

                    // Only the two listed reasons send a status: CODE_CANCEL gives "-1" and
                    // CODE_CLOSE gives "0". Any other reason sends nothing, and a null errReason
                    // throws here.
                    if (errReason.equals("CODE_CANCEL")) {
                        mJConnectN.modoStatusCallback(mModoShowAppAgreement, "-1");
                    } else if (errReason.equals("CODE_CLOSE")) {
                        mJConnectN.modoStatusCallback(mModoShowAppAgreement, "0");
                    }
                }
                policyDialog.cancel();
            }
        });
    }


    private void init() {
        // Marked initialised before the config check, so JConnectN is told init ran even when the
        // config request failed.
        mJConnectN.setInit(true);
        if (mInitBean != null) {
            // 初始化引擎
            mUrl = mInitBean.url;
            // Write permission must reach JConnectN before getSdkDataSuc, which receives the whole
            // config.
            mJConnectN.setHaveWriteExtPermisson(isHaveWriteExtPermisson);
            mJConnectN.getSdkDataSuc(mInitBean);
        }
        // Ad SDK setup runs on every init call, whether or not a config was loaded.
        initAd(this, "YOUR_MIMO_APP_ID", getPackageName());
    }


    private void requestData() {

        // Only a stored agreement allows the real device id; otherwise a fresh "zyzy" prefix plus
        // 10 random characters is sent, and the value differs on each call.
        boolean userAgreementResult = sp.getBoolean("userAgreementResult", false);
        String sessionRandom = Session0Util.getInstance().getSessionRandom();
        InitHttp.queryConfig(this, userAgreementResult ? getUniqueDeviceId() : ("zyzy" + RandomNumUtils.getRandomString(10)), sessionRandom, new BaseHttp.RequestCallback() {

            @Override
            public void success(String msg) {
                Log.i(TAG, "success----> " + msg);
                // The HTTP callback is moved to the main thread because the work below touches
                // views and dialogs.
                runOnUiThread(new Runnable() {
                    public void run() {
                        mInitBeanMsg = msg;
                        Gson gson = new Gson();
                        mInitBean = gson.fromJson(msg, InitBean.class);
                        if (mInitBean != null && mInitBean.getData() != null) {
                            String app_load_page_url = mInitBean.getData().getApp_load_page_url();
                            if (app_load_page_url != null) {
                                String savedPageUrl = SPUtil.getInstance(mContext).getString(LOADPAGE_SP_KEY);
                                if (!(app_load_page_url.isEmpty()) && !(app_load_page_url.equals(savedPageUrl))) {
                                    // 下载
                                    downLoadPage(app_load_page_url);
                                }
                            }
                            if (mInitBean.data != null) {
                                // The device id is worked out again here, so without agreement the
                                // report id is a second random string, not the one sent with the
                                // request.
                                biReport = BiReport.getInstance(sessionRandom, mInitBean.data.gameId, mInitBean.data.clId, userAgreementResult ? getUniqueDeviceId() : ("zyzy" + RandomNumUtils.getRandomString(10)));
                            }
                        }
                        // An earlier agreement goes straight to init. Otherwise the dialog is
                        // shown when the config has an agreement URL, and init runs when it has
                        // none or when the config is missing.
                        if (userAgreementResult) {
                            MiCommplatform.getInstance().onUserAgreed(MainActivity.this);
                            init();
                        } else {
                            if (mInitBean != null && mInitBean.data != null) {
                                String agreementUrl = mInitBean.getData().getAgreementConfig().getJsonConfig().getAgreementUrl();
                                if (agreementUrl != null) {
                                    isFirstLoad = true;
                                    // This line runs only when the config data is present, the
                                    // same condition under which biReport was created above.
                                    biReport.AppAgreementReport(MainActivity.this, FirstStartUtil.getFirstStart(MainActivity.this) ,"show");
                                    // The dialog is shown with its agree button; isFirstLoad being
                                    // true routes its result to the startup branch.
                                    if (policyDialog != null && !policyDialog.isShowing()) {
                                        policyDialog.setConfig(agreementUrl, true);
                                        policyDialog.show();
                                    }
                                } else {
                                    init();
                                }
                            } else {
                                init();
                            }
                        }
                    }
                });


            }

            @Override
            public void fail(final String msg) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // A failed request only reports to JConnectN; init is not called, so the
                        // engine does not start from this path.
                        mJConnectN.getSdkDataFail(msg);
                    }
                });
            }

        });


    }


    /**
     * 获取系统唯一标识符
     *
     * @return
     */
    private String getUniqueDeviceId() {
        // Resolution order: the cached id, then CommonUtil.getDeviceId, then a generated UUID.
        // Whichever wins is written back, so later calls return the same value.
        String deviceId = SPUtil.getInstance(this).getString("deviceId");
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = CommonUtil.getDeviceId(this);
            if (TextUtils.isEmpty(deviceId)) {
                deviceId = CommonUtil.getMyUUID();
            }
        }
        SPUtil.getInstance(this).putString("deviceId", deviceId);
        return deviceId;
    }


    @Override
    protected void onNewIntent(Intent intent) {
        // Only a pending login is replayed. mIsLogin is cleared first so xiaomiLogin does not skip
        // it, and the delay lets the activity settle before the login runs.
        if (mLoginConnnectionBean != null) {
            mIsLogin = false;
            Message message = Message.obtain();
            message.what = MODO_LOGIN;
            message.obj = mLoginConnnectionBean;
            mHandler.sendMessageDelayed(message, DELAY_LOGIN_TIME);
        }
    }

    //初始化游戏引擎
    private void initEgret(NativeConfigBean bean, String url) {
        // The engine is connected to JConnectN before the GL check, so a device that fails the
        // check still has the interface set but never loads a URL.
        nativeAndroid = new EgretNativeAndroid(this);
        mJConnectN.setExternalInterface(nativeAndroid);

        if (!nativeAndroid.checkGlEsVersion()) {
            Toast.makeText(this, "This device does not support OpenGL ES 2.0.", Toast.LENGTH_LONG).show();
            return;
        }

        // Stored before any config is applied, so game video paths can use the domain even if
        // initialize fails below.
        mGameDomain = getDomain(url);

        if (bean != null) {
            /**
             * 启用刘海屏适配
             */
            nativeAndroid.config.useCutout = true;
            /**
             * 启用沉浸式模式
             */
            nativeAndroid.config.immersiveMode = true;
            /**
             * 是否显示帧率
             */
            nativeAndroid.config.showFPS = bean.showFPS;
            nativeAndroid.config.fpsLogTime = bean.fpsLogTime;
            /**
             * 是否禁用原生渲染
             */
            nativeAndroid.config.disableNativeRender = bean.disableNativeRender;
            /**
             * 游戏启动之前是否清除缓存
             */
            nativeAndroid.config.clearCache = bean.clearCache;
            /**
             * 设置webview初始化超时时间
             */
            nativeAndroid.config.loadingTimeout = bean.loadingTimeout;
            //设置预加载路径
            if (mInitBean.data.configUrl != null && "zip".equals(mInitBean.data.configUrl.mode)) {
                // The preload path is set only when the config's configUrl mode is "zip"; a
                // non-zip mode leaves the engine default.
                nativeAndroid.config.preloadPath = PreloadUtil.preloadPath;
            }
        } else {
            nativeAndroid.config.useCutout = true;
            nativeAndroid.config.immersiveMode = true;
            nativeAndroid.config.showFPS = false;
            nativeAndroid.config.fpsLogTime = 30;
            nativeAndroid.config.disableNativeRender = false;
            nativeAndroid.config.clearCache = false;
            nativeAndroid.config.loadingTimeout = 0;
        }
        ConsoleLogUtil.logI("加载的地址：" + url, "login", 2);
        // On a failed initialize the root view is never attached, so the screen keeps the loading
        // views.
        if (!nativeAndroid.initialize(url)) {
            ConsoleLogUtil.logE("原生引擎加载失败：" + url, "login", 2);
            return;
        }

        FrameLayout rootFrameLayout = nativeAndroid.getRootFrameLayout();
        //Android 11及以上将游戏视图放入ScrollView
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && mScrollView != null) {
            // On Android 11 and later the engine view goes into the ScrollView, and
            // Android5497Util adjusts the activity so the game view can follow the keyboard.
            mScrollView.addView(rootFrameLayout, 0, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            mScrollView.setVisibility(View.VISIBLE);
            Android5497Util.assistActivity(this);

        } else {
            rootFrameLayout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                    RelativeLayout.LayoutParams.MATCH_PARENT));
            RelativeLayout content = findViewById(R.id.content);
            // Index 0 adds the engine view first among content's children, so the views already in
            // the layout are drawn over it.
            content.addView(rootFrameLayout, 0);
        }
    }

    /**
     * 截取url得到域名
     * httpx://api.xxx.com
     *
     * @param url 传入url
     * @return 返回域名
     */
    public static String getDomain(String url) {
        try {
            URL u = new URL(url);
            return u.getProtocol() + "://" + u.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
            return "";
        }
    }

    /**
     * 初始化
     *
     * @param context 上下文
     * @param appId   appId
     * @param appKey  appKey
     */
    public void initAd(Context context, String appId, String appKey) {
        Log.i(TAG, "----------------- initAd ");
        // Debug is off. The listener only logs, so callers are not told whether the mediation
        // config loaded.
        MiMoNewSdk.init(context, appId, appKey, new MIMOAdSdkConfig.Builder()
                        .setDebug(false)
                        .build(),
                new IMediationConfigInitListener() {
                    @Override
                    public void onSuccess() {
                        Log.d(TAG, "mediation config init success");
                    }

                    @Override
                    public void onFailed(int paramInt) {
                        Log.d(TAG, "mediation config init failed");
                    }
                });
    }

    private void xiaomiLogin(ConnectionBean bean) {
        // Skips the call while a login is already marked as done; onNewIntent clears the flag
        // before it replays a login.
        if (mIsLogin) {
            return;
        }

        MiCommplatform.getInstance().miLogin(this, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo userInfo) {
                Log.e(TAG, "xiaomiLogin cccc ：" + code);

                switch (code) {
                    case 0:
                        // Success with a null account leaves mIsLogin and the pending bean
                        // unchanged and sends no result to the game.
                        if (userInfo != null) {
                            isFirstLogin = false;
                            mIsLogin = true;

                            mUserinfo = new Userinfo();
                            mUserinfo.setUid(userInfo.getUid());
                            mUserinfo.setSessionId(userInfo.getSessionId());
                            mUserinfo.setNikename(userInfo.getNikename());

                            // The pending bean is cleared after success so onNewIntent no longer
                            // replays this login.
                            mJConnectN.loginSuccess(bean, mUserinfo);
                            mLoginConnnectionBean = null;
                        }
                        break;
                    case -102:
                        // Every non-zero code clears mIsLogin and sends nothing to the game; the
                        // listed cases differ only in what they log.
                        mIsLogin = false;
                        Log.e(TAG, "登录失败：" + code);
                        break;
                    case -18006: {
                        Log.e(TAG, String.valueOf(code));
                        mIsLogin = false;
                        break;
                    }
                    case -12:
                        mIsLogin = false;
                        break;
                    default:
                        mIsLogin = false;
                        Log.e(TAG, String.valueOf(code));
                        break;
                }
            }
        });

    }

    private void xiaoMiPay(final ConnectionBean connectionBean, String cpOrderId, String amout, String cpUserInfo,
                           int openid, int quantity, int quantity_sx, String guid, String goodsName, String goodsRegion) {

        // Only the order id, user info and amount go into the purchase; the other parameters are
        // not used.
        final MiBuyInfo miBuyinfo = new MiBuyInfo();
        miBuyinfo.setCpOrderId(cpOrderId);
        miBuyinfo.setCpUserInfo(cpUserInfo);
        // A non-numeric amount throws NumberFormatException here, before the payment UI opens and
        // without a callback.
        miBuyinfo.setAmount(Integer.parseInt(amout));
        MiCommplatform.getInstance().miUniPay(this, miBuyinfo, new OnPayProcessListener() {
            @Override
            public void finishPayProcess(int code) {
                // Only code 0 reports "1". The default label shares the -18003 branch, so every
                // other code, -18004 included, reports "0".
                switch (code) {
                    case 0:
                        Log.i(TAG, "购买成功 ---- > ");
                        if (mJConnectN != null) {
                            mJConnectN.modoScoreCallback(connectionBean, "1");
                        }
                        break;
                    default:
                    case -18003:
                        Log.i(TAG, "购买失败 ---- > ");
                        if (mJConnectN != null) {
                            mJConnectN.modoScoreCallback(connectionBean, "0");
                        }
                        break;
                    case -18004:
                        Log.i(TAG, "取消购买 ---- > ");
                        if (mJConnectN != null) {
                            mJConnectN.modoScoreCallback(connectionBean, "0");
                        }
                        break;
                }
            }
        });
    }


    private String getVersionNum(String num) {
        // Left-pads to three digits: "5" becomes "005", "12" becomes "012", and longer strings
        // stay unchanged.
        int length = num.length();
        switch (length) {
            case 1:
                num = "00" + num;
                break;
            case 2:
                num = "0" + num;
                break;
            default:
                break;
        }
        return num;
    }

    private void setJCNCallback() {
        // Each callback below answers one kind of request from the game, usually by sending a
        // status back through mJConnectN with the bean it was given.
        mJConnectN.setJCNCallback(new JConnectN.JConnectNCallback() {
            @Override
            public void init(ConnectionBean bean) {
                // mUrl is null until init has run with a loaded config.
                mJConnectN.initCallback(bean, mUrl);
            }

            @Override
            public void login(ConnectionBean obj) {
                // Saved before the login so onNewIntent can replay it.
                mLoginConnnectionBean = obj;
                // The first request logs in at once; later ones go through mHandler after
                // DELAY_LOGIN_TIME.
                if (isFirstLogin) {
                    xiaomiLogin(obj);
                } else {
                    Message message = Message.obtain();
                    message.what = MODO_LOGIN;
                    message.obj = obj;
                    mHandler.sendMessageDelayed(message, DELAY_LOGIN_TIME);
                }
            }

            @Override
            public void loginSuc() {
                LogUtil.i(TAG, "调用loginSuc");
            }

            @Override
            public void loginFail(String msg) {
                LogUtil.i(TAG, "mainactivity 登录失败:" + msg);
            }

            @Override
            public void pay(ConnectionBean connectionBean, String cpOrderId, String amout, String cpUserInfo,
                            int openid, int quantity, int quantity_sx, String guid, String goodsName, String goodsRegion) {
                LogUtil.i(TAG, "遊戲調用支付");
                xiaoMiPay(connectionBean, cpOrderId, amout, cpUserInfo, openid, quantity, quantity_sx, guid, goodsName, goodsRegion);
            }

            @Override
            public void doJsReady(ConnectionBean bean) {
                LogUtil.i(TAG, "调用doJsReady");
                String versionName = "1.0.0";
                String[] split = versionName.split("\\.");
                int versionNum = 1001001;
                // For "1.0.0" the parts are "1", "000" and "000", so versionName becomes "1000000"
                // and versionNum 1000000. The catch only covers names that do not parse.
                versionName = split[0] + getVersionNum(split[1]) + getVersionNum(split[2]);
                try {
                    versionNum = Integer.parseInt(versionName);
                } catch (Exception e) {
                    versionNum = 1001001;
                }
                // Names of the features the game is told this host supports; the game decides
                // which APIs to call from this list.
                List<String> apis = Arrays.asList(
                        "share",
                        "evaluate",
                        "custService",
                        "bindPhone",
                        "androidBtnBack",
                        "invite",
                        "screenShot",
                        "setLang",
                        "setGameArea",
                        "playVideo",
                        "bindAccount",
                        "appAgreement",
                        "saveImageToLocal",
                        "enterFanPage",
                        "loadVideo",
                        "clearResCache",
                        "setVolume",
                        "sdkOnEvent",
                        "notifyAuth",
                        "probe",
                        "gameVideo",
                        "forum",
                        "openUrl"
                );
                String sysLanguage = CommonUtil.getSysLanguage(MainActivity.this);
                String cacheLanguage = SPUtil.getInstance(MainActivity.this).getString("LANGUAGE_CACHE");
                // The game receives the system language plus the last cached language choice,
                // which may be empty.
                mJConnectN.doJsReadyCallback(bean, "1.0.0", 1, versionNum, sysLanguage, cacheLanguage, "0.1.14", apis);
            }

            @Override
            public void runProgress(int progress, int resourceProgress, String msg, String mode) {
                LogUtil.i(TAG, "调用runProgress");
            }

            @Override
            public void closeLoading() {
                LogUtil.i(TAG, "调用closeLoading");
            }

            @Override
            public void reloadGame() {
                // Restarts by finishing this instance and starting a new one. Static fields such
                // as isFirstLoad and mGameDomain keep their values in the new instance.
                finish();
                Intent i = new Intent(MainActivity.this, MainActivity.class);
                startActivity(i);
            }

            @Override
            public void exitGame() {
                LogUtil.i(TAG, "调用exitGame");
                onAppExit();
            }

            @Override
            public void requestSdk() {
                // Config is fetched again only after the permission flow has set
                // isCheckPermission; otherwise the request is ignored.
                if (isCheckPermission) {
                    requestData();
                }
            }

            @Override
            public void share(ConnectionBean bean, Integer shareType, String fileBase64) {
            }

            @Override
            public void initEngine(NativeConfigBean bean, String url) {
                initEgret(bean, url);
            }

            @Override
            public void showConversation(String uid) {
                String encode = "";
                try {
                    Gson gson = new Gson();
                    // The uid is turned to JSON first and then URL-encoded, for example uid "123"
                    // becomes "\"123\"" and then "%22123%22".
                    encode = URLEncoder.encode(gson.toJson(uid), "UTF-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                String url = "https://service.example/customer/to/page?data=" + encode;
                WebviewActivity.open(MainActivity.this, url);
            }


            @Override
            public void accountLogin() {
            }

            @Override
            public void accountCreate(String accountId) {
                LogUtil.i(TAG, "调用accountCreate");
            }

            @Override
            public void roleLogin(Long roleId, String roleName, String serverId, Long level, String serverName) {

            }

            @Override
            public void roleCreate(Long roleId, String roleName, String serverId, Long level) {
                LogUtil.i(TAG, "调用roleCreate");
            }

            @Override
            public void roleLevelUp(String roleId, String roleName, Long level) {
                LogUtil.i(TAG, "调用roleLevelUp");
            }

            @Override
            public void certification(ConnectionBean bean) {

            }

            //游戏调用加载激励视频，加载成功回调状态码1，失败回调状态码0
            @Override
            public void loadVideo(ConnectionBean bean, LoadVideoBean loadVideoBean) {
                // Each unit id is loaded independently and reports its own status on the same
                // bean, so the game gets one callback per id. A null or empty list sends nothing.
                ArrayList<String> tag = loadVideoBean.getTag();

                if (tag != null && tag.size() > 0) {
                    for (int i = 0; i < tag.size(); i++) {
                        String unitIdStr = tag.get(i); //广告ID
                        Log.i("Mainactivity", "unitIdStr -- : " + unitIdStr);
                        // A new loader is built per unit id from the application context;
                        // LoadRewardedAd stores the loaded ad under that id.
                        AD = new MMAdRewardVideo(getApplication(), unitIdStr);
                        LoadRewardedAd(bean, AD, unitIdStr);
                    }
                }
            }

            //游戏调用播放视频
            @Override
            public void playVideo(ConnectionBean bean, PlayVideoBean playVideoBean) {
                String unitIdStr = playVideoBean.getTag();
                Log.i("Mainactivity", "unitIdStr -- : " + unitIdStr);

                try {
                    // ShowRewardedAd catches its own exceptions, so this catch only covers
                    // failures outside it.
                    ShowRewardedAd(bean, unitIdStr);
                } catch (Exception e) {
                    e.printStackTrace();
                    if (mJConnectN != null) {
                        mJConnectN.modoStatusCallback(bean, "0");
                    }
                }
            }

            @Override
            public void modoLoadGameVideo(ConnectionBean bean, ModoPlayGameVideoBean modoPlayGameVideoBean) {
                mPlayGameVideoConnectionBean = bean;
                beanPath = modoPlayGameVideoBean.path;
                // A bundled copy is looked up under the "game" asset folder with the relative path
                // appended, for example "game/v/a.mp4" for path "/v/a.mp4".
                isResExists = isAssetsFileExists("game" + beanPath);
                Log.d("MainActivitt", "beanPath == " + mGameDomain + beanPath);
                // The full URL is the engine domain plus the relative path, so initEgret must have
                // set mGameDomain first.
                isNetworkFileExists(bean, mGameDomain + beanPath);
            }

            @Override
            public void modoPlayGameVideo(ConnectionBean bean, ModoPlayGameVideoBean modoPlayGameVideoBean) {
                mPlayGameVideoConnectionBean = bean;

                beanPath = modoPlayGameVideoBean.path;
                // The flags come from the last modoLoadGameVideo, not from this path, so a
                // different path still uses the earlier results. The result arrives in
                // onActivityResult.
                PlayGameVideoActivity.open(MainActivity.this, isResExists, isNetworkExists, isSdExists, beanPath);

            }

            @Override
            public void modoScore(ConnectionBean connectionBean) {
                // The score page opens only when the store app is installed, yet "1" is reported
                // either way.
                if (CheckPag.checkApkExist(MainActivity.this, MarketName)) {
                    ScoreActivity.open(MainActivity.this);
                }
                if (mJConnectN != null) {
                    mJConnectN.modoScoreCallback(connectionBean, "1");
                }
            }

            @Override
            public void modoDisposeAccount(ConnectionBean connectionBean) {
                String disposeAccountAgreementUrl = null;
                if (mInitBean != null && mInitBean.data != null) {
                    disposeAccountAgreementUrl = mInitBean.data.disposeAccountAgreementUrl;
                }
                // The dialog is built once, with the URL known at the first call; later calls
                // reuse it and only replace the listener.
                if (cancelAgreementDialog == null) {
                    cancelAgreementDialog = new CancelAgreementDialog(mContext, disposeAccountAgreementUrl);
                }
                if (!cancelAgreementDialog.isShowing()) {
                    cancelAgreementDialog.show();
                }
                // Pressing cancel on the agreement dialog just dismisses it and sends no status to
                // the game.
                cancelAgreementDialog.setAgreementListener(new CancelAgreementDialog.AgreementListener() {
                    @Override
                    public void onAgreementCancel(View view) {
                        cancelAgreementDialog.dismiss();
                    }

                    @Override
                    public void onAgreementcConfirm(View view) {
                        cancelAgreementDialog.dismiss();
                        CancellationDialog cancellationDialog = new CancellationDialog(mContext);
                        cancellationDialog.setMessage(getResources().getString(R.string.cancellation_explian))
                                .setTitle("账号注销")
                                .setConfirmButton("确认注销", v -> {
                                    // Confirming reports "1" before the success dialog, whose
                                    // button finishes this activity and relaunches the app.
                                    if (mJConnectN != null) {
                                        mJConnectN.modoStatusCallback(connectionBean, "1");
                                    }
                                    cancellationDialog.dismiss();
                                    CancellationDialog suc = new CancellationDialog(mContext);
                                    suc.setTitle("账号注销").setMessage(getResources().getString(R.string.cancellation_suc_explian)).setCancelButton("确定", v1 -> {
                                        suc.dismiss();
                                        finish();
                                        MainActivity.restartApp(MainActivity.this);
                                    }).setConfirmBtnGone().show();
                                })
                                .setCancelButton("取消", v -> {
                                    // Declining in the second dialog reports "0".
                                    cancellationDialog.dismiss();
                                    if (mJConnectN != null) {
                                        mJConnectN.modoStatusCallback(connectionBean, "0");
                                    }
                                })
                                .show();
                    }
                });
            }

            @Override
            public void modoCancellation(ConnectionBean connectionBean, CancellationProtectionBean cancellationProtectionBean) {
                // isDispose 1 shows the disposeTime and lets the user continue, which reports "1",
                // or close, which finishes the activity without a status. isDispose 0 only offers
                // close. Any other value shows nothing and sends nothing.
                if (cancellationProtectionBean.isDispose == 1) {
                    StringBuffer stringBuffer = new StringBuffer();
                    // The explanation string is followed directly by the dispose time, with no
                    // separator added.
                    stringBuffer.append(getResources().getString(R.string.cancellation_protection_explian)).append(cancellationProtectionBean.disposeTime);
                    CancellationDialog cancellationDialog = new CancellationDialog(mContext);
                    cancellationDialog.setTitle("温馨提示")
                            .setMessage(stringBuffer.toString())
                            .setCancelButton("关闭", v -> {
                                cancellationDialog.dismiss();
                                finish();
                            })
                            .setConfirmButton("继续登录", new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (mJConnectN != null) {
                                        mJConnectN.modoStatusCallback(connectionBean, "1");
                                    }
                                    cancellationDialog.dismiss();
                                }
                            })
                            .show();
                } else if (cancellationProtectionBean.isDispose == 0) {
                    CancellationDialog cancellation = new CancellationDialog(mContext);
                    cancellation.setTitle("温馨提示")
                            .setMessage(getResources().getString(R.string.cancellationed_explian))
                            .setCancelButton("关闭", v -> {
                                cancellation.dismiss();
                                finish();
                            }).setConfirmBtnGone().show();
                }

            }

            @Override
            public void jumpApplet(ConnectionBean connectionBean, MiniProgramBean miniProgramBean) {
                // A failure shows its message as a toast before reporting "0"; success reports
                // "1".
                WXEntryActivity.miniProgram(MainActivity.this, miniProgramBean, new WechatCallback() {
                    @Override
                    public void failed(String msg) {
                        ToastUtil.showMsg(mContext, msg);
                        mJConnectN.modoStatusCallback(connectionBean, "0");
                    }

                    @Override
                    public void success() {
                        mJConnectN.modoStatusCallback(connectionBean, "1");
                    }
                });
            }

            @Override
            public void modoSaveImgToLocal(ConnectionBean connectionBean, String image) {
                // Decodes the string into a Bitmap and then saves it to the gallery; a failure at
                // either step reports "0".
                new StringToBitMap().stringtoBitmap(image, new StringToBitMap.StringToBitmapCallbace() {
                    @Override
                    public void success(Bitmap bitmap) {
                        new SavePhotoUtil().saveToSystemGallery(MainActivity.this, bitmap, new SavePhotoUtil.SaveToSystemCallback() {
                            @Override
                            public void success() {
                                if (mJConnectN != null) {
                                    mJConnectN.savePhotoCallback(connectionBean, "1");
                                }
                            }

                            @Override
                            public void fail() {
                                if (mJConnectN != null) {
                                    mJConnectN.savePhotoCallback(connectionBean, "0");
                                }
                            }
                        });
                    }

                    @Override
                    public void fail() {
                        if (mJConnectN != null) {
                            mJConnectN.savePhotoCallback(connectionBean, "0");
                        }
                    }
                });
            }

            // Answers from the stored isAgreePolicy flag: true gives "1", false or never set gives
            // "-1", and the agree_text string is sent in both cases.
            @Override
            public void modoQueryAppAgreement(ConnectionBean connectionBean) {
                //  “-1”没有同意,“1”:是已经同意,
                if (SPUtil.getInstance(mContext).getBoolean("isAgreePolicy")) {
                    if (mJConnectN != null) {
                        mJConnectN.modoQueryCallback(connectionBean, "1", getBaseContext().getResources().getString(R.string.agree_text));
                    }
                } else {
                    if (mJConnectN != null) {
                        mJConnectN.modoQueryCallback(connectionBean, "-1", getBaseContext().getResources().getString(R.string.agree_text));
                    }
                }
            }

            @Override
            public void modoShowAppAgreement(ConnectionBean connectionBean, ShowAppAgreementBean showAgreementBean) {
                // Saved so the policy dialog callbacks can answer this request.
                mModoShowAppAgreement = connectionBean;
                boolean isShow = false;
                if (showAgreementBean != null) {
                    // showAgreeBtn 1 shows the button and stores isAgreePolicy as false until the
                    // user agrees; any other value stores true. A null bean hides the button and
                    // leaves the flag unchanged.
                    isShow = showAgreementBean.getShowAgreeBtn() == 1;
                    SPUtil.getInstance(MainActivity.this).putBoolean("isAgreePolicy", !isShow);

                }

                if (mInitBean != null && mInitBean.data != null) {
                    // Cleared so the dialog callbacks take the game-request branch instead of the
                    // startup one.
                    isFirstLoad = false;
                    if (biReport != null) {
                        biReport.AppAgreementReport(MainActivity.this, false, "show");
                    }
                    String agreementUrl = mInitBean.getData().getAgreementConfig().getJsonConfig().getAgreementUrl();
                    // Without a config, or while the dialog is already showing, nothing is shown
                    // and this request gets no status.
                    if (policyDialog != null && !policyDialog.isShowing()) {
                        Log.i(TAG,  "是否显示同意按钮：" + isShow);
                        policyDialog.setConfig(agreementUrl, isShow);
                        policyDialog.show();
                    }
                }
            }

            @Override
            public void modoAgreeAppAgreement(ConnectionBean connectionBean, Integer operation) {
                // operation 1 stores agreement and 0 clears it; other values leave the flag as is.
                // "1" is reported in every case, and a null Integer throws when unboxed here.
                if (operation == 1) {
                    SPUtil.getInstance(mContext).putBoolean("isAgreePolicy", true);
                } else if (operation == 0) {
                    SPUtil.getInstance(mContext).putBoolean("isAgreePolicy", false);
                }
                if (mJConnectN != null) {
                    mJConnectN.modoStatusCallback(connectionBean, "1");
                }
            }

            @Override
            public void gotoWebPage(ConnectionBean connectionBean, UrlBean urlBean) {
                // A null bean shows a toast and reports "0"; otherwise OpenWebUrl reports the
                // result of the browser launch.
                if (urlBean != null) {
                    OpenWebUrl(connectionBean, urlBean.getUrl());
                } else {
                    ToastUtil.showMsg(MainActivity.this, "未传参数");
                    mJConnectN.modoStatusCallback(connectionBean, "0");
                }
            }

            //打开boombom app
            @Override
            public void gotoBonbon(ConnectionBean connectionBean, PackNameBean packNameBean) {
                // Reports "1" only when the named package is installed and launches; see the
                // OpenApp overload.
                if (packNameBean != null) {
                    OpenApp(connectionBean, packNameBean.packageName);
                } else {
                    ToastUtil.showMsg(MainActivity.this, "未传参数");
                    mJConnectN.modoStatusCallback(connectionBean, "0");
                }
            }

            @Override
            public void gotoBonbonWeb(ConnectionBean connectionBean, UrlBean urlBean) {
                if (urlBean != null) {
                    // OpenMarket uses urlBean.url only if the market is missing or its launch
                    // fails, as the browser fallback.
                    OpenMarket(connectionBean, urlBean.url);
                } else {
                    ToastUtil.showMsg(MainActivity.this, "未传参数");
                    mJConnectN.modoStatusCallback(connectionBean, "0");
                }
            }

            @Override
            public void checkBonbonPackage(ConnectionBean connectionBean, PackNameBean packNameBean) {
                if (packNameBean != null) {
                    // Only reports whether the package is installed; nothing is launched.
                    boolean isOpen = CheckPag.checkApkExist(MainActivity.this, packNameBean.packageName);
                    mJConnectN.modoStatusCallback(connectionBean, isOpen ? "1" : "0");
                } else {
                    ToastUtil.showMsg(MainActivity.this, "未传参数");
                    mJConnectN.modoStatusCallback(connectionBean, "0");
                }
            }

            @Override
            public void sdk2Adjust(String method) {
            }

            @Override
            public void playVideoErr(ConnectionBean connectionBean, Integer result, String msg) {
            }

            @Override
            public void onJSError(String msg) {
            }

            @Override
            public void onError(String msg) {
            }
        });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The engine is paused here and resumed in both onStart and onResume, so it is resumed
        // twice when the activity comes back from stopped.
        if (nativeAndroid != null) {
            nativeAndroid.pause();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (nativeAndroid != null) {
            nativeAndroid.resume();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (nativeAndroid != null) {
            nativeAndroid.resume();
        }
    }

    /**
     * 加载激励视频，并实现回调
     *
     * @param connectionBean
     * @param ad
     */
    public void LoadRewardedAd(ConnectionBean connectionBean, MMAdRewardVideo ad, String unitIdStr) {
        MMAdConfig adConfig = new MMAdConfig();
        // The reward video needs this activity set on the config, as the existing note says;
        // deeplinks are allowed for ad clicks.
        adConfig.supportDeeplink = true;
        // 激励视频播放需要传入当前Activity
        adConfig.setRewardVideoActivity(this);
        ad.load(adConfig, new MMAdRewardVideo.RewardVideoAdListener() {
            @Override
            public void onRewardVideoAdLoaded(MMRewardVideoAd ad) {
                // A loaded ad is stored under its unit id and reported as "1"; a null ad reports
                // "0" with code 1003 and stores nothing.
                if (ad != null) {
                    mAd.setValue(ad);
                    RewardVideoADIDList.put(unitIdStr, ad);
                    if (mJConnectN != null) {
                        mJConnectN.modoStatusCallback(connectionBean, "1");
                    }
                } else {
                    mAdError.setValue(new MMAdError(-100));
                    if (mJConnectN != null) {
                        mJConnectN.modoLoadVideoFailCallback(connectionBean, "0", 1003, "广告列表为空");
                    }

                }

            }

            @Override
            public void onRewardVideoAdLoadError(MMAdError error) {
                //广告加载失败
                Log.e(TAG, "广告加载失败" + error.toString());
                mAdError.setValue(error);
                if (mJConnectN != null) {
                    // The SDK's error code is passed through, and its external code and message
                    // are joined into one text, for example "externalErrorCode = 5,errorMessage =
                    // timeout".
                    mJConnectN.modoLoadVideoFailCallback(connectionBean, "0", error.errorCode, "externalErrorCode = " + error.externalErrorCode + "," +
                            "errorMessage = " + error.errorMessage);
                }
            }
        });

    }

    /**
     * 播放激励视频，并实现回到播放事件
     *
     * @param connectionBean ConnectionBean
     */
    public void ShowRewardedAd(final ConnectionBean connectionBean, String unitIdStr) {
        try {
            // A unit id that was never loaded makes get return null, so this call throws; the
            // catch below turns that into status "0".
            RewardVideoADIDList.get(unitIdStr).setInteractionListener(new MMRewardVideoAd.RewardVideoAdInteractionListener() {
                @Override
                public void onAdShown(MMRewardVideoAd ad) {
                    // The shown ad is cleared from mAd but stays in RewardVideoADIDList, so the
                    // same id can be shown again without a new load.
                    mAd.setValue(null);
                }

                @Override
                public void onAdClicked(MMRewardVideoAd ad) {

                }

                @Override
                public void onAdClosed(MMRewardVideoAd ad) {
                    //广告关闭 -1
                    if (mJConnectN != null) {
                        // Closing reports "-1" even when a reward was already reported, so the
                        // game may receive both statuses for one view.
                        mJConnectN.modoStatusCallback(connectionBean, "-1");
                    }
                }

                @Override
                public void onAdReward(MMRewardVideoAd ad, MMAdReward reward) {
                    //获得奖励 1

                    if (mJConnectN != null) {
                        mJConnectN.modoStatusCallback(connectionBean, "1");
                    }
                }

                @Override
                public void onAdVideoComplete(MMRewardVideoAd ad) {
                }

                @Override
                public void onAdVideoSkipped(MMRewardVideoAd ad) {
                    //跳过广告 -1
                    if (mJConnectN != null) {
                        mJConnectN.modoStatusCallback(connectionBean, "-1");
                    }
                }

                @Override
                public void onAdError(MMRewardVideoAd ad, MMAdError error) {
                    if (mJConnectN != null) {
                        mJConnectN.modoLoadVideoFailCallback(connectionBean, "0", error.errorCode, "externalErrorCode = " + error.externalErrorCode + "," +
                                "errorMessage = " + error.errorMessage);
                    }
                }
            });
            // showAd runs after the listener is set so every event of this show reaches the
            // current bean.
            RewardVideoADIDList.get(unitIdStr).showAd(this);
        } catch (Exception e) {
            e.printStackTrace();
            if (mJConnectN!=null){
                mJConnectN.modoStatusCallback(connectionBean,"0");
            }
        }
    }

    /**
     * 检查权限方法
     */
    private void permissionCheck() {
        // Below Android 6 runtime permissions do not exist, so the flow marks the check done and
        // goes straight to init.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 权限集合
            final String[] needPermissions = {
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.READ_PHONE_STATE
            };

            // When all three are already granted, init runs directly and isCheckPermission stays
            // false, so requestSdk will not refetch.
            if (!checkPermission(needPermissions)) {
                ConsoleLogUtil.logI("验证授权：checkPermission");
                setPremissionsCallback(new PremissionsCallback() {
                    @Override
                    public void premissionSuccess(String permission) {
                        isCheckPermission = true;
                        // Granted and denied results both count, so init runs after the third
                        // answer. For example, granting storage but denying phone state still
                        // reaches 3 and starts init.
                        requestPermissionCount++;
                        ConsoleLogUtil.logI("授权成功：" + permission + ",requestPermissionCount:" + requestPermissionCount + ",needPermissionsLength:" + needPermissions.length);
                        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) || Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                            // Either storage permission sets the flag, so the later of the two
                            // answers decides its final value.
                            isHaveWriteExtPermisson = true;
                        }
                        if (requestPermissionCount >= needPermissions.length) {
                            init();
                        }
                    }

                    @Override
                    public void premissionFailed(String permission) {
                        isCheckPermission = true;
                        requestPermissionCount++;
                        ConsoleLogUtil.logI("授权失败：" + permission + ",requestPermissionCount:" + requestPermissionCount + ",needPermissionsLength:" + needPermissions.length);
                        if (Manifest.permission.WRITE_EXTERNAL_STORAGE.equals(permission) || Manifest.permission.READ_EXTERNAL_STORAGE.equals(permission)) {
                            isHaveWriteExtPermisson = false;
                        }
                        if (requestPermissionCount >= needPermissions.length) {
                            init();
                        }
                    }
                });
                // The callback set just above must be in place before the request starts, because
                // the answers come back through it.
                requestPermissions("读取手机存储权限", needPermissions);

            } else {
                init();
            }
        } else {
            isCheckPermission = true;
            init();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult(" + requestCode + "," + resultCode + "," + data);

        // The activity's result code is passed through as text, for example RESULT_OK, which is
        // -1, becomes "-1".
        if (requestCode == PlayGameVideoActivity.REQUEST_CODE) {
            //游戏播放视频
            if (mPlayGameVideoConnectionBean != null && mJConnectN != null) {
                mJConnectN.modoPlayGameVideoCallback(mPlayGameVideoConnectionBean, String.valueOf(resultCode));
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only the first back key event of a press is handled; held-key repeats go to the default
        // handling. Returning true consumes the event so the activity is not closed by the system.
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
            onAppExit();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    private void onAppExit() {
        // The exit dialog decides: only code 10001 kills the process, and any other code leaves
        // the app running.
        MiCommplatform.getInstance().miAppExit(this, new OnExitListner() {
            @Override
            public void onExit(int code) {
                switch (code) {
                    case 10001: {
                        android.os.Process.killProcess(android.os.Process.myPid());
                        break;
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Re-hidden each time focus returns, because dialogs and other windows can bring the
        // system bars back.
        if (hasFocus) {
            hideNavigationBar();
        }
    }

    private void hideNavigationBar() {
        final View decorView = getWindow().getDecorView();
        // The layout flags keep the content laid out as if the bars were absent, so the game view
        // does not resize when they appear. Sticky immersive lets a swipe show them briefly.
        final int uiOptions = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        decorView.setSystemUiVisibility(uiOptions);
        // The listener re-applies the flags whenever the fullscreen bit is cleared, so the bars
        // hide again after the user reveals them.
        decorView.setOnSystemUiVisibilityChangeListener(new View.OnSystemUiVisibilityChangeListener() {
            @Override
            public void onSystemUiVisibilityChange(int visibility) {
                // 系统栏重新显示时再次隐藏
                if ((visibility & View.SYSTEM_UI_FLAG_FULLSCREEN) == 0) {
                    decorView.setSystemUiVisibility(uiOptions);
                }
            }
        });
    }

    /**
     * 下载图片
     *
     * @param url
     */
    private void downLoadPage(String url) {
        // Nothing is downloaded without a storage path; the saved URL stays unchanged, so the next
        // start tries again.
        if (SAVE_LOADPAGE_PATH == null) return;
        File rootFile = new File(SAVE_LOADPAGE_PATH);
        if (rootFile.exists()) {
            rootFile.delete();
        }
        StringBuilder sb = new StringBuilder(url);
        sb.append("zh_")
                .append("640x1386.jpg");
        // The image is saved as LOADPAGE_IMAGE_NAME and is shown by findView on the next start,
        // not during this one.
        RxDownload.getInstance(mContext)
                .maxThread(3)
                .maxRetryCount(2)
                .download(sb.toString(), LOADPAGE_IMAGE_NAME, rootFile.getAbsolutePath())
                .subscribeOn(Schedulers.io())
                .sample(500, TimeUnit.MILLISECONDS) // sample会让限制每秒onNext的个数
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Observer<DownloadStatus>() {
                    @Override
                    public void onSubscribe(Disposable d) {
                        disposable = d;
                    }

                    @Override
                    public void onNext(DownloadStatus downloadStatus) {
                        LogUtil.e(TAG, "下载进度：" + downloadStatus.getPercent());
                    }

                    @Override
                    public void onError(Throwable e) {
                        // Clearing the saved URL on failure makes the next requestData retry the
                        // same URL.
                        LogUtil.e(TAG, "下载失败：" + e.getMessage());
                        // 下载失败
                        SPUtil.getInstance(mContext).putString(LOADPAGE_SP_KEY, "");
                    }

                    @Override
                    public void onComplete() {
                        // The URL is saved only after a complete download, which stops requestData
                        // from fetching the same image again.
                        LogUtil.e(TAG, "下载完成：");
                        // 下载完成
                        SPUtil.getInstance(mContext).putString(LOADPAGE_SP_KEY, url);

                        // The subscription kept in onSubscribe is released once the download ends.
                        Utils.dispose(disposable);
                    }
                });

    }

    /**
     * 显示图片
     *
     * @param file
     */
    private void showLoadingImg(File file) {
        // Memory and disk caches are skipped so an image replaced under the same file name is read
        // from the file each time, not from a cached copy.
        Glide.with(mContext)
                .load(file)
                .apply(new RequestOptions()
                        .dontAnimate()
                        .skipMemoryCache(true)
                        .diskCacheStrategy(DiskCacheStrategy.NONE))
                .into(mLoadingIv);
    }


    /**
     * 下载视频文件并保存在本地
     *
     * @param relativePath 视频的相对路径
     */
    private void downloadVideoFile(ConnectionBean connectionBean, String relativePath) {
        String networkUrl = mGameDomain + relativePath;
        String domainPath = mGameDomain.replace("://", "/");
        String localPath = PreloadUtil.preloadPath + domainPath + relativePath;
        File file = new File(localPath);
        // The canonical path must stay under preloadPath. A relative path whose ".." parts climb
        // out of it reports "0" and nothing is written.
        if (!isInsideFolder(new File(String.valueOf(PreloadUtil.preloadPath)), file)) {
            isSdExists = false;
            if (mJConnectN != null) {
                mJConnectN.modoLoadGameVideoCallback(connectionBean, "0");
            }
            return;
        }
        // An existing local file counts as already downloaded; no size or content check is made.
        if (file.exists()) {
            isSdExists = true;
        } else {
            isSdExists = false;
            // The download runs on its own thread, and the status below is sent right away without
            // waiting for it.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    boolean isDownloaded=false;
                    InputStream inputStream = null;
                    FileOutputStream fileOutputStream = null;
                    HttpURLConnection conn = null;
                    try {

                        // Data goes to a ".tmp" file first and replaces the target only after the
                        // whole body was read, so a broken download never leaves a partial file at
                        // the final path.
                        File tmpFile = FileUtil.recreateFile(file.getPath() + ".tmp");
                        FileUtil.deleteFileIfExists(file.getPath());
                        URL url1 = new URL(networkUrl);
                        conn = (HttpURLConnection) url1.openConnection();

                        // Any status other than 200 skips the body, and isDownloaded stays false.
                        if (conn.getResponseCode() == 200) {//如果连接成功
                            inputStream = conn.getInputStream();//创建输入流，读取流数据
                            // Append mode is harmless here because recreateFile has just made a
                            // fresh temporary file.
                            fileOutputStream = new FileOutputStream(tmpFile, true);//创建文件输出流，用于给本地文件写入数据
                            byte[] bytes = new byte[1024 * 4];//每次读取4096个字节
                            int len;//每次读取的字节长度
                            while ((len = inputStream.read(bytes)) != -1) {//只要还有没读取的字节
                                fileOutputStream.write(bytes, 0, len);//给本地文件写入数据，从0开始，长度为len
                            }
                            // isDownloaded is true only when the rename into place succeeds.
                            isDownloaded = tmpFile.renameTo(file);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        try {
                            if (fileOutputStream != null) {
                                fileOutputStream.close();
                            }
                            if (inputStream != null) {
                                inputStream.close();
                            }
                            if (conn != null) {
                                conn.disconnect();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    // The copy from the ".tmp" path runs only after a successful rename.
                    if (isDownloaded){
                        LogUtil.e(TAG, "下载完成");
                        FileUtil.copyFile(localPath + ".tmp", localPath);
                        FileUtil.deleteFileIfExists(localPath + ".tmp");
                    }

                }
            }).start();
        }
        // The status reflects only the earlier network check, for example "1" while the download
        // may still be running or may later fail.
        if (mJConnectN != null) {
            mJConnectN.modoLoadGameVideoCallback(connectionBean, isNetworkExists ? "1" : "0");
        }

    }

    /**
     * Compares canonical paths and appends a separator to the base, so base "/data/p" accepts
     * "/data/p/x" but rejects "/data/px/y". An IOException counts as outside.
     */
    private static boolean isInsideFolder(File base, File file) {
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            String prefix = basePath.endsWith(File.separator) ? basePath : basePath + File.separator;
            return filePath.startsWith(prefix);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 游戏加载本地视频逻辑
     */
    private void isNetworkFileExists(ConnectionBean connectionBean, String path) {
        // A bundled asset reports "1" at once with no network check. Otherwise a background GET
        // decides, and only an HTTP 200 starts the download.
        if(!isResExists){
            new Thread(new Runnable() {
                @Override
                public void run() {
                    OkHttpClient client = new OkHttpClient();
                    Request request = null;
                    try {
                        Request.Builder builder = new Request.Builder();
                        request = builder.url(path).get().build();
                        Response response = client.newCall(request).execute();
                        int code = response.code();
                        response.close();
                        // Only status 200 counts as present; any other code or an exception sets
                        // the flag false, and the play request later reads it.
                        isNetworkExists = code == 200;
                        if (isNetworkExists) {
                            Message message = new Message();
                            message.what = 1;
                            message.obj = connectionBean;
                            // The download is handed to the main-thread handler, which reads
                            // beanPath when the message is handled.
                            mDownloadHandler.sendMessage(message);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        isNetworkExists = false;
                    }
                    // A missing remote file reports "0" from this background thread; a present one
                    // is answered by downloadVideoFile instead.
                    if (!isNetworkExists) {
                        if (mJConnectN != null) {
                            mJConnectN.modoLoadGameVideoCallback(connectionBean, "0");
                        }
                    }
                    Log.d("TAG", "isLocalExists3=" + isNetworkExists);
                }
            }).start();
        }else{
            if (mJConnectN != null) {
                mJConnectN.modoLoadGameVideoCallback(connectionBean, "1");
            }
        }
    }

    /**
     * 判断资源文件是否存在
     *
     * @param name 文件名/路径
     * @return
     */
    private boolean isAssetsFileExists(String name) {
        // An asset counts as present when it opens; the stream is closed at once, and any
        // IOException, including not found, means absent.
        boolean exists = false;
        try {
            getAssets().open(name).close();
            exists = true;
        } catch (IOException e) {

        }
        return exists;
    }

    /**
     * 重启 App
     *
     * @param context …
     */
    public static void restartApp(Context context) {
        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return;
        }

        // Nothing happens when there is no package manager or no launch intent.
        // FLAG_ACTIVITY_CLEAR_TOP clears activities above an existing launcher instance instead of
        // stacking a new one on top.
        Intent intent = packageManager.getLaunchIntentForPackage(context.getPackageName());
        if (intent != null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            context.startActivity(intent);
        }
    }
}
