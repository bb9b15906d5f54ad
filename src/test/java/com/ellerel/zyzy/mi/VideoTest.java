package com.ellerel.zyzy.mi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.VideoView;

import com.lorriria.driverlibrary.preload.PreloadUtil;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

public class VideoTest extends HostTestBase {

    @Test
    public void loadVideoLoadsEachTagOrAnswersTheError() throws Exception {
        launchAgreed();
        // One status 1 reply comes per tag, both under callbackId 1, because the stub load accepts
        // any non-empty unit id.
        assertEquals("{\"method\":\"loadVideo\",\"callbackId\":\"1\",\"status\":\"1\"}\n{\"method\":\"loadVideo\",\"callbackId\":\"1\",\"status\":\"1\"}",
                game("{\"method\":\"loadVideo\",\"callbackId\":\"1\",\"data\":{\"tag\":[\"unit_a\",\"unit_b\"]}}"));
        // An empty tag reaches the stub's -300 error, and externalErrorCode prints as null because
        // that stub never sets it.
        assertEquals("{\"method\":\"loadVideo\",\"callbackId\":\"2\",\"status\":\"0\",\"data\":{\"code\":-300,\"msg\":\"externalErrorCode = null,errorMessage = 广告位ID为空\"}}",
                game("{\"method\":\"loadVideo\",\"callbackId\":\"2\",\"data\":{\"tag\":[\"\"]}}"));
    }

    @Test
    public void playVideoRewardsThenClosesOrAnswersNotLoaded() throws Exception {
        launchAgreed();
        game("{\"method\":\"loadVideo\",\"callbackId\":\"1\",\"data\":{\"tag\":[\"unit_a\"]}}");
        // The stub showAd calls reward before close, so the loaded tag yields status 1 and then
        // -1.
        assertEquals("{\"method\":\"playVideo\",\"callbackId\":\"2\",\"status\":\"1\"}\n{\"method\":\"playVideo\",\"callbackId\":\"2\",\"status\":\"-1\"}",
                game("{\"method\":\"playVideo\",\"callbackId\":\"2\",\"data\":{\"tag\":\"unit_a\"}}"));
        // A tag that was never loaded gets a single reply with status 0 and no data.
        assertEquals("{\"method\":\"playVideo\",\"callbackId\":\"3\",\"status\":\"0\"}",
                game("{\"method\":\"playVideo\",\"callbackId\":\"3\",\"data\":{\"tag\":\"unit_never\"}}"));
    }

    @Test
    public void loadGameVideoFromAssetsServerOrNowhere() throws Exception {
        launchAgreed();
        String ok = "{\"method\":\"modoLoadGameVideo\",\"callbackId\":\"1\",\"status\":\"1\"}";
        String no = "{\"method\":\"modoLoadGameVideo\",\"callbackId\":\"1\",\"status\":\"0\"}";
        assertEquals(ok, game(load("/video/readme.txt")));
        // The server file is expected under preloadPath as http/, then the host, then the path,
        // with no port in it.
        File copy = new File(PreloadUtil.preloadPath + "http/127.0.0.1/video/intro.mp4");
        assertEquals(ok, game(load("/video/intro.mp4")));
        // Equal length shows that the whole response body was saved.
        assertEquals(new File("stubs/server/files/video/intro.mp4").length(), copy.length());
        assertEquals(no, game(load("/video/missing.mp4")));
        File outside = new File(PreloadUtil.preloadPath + "../video/intro.mp4");
        // The ../ segments must not lead the copy outside preloadPath, so the check below looks
        // for the file one level above it.
        assertEquals(no, game(load("/../../../video/intro.mp4")));
        assertFalse(outside.exists());
    }

    private static String load(String path) {
        // The path goes into the JSON unescaped, so it must hold no quote or backslash.
        return "{\"method\":\"modoLoadGameVideo\",\"callbackId\":\"1\",\"data\":{\"path\":\"" + path + "\"}}";
    }

    @Test
    public void playGameVideoResultReachesGame() throws Exception {
        launchAgreed();
        game(load("/video/readme.txt"));
        game("{\"method\":\"modoPlayGameVideo\",\"callbackId\":\"7\",\"data\":{\"path\":\"/video/readme.txt\"}}");
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(16641, started.requestCode);
        // Robolectric only records the start without running it, so the player is built from the
        // recorded intent.
        Activity player = Robolectric.buildActivity(PlayGameVideoActivity.class, started.intent).setup().get();
        VideoView video = view(player.getWindow().getDecorView(), VideoView.class);
        assertTrue(shadowOf(video).getVideoPath().endsWith("/readme.txt"));
        shadowOf(video).getOnCompletionListener().onCompletion(null);
        assertTrue(player.isFinishing());
        // The player's result code is delivered to the host by hand, because Robolectric does not
        // pass results between activities.
        shadowOf(activity).receiveResult(started.intent, shadowOf(player).getResultCode(), null);
        settle();
        assertEquals("{\"method\":\"modoPlayGameVideo\",\"callbackId\":\"7\",\"status\":\"1\"}", String.join("\n", engine().takeSentToGame()));
    }
}
