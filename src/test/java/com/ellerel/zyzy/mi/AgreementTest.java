/*
 * Robolectric tests for account disposal, cancellation protection and app agreement flows through
 * the bridge. Each test feeds a game message in with game, clicks dialog buttons by their label
 * and checks the JSON sent back to the game. Some tests also check whether the activity finishes
 * or restarts.
 */
package com.ellerel.zyzy.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;

import org.junit.Test;

public class AgreementTest extends HostTestBase {

    /**
     * Both disposal tests reuse this request with callbackId 1, so answers are compared as exact
     * strings.
     */
    private static final String DISPOSE = "{\"method\":\"modoDisposeAccount\",\"callbackId\":\"1\"}";

    @Test
    public void disposeAccountConfirmedAnswersOneAndRestarts() throws Exception {
        launchAgreed();
        game(DISPOSE);
        assertEquals("http://127.0.0.1/dispose.html", shadowOf(view(front(), WebView.class)).getLastLoadedUrl());
        click("确认");
        assertEquals("账号注销\n" + activity.getString(R.string.cancellation_explian) + "\n取消\n确认注销\n", texts(front()));
        click("确认注销");
        assertEquals("{\"method\":\"modoDisposeAccount\",\"callbackId\":\"1\",\"status\":\"1\"}", String.join("", engine().takeSentToGame()));
        assertEquals("账号注销\n" + activity.getString(R.string.cancellation_suc_explian) + "\n确定\n", texts(front()));
        click("确定");
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void disposeAccountCancelledAnswersZero() throws Exception {
        launchAgreed();
        game(DISPOSE);
        click("取消");
        assertNull(dialog());
        game(DISPOSE);
        click("确认");
        click("取消");
        assertEquals("{\"method\":\"modoDisposeAccount\",\"callbackId\":\"1\",\"status\":\"0\"}", String.join("", engine().takeSentToGame()));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void cancellationProtectionOrCancelled() throws Exception {
        launchAgreed();
        game("{\"method\":\"modoCancellation\",\"callbackId\":\"2\",\"data\":{\"isDispose\":1,\"disposeTime\":\"2027-01-01\"}}");
        assertEquals("温馨提示\n" + activity.getString(R.string.cancellation_protection_explian) + "2027-01-01\n关闭\n继续登录\n", texts(front()));
        click("继续登录");
        assertEquals("{\"method\":\"modoCancellation\",\"callbackId\":\"2\",\"status\":\"1\"}", String.join("", engine().takeSentToGame()));
        game("{\"method\":\"modoCancellation\",\"callbackId\":\"3\",\"data\":{\"isDispose\":0}}");
        assertEquals("温馨提示\n" + activity.getString(R.string.cancellationed_explian) + "\n关闭\n", texts(front()));
        click("关闭");
        assertTrue(activity.isFinishing());
    }

    @Test
    public void queryAndAgreeAppAgreement() throws Exception {
        launchAgreed();
        String query = "{\"method\":\"modoQueryAppAgreement\",\"callbackId\":\"4\"}";
        assertEquals("{\"method\":\"modoQueryAppAgreement\",\"callbackId\":\"4\",\"status\":\"1\",\"data\":{\"agreement\":\"用户协议与隐私政策\"}}", game(query));
        assertEquals("{\"method\":\"modoAgreeAppAgreement\",\"callbackId\":\"5\",\"status\":\"1\"}",
                game("{\"method\":\"modoAgreeAppAgreement\",\"callbackId\":\"5\",\"data\":{\"operation\":0}}"));
        assertTrue(game(query).contains("\"status\":\"-1\""));
        game("{\"method\":\"modoAgreeAppAgreement\",\"callbackId\":\"5\",\"data\":{\"operation\":1}}");
        assertTrue(game(query).contains("\"status\":\"1\""));
    }

    @Test
    public void showAppAgreementAnswersEachButtonWithoutExiting() throws Exception {
        launchAgreed();
        String withAgree = "{\"method\":\"modoShowAppAgreement\",\"callbackId\":\"6\",\"data\":{\"showAgreeBtn\":1}}";
        String without = "{\"method\":\"modoShowAppAgreement\",\"callbackId\":\"6\",\"data\":{\"showAgreeBtn\":0}}";
        game(withAgree);
        assertEquals("http://127.0.0.1/agreement.html", shadowOf(view(front(), WebView.class)).getLastLoadedUrl());
        click("同意");
        assertTrue(String.join("", engine().takeSentToGame()).endsWith("\"status\":\"1\"}"));
        game(without);
        assertNull(find(front(), "同意"));
        click("不同意");
        assertTrue(String.join("", engine().takeSentToGame()).endsWith("\"status\":\"-1\"}"));
        game(without);
        click("关闭");
        assertTrue(String.join("", engine().takeSentToGame()).endsWith("\"status\":\"0\"}"));
        assertFalse(activity.isFinishing());
    }
}
