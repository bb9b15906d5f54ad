/*
 * Checks the bridge methods that send the user out of the game: each test sends one call() message
 * with callbackId "1" and compares the answer to status(), the exact status-only reply. The device
 * starts with no browser, market or other apps; install() and installBrowser() add them partway
 * through, so one test can see the "0" answer with no handler and the "1" answer with one. Started
 * intents are read from the activity's shadow, and the app's own WebviewActivity and ScoreActivity
 * are built by hand from those intents to see what they load or start.
 */
package com.ellerel.zyzy.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;
import android.webkit.WebView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Base64;

import javax.imageio.ImageIO;

public class LinksTest extends HostTestBase {

    private static final String MARKET = "com.xiaomi.market";
    private static final String COMMUNITY = "cn.modocommunity.android";

    private static String call(String method, String data) {
        // A null data leaves the data key out entirely, which the no-data test relies on.
        return "{\"method\":\"" + method + "\",\"callbackId\":\"1\"" + (data == null ? "" : ",\"data\":" + data) + "}";
    }

    private static String status(String method, String status) {
        return "{\"method\":\"" + method + "\",\"callbackId\":\"1\",\"status\":\"" + status + "\"}";
    }

    @Test
    public void showConversationOpensCustomerServicePage() throws Exception {
        launchAgreed();
        game(call("showConversation", "{\"uid\":\"abc\"}"));
        Intent page = shadowOf(activity).getNextStartedActivity();
        // The started intent is only recorded, so the page activity is built from it to read what
        // its WebView loaded.
        Activity web = Robolectric.buildActivity(WebviewActivity.class, page).setup().get();
        // The uid arrives JSON-quoted and the quotes are percent-encoded as %22 in the query.
        assertEquals("https://service.example/customer/to/page?data=%22abc%22",
                shadowOf(view(web.getWindow().getDecorView(), WebView.class)).getLastLoadedUrl());
    }

    @Test
    public void scoreOpensMarketPageOnlyWithMarket() throws Exception {
        launchAgreed();
        // modoScore answers "1" even with no market installed, yet starts nothing.
        assertEquals(status("modoScore", "1"), game(call("modoScore", null)));
        assertNull(shadowOf(activity).getNextStartedActivity());
        install(MARKET, new IntentFilter(Intent.ACTION_VIEW));
        assertEquals(status("modoScore", "1"), game(call("modoScore", null)));
        // ScoreActivity, not MainActivity, starts the market intent, pinned to the market package
        // and pointing at this app's own id.
        Activity score = Robolectric.buildActivity(ScoreActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        Intent market = shadowOf(score).getNextStartedActivity();
        assertEquals("market://details?id=com.ellerel.zyzy.mi", market.getDataString());
        assertEquals(MARKET, market.getPackage());
    }

    @Test
    public void jumpAppletWithoutWechatToastsAndAnswersZero() throws Exception {
        launchAgreed();
        // Nothing on the device handles the jump, so the method shows a toast and answers "0".
        assertEquals(status("jumpApplet", "0"), game(call("jumpApplet", "{\"appId\":\"wx1\",\"userName\":\"gh_1\",\"path\":\"/p\"}")));
        assertEquals("您还未安装微信客户端", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void saveImageToGalleryOrAnswerZero() throws Exception {
        launchAgreed();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        // A 4 by 4 RGB image encoded as PNG and sent as a base64 data URI.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", png);
        String image = Base64.getEncoder().encodeToString(png.toByteArray());
        assertEquals(status("modoSaveImgToLocal", "1"), game(call("modoSaveImgToLocal", "{\"image\":\"data:image/png;base64," + image + "\"}")));
        // The image is expected as exactly one non-empty file in a folder named after the package
        // under the public Pictures directory.
        File[] saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), activity.getPackageName()).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
        // A payload without the data-URI prefix answers "0"; only the answer is checked.
        assertEquals(status("modoSaveImgToLocal", "0"), game(call("modoSaveImgToLocal", "{\"image\":\"bm90IGFuIGltYWdl\"}")));
    }

    @Test
    public void webPageOpensBrowserOrAnswersZero() throws Exception {
        launchAgreed();
        String open = call("gotoWebPage", "{\"url\":\"https://example.org/a\"}");
        // With no browser installed the page cannot be opened, so the answer is "0".
        assertEquals(status("gotoWebPage", "0"), game(open));
        installBrowser();
        assertEquals(status("gotoWebPage", "1"), game(open));
        assertEquals("https://example.org/a", shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void otherAppsByPackageMarketOrBrowser() throws Exception {
        launchAgreed();
        // While the package is missing, both methods answer "0" and nothing is started.
        assertEquals(status("checkBonbonPackage", "0"), game(call("checkBonbonPackage", "{\"packageName\":\"" + COMMUNITY + "\"}")));
        assertEquals(status("gotoBonbon", "0"), game(call("gotoBonbon", "{\"packageName\":\"" + COMMUNITY + "\"}")));
        assertNull(shadowOf(activity).getNextStartedActivity());
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        // A MAIN and LAUNCHER filter makes the package launchable, which both methods then detect.
        install(COMMUNITY, launcher);
        assertEquals(status("checkBonbonPackage", "1"), game(call("checkBonbonPackage", "{\"packageName\":\"" + COMMUNITY + "\"}")));
        assertEquals(status("gotoBonbon", "1"), game(call("gotoBonbon", "{\"packageName\":\"" + COMMUNITY + "\"}")));
        assertEquals(COMMUNITY, shadowOf(activity).getNextStartedActivity().getComponent().getPackageName());

        installBrowser();
        String web = call("gotoBonbonWeb", "{\"url\":\"https://example.org/app\"}");
        assertEquals(status("gotoBonbonWeb", "1"), game(web));
        assertEquals("https://example.org/app", shadowOf(activity).getNextStartedActivity().getDataString());
        install(MARKET, new IntentFilter(Intent.ACTION_VIEW));
        // Once a market is installed, the same call opens the market page for the package instead
        // of the browser page.
        assertEquals(status("gotoBonbonWeb", "1"), game(web));
        assertEquals("market://details?id=" + COMMUNITY, shadowOf(activity).getNextStartedActivity().getDataString());
    }

    @Test
    public void eachLinkWithoutDataToastsAndAnswersZero() throws Exception {
        launchAgreed();
        for (String method : new String[]{"gotoWebPage", "gotoBonbon", "gotoBonbonWeb", "checkBonbonPackage"}) {
            assertEquals(status(method, "0"), game(call(method, null)));
            // Each method without data shows the same toast; reset() makes the next iteration see
            // only its own toast.
            assertEquals("未传参数", ShadowToast.getTextOfLatestToast());
            ShadowToast.reset();
        }
    }
}
