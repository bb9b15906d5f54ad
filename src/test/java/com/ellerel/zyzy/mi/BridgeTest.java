/*
 * Drives the bridge between game and app: each test launches MainActivity with the policy agreed,
 * sends one JSON message through game(), and checks either the answers the game got back or the
 * effect on the activity, process, views or logs. game() hands the message to the engine, settles
 * the main looper, then joins whatever the engine collected for the game. Answers are compared as
 * exact JSON strings, so field order and the string-typed status values are part of the contract.
 * A message that gets no answer yields an empty string, which several tests use to show a message
 * was handled without replying.
 */
package com.ellerel.zyzy.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.lorriria.driverlibrary.util.ConsoleLogUtil;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

public class BridgeTest extends HostTestBase {

    @Test
    public void initAnswersGameUrl() throws Exception {
        launchAgreed();
        // The answer echoes the callbackId "1" and puts status "1" and the game address under
        // data.
        assertEquals("{\"method\":\"init\",\"callbackId\":\"1\",\"status\":\"1\",\"data\":{\"url\":\"http://127.0.0.1/index.html\"}}",
                game("{\"method\":\"init\",\"callbackId\":\"1\"}"));
    }

    @Test
    public void loginAnswersAccountOnceWhileLoggedIn() throws Exception {
        launchAgreed();
        String answer = game("{\"method\":\"login\",\"callbackId\":\"2\"}");
        // The pattern requires a nine-digit uid, a 36-character sessionId of hex digits and
        // hyphens, and a nikename with four digits after its prefix; the field is spelled as the
        // code spells it.
        assertTrue(answer, answer.matches("\\{\"method\":\"login\",\"callbackId\":\"2\",\"status\":\"1\",\"data\":\\{\"uid\":\"(\\d{9})\",\"sessionId\":\"[-0-9a-f]{36}\",\"nikename\":\"小米用户\\d{4}\"}}"));
        // A second login while still logged in sends nothing back, so the joined answer is empty.
        assertEquals("", game("{\"method\":\"login\",\"callbackId\":\"3\"}"));
    }

    @Test
    public void payAnswersUnpaidOrCancelledUnlessBillingPays() throws Exception {
        launchAgreed();
        String pay = "{\"method\":\"pay\",\"callbackId\":\"4\",\"data\":{\"cpOrderId\":\"o1\",\"amout\":\"600\"}}";
        assertEquals("{\"method\":\"pay\",\"callbackId\":\"4\",\"status\":\"0\"}", game(pay));
        // MiCommplatform's static payResult decides the pay outcome; the first call above ran with
        // the value it already held and also answered status "0".
        ReflectionHelpers.setStaticField(MiCommplatform.class, "payResult", -18004);
        try {
            assertEquals("{\"method\":\"pay\",\"callbackId\":\"4\",\"status\":\"0\"}", game(pay));
            // Of the values tried, only 0 turns the answer to status "1"; both nonzero values give
            // "0".
            ReflectionHelpers.setStaticField(MiCommplatform.class, "payResult", 0);
            assertEquals("{\"method\":\"pay\",\"callbackId\":\"4\",\"status\":\"1\"}", game(pay));
        } finally {
            // Static fields outlive a single test, so the finally block puts -18003 back even when
            // an assertion fails.
            ReflectionHelpers.setStaticField(MiCommplatform.class, "payResult", -18003);
        }
    }

    @Test
    public void doJsReadyAnswersVersionsLanguagesAndApis() throws Exception {
        launchAgreed();
        String answer = game("{\"method\":\"doJsReady\",\"callbackId\":\"5\"}");
        // contains() checks this run of fields in this exact order; versionCode and versionNum are
        // JSON numbers, the rest are strings, and cacheLanguage is empty.
        assertTrue(answer, answer.contains("\"version\":\"1.0.0\",\"versionCode\":1,\"versionNum\":1000000,\"sysLanguage\":\"en-US\",\"cacheLanguage\":\"\",\"sdkVersion\":\"0.1.14\""));
        // Only the first two entries and the last one of the apis array are fixed here; the
        // entries between them are not checked.
        assertTrue(answer, answer.contains("\"apis\":[\"share\",\"evaluate\",") && answer.contains("\"openUrl\"]"));
    }

