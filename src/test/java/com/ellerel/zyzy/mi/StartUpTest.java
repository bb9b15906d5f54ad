/*
 * Covers the start-up path to a running game: the loading screen, the console dialog, the config
 * request and its failure, the downloaded loading image, the agreement dialog, engine setup and
 * forwarding of pause, resume and back. Several tests call launch() twice in one test; since
 * freshInstall() only runs before each test, the second launch sees the preferences and files the
 * first one left, which is how the remembered agreement, device id and cached image are checked.
 */
package com.ellerel.zyzy.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lorriria.driverlibrary.JConnectN;
import com.lorriria.driverlibrary.preload.PreloadUtil;
import com.lorriria.driverlibrary.util.SPUtil;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.security.Permission;
import java.util.List;

public class StartUpTest extends HostTestBase {

    @Test
    public void launchShowsLoadingScreenAndConsole() throws Exception {
        launchAgreed();
        ImageView loading = activity.findViewById(R.id.loading_iv);
        // With no cached image the loading view shows the packaged loading_bg resource.
        assertEquals(R.mipmap.loading_bg, shadowOf(loading.getDrawable()).getCreatedFromResId());
        assertEquals("v1.0.0", ((TextView) activity.findViewById(R.id.tv_memory)).getText().toString());
        assertEquals("正在连接网络…", ((TextView) activity.findViewById(R.id.tips_tv)).getText().toString());
        // The console dialog lists the loaded address; clearing empties the list and closing
        // dismisses the dialog.
        click("控制台");
        assertTrue(texts(front()).contains("加载的地址：http://127.0.0.1/index.html"));
        click("清空");
        assertFalse(texts(front()).contains("加载的地址"));
        click("关闭");
        assertNull(dialog());
    }

    @Test
    public void configIsAskedWithRandomIdUntilAgreedThenRealId() throws Exception {
        launchAgreed();
        // Before agreement the config request carries a random id, "zyzy" plus exactly ten letters
        // or digits, with \b stopping a longer match.
        assertTrue(serverLog(), serverLog().matches("(?s).*config: .*deviceId=zyzy[A-Za-z0-9]{10}\\b.*"));
        serverOut.reset();
        // The second launch in the same test reads the stored deviceId and sends that instead.
        launch();
        String deviceId = SPUtil.getInstance(activity).getString("deviceId");
        assertFalse(deviceId.isEmpty());
        assertTrue(serverLog(), serverLog().contains("deviceId=" + deviceId));
        // No agreement dialog on the second launch because the first one stored the agreement.
        assertNull(dialog());
    }

    @Test
    public void configFailureReachesLoadingScreenAndGame() throws Exception {
        // Without config.json the server answers 404, which reaches both the tips text and the
        // bridge.
        new File(SERVER, "config.json").delete();
        launch();
        assertEquals("获取配置失败：请求失败：404", ((TextView) activity.findViewById(R.id.tips_tv)).getText().toString());
        JConnectN bridge = ReflectionHelpers.getField(activity, "mJConnectN");
        // The failure waits in the bridge's pending list as a getSdkData answer with a null
        // callbackId and status "0".
        List<String> pending = ReflectionHelpers.getField(bridge, "pending");
        assertEquals("[{\"method\":\"getSdkData\",\"callbackId\":null,\"status\":\"0\",\"data\":{\"msg\":\"请求失败：404\"}}]", pending.toString());
    }

    @Test
    public void loadingImageIsDownloadedAndShownOnNextLaunch() throws Exception {
        launchAgreed();
        File image = new File(activity.getExternalFilesDir(null), "xm_loading.jpg");
        assertTrue(image.length() > 0);
        // The address the loading image came from is stored under load_page_sp.
        assertEquals("http://127.0.0.1/loading/", SPUtil.getInstance(activity).getString("load_page_sp"));
        launch();
        settle();
        ImageView loading = activity.findViewById(R.id.loading_iv);
        assertNotNull(loading.getDrawable());
        // The second launch shows a drawable that did not come from the packaged resource.
        assertNotEquals(R.mipmap.loading_bg, shadowOf(loading.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void agreementIsAskedOnceAndRefusingExits() throws Exception {
        launch();
        assertTrue(texts(front()).contains("同意"));
        assertEquals("http://127.0.0.1/agreement.html", shadowOf(view(front(), android.webkit.WebView.class)).getLastLoadedUrl());
        click("同意");
        assertNotNull(engine());
        launch();
        assertNull(dialog());
        assertNotNull(engine());

        // Clearing the stored agreement result makes the next launch ask again.
        activity.getSharedPreferences("userAgreementResult", 0).edit().clear().commit();
        launch();
        // checkExit turns System.exit into an exception so the test JVM survives; checkPermission
        // allows everything else, including resetting the manager to null afterwards.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            find(front(), "不同意").performClick();
            fail("refusing should exit");
        } catch (SecurityException exit) {
            // The message carries the exit status, so refusing must exit with 0.
            assertEquals("exit 0", exit.getMessage());
        } finally {
            System.setSecurityManager(null);
        }
        // Having refused, the engine was never created.
        assertNull(engine());
    }

    @Test
    public void engineStartsWithConfigInLayoutAndAdsInitialised() throws Exception {
        launchAgreed();
        EgretNativeAndroid engine = engine();
        // The engine is configured with fpsLogTime 60 and PreloadUtil's preload path, which must
        // exist as a directory.
        assertEquals(60, engine.config.fpsLogTime);
        assertEquals(PreloadUtil.preloadPath, engine.config.preloadPath);
        assertTrue(new File(PreloadUtil.preloadPath).isDirectory());
        // The engine's root layout is placed directly inside the scrollView, which stays visible.
        assertSame(activity.findViewById(R.id.scrollView), engine.getRootFrameLayout().getParent());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.scrollView).getVisibility());
        assertTrue(MiMoNewSdk.isInitialized());
    }

    @Test
    public void agreementEventsReachReportServer() throws Exception {
        launch();
        click("同意");
        // The report server must see the show event before the agree event.
        assertTrue(serverLog(), serverLog().matches("(?s).*report: .*action=show.*report: .*action=agree.*"));
    }

    @Test
    public void pauseResumeReachEngineAndBackEndsProcess() throws Exception {
        launchAgreed();
        controller.pause();
        assertTrue(engine().isPaused());
        controller.resume();
        assertFalse(engine().isPaused());
        // onKeyDown returns true for back, meaning the activity consumed it; the process kill is
        // only recorded after settling.
        assertTrue(activity.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK)));
        settle();
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }
}