    @Test
    public void reloadGameRestartsMainActivity() throws Exception {
        launchAgreed();
        game("{\"method\":\"reloadGame\"}");
        // Robolectric records the started intent instead of launching it, so the restart is seen
        // as finishing plus a queued MainActivity intent.
        assertTrue(activity.isFinishing());
        Intent next = shadowOf(activity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
    }

    @Test
    public void exitGameEndsProcess() throws Exception {
        launchAgreed();
        game("{\"method\":\"exitGame\"}");
        // ShadowProcess records the kill instead of ending the test JVM.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void requestSdkAsksNothingWithoutPermissionCheck() throws Exception {
        launchAgreed();
        // The server output is cleared first, so an empty log afterwards means requestSdk made no
        // server request at all.
        serverOut.reset();
        assertEquals("", game("{\"method\":\"requestSdk\"}"));
        assertEquals("", serverLog());
    }

    @Test
    public void runProgressThenCloseLoading() throws Exception {
        launchAgreed();
        // mode "login" selects the tips text; the progress number is shown with a percent sign.
        game("{\"method\":\"runProgress\",\"data\":{\"progress\":40,\"mode\":\"login\"}}");
        assertEquals("40%", ((TextView) activity.findViewById(R.id.progress_tv)).getText().toString());
        assertEquals("正在登录…", ((TextView) activity.findViewById(R.id.tips_tv)).getText().toString());
        // A msg field replaces the tips text directly.
        game("{\"method\":\"runProgress\",\"data\":{\"progress\":70,\"msg\":\"资源 7/10\"}}");
        assertEquals("资源 7/10", ((TextView) activity.findViewById(R.id.tips_tv)).getText().toString());
        game("{\"method\":\"closeLoading\"}");
        assertEquals(View.GONE, activity.findViewById(R.id.loading_view).getVisibility());
    }

    @Test
    public void otherMessagesReachTheirMethodsUnknownAndBrokenAreLogged() throws Exception {
        launchAgreed();
        // Logs are cleared so only the messages sent below can satisfy the log checks.
        ShadowLog.clear();
        String others = "";
        for (String m : new String[]{"share", "accountLogin", "accountCreate", "roleLogin", "roleCreate", "roleLevelUp",
                "certification", "loginSuc", "loginFail", "sdk2Adjust", "playVideoErr", "onJSError", "onError"}) {
            // One shared data payload carries every field these methods may read; none of them
            // answers, so the concatenation must stay empty.
            others += game("{\"method\":\"" + m + "\",\"data\":{\"accountId\":\"a\",\"roleId\":\"9\",\"level\":3,\"msg\":\"x\"}}");
        }
        assertEquals("", others);
        String log = ShadowLog.getLogsForTag("zyzy_mainActivity").toString();
        // Only these five leave a recognisable line under the activity's log tag; the last one
        // shows loginFail read msg "x" from the data.
        for (String reached : new String[]{"调用accountCreate", "调用roleCreate", "调用roleLevelUp", "调用loginSuc", "登录失败:x"}) {
            assertTrue(reached, log.contains(reached));
        }
        // An unknown method and truncated JSON both produce no answer.
        assertEquals("", game("{\"method\":\"noSuchMethod\"}") + game("{\"method\":"));
        // (?s) lets . span lines; the pattern also requires the unknown-method entry to come
        // before the unparsable-message entry.
        assertTrue(ConsoleLogUtil.getLogs(), ConsoleLogUtil.getLogs().matches("(?s).*未知的方法：noSuchMethod.*无法解析的游戏消息.*"));
    }
}
