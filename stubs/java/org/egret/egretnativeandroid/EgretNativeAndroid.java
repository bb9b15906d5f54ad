package org.egret.egretnativeandroid;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for the Egret native engine (a whole game engine, not rebuilt here). It keeps the config
 * the app sets and gives a root view that says which game it would run. Messages: the app registers
 * a receiver for a name with setExternalInterface and sends to the game with callExternalInterface;
 * whoever plays the game's part sends with gameCall and reads what the game got with takeSentToGame.
 */
public class EgretNativeAndroid {

    private static final String TAG = "EgretStandIn";

    public static class Config {
        public boolean useCutout;
        public boolean immersiveMode;
        public boolean showFPS;
        public int fpsLogTime;
        public boolean disableNativeRender;
        public boolean clearCache;
        public int loadingTimeout;
        public String preloadPath;
    }

    public interface NativeInterface {
        void callback(String message);
    }

    public final Config config = new Config();
    private final Context context;
    private final Map<String, NativeInterface> interfaces = new HashMap<>();
    private final List<String> sentToGame = new ArrayList<>();
    private FrameLayout rootFrameLayout;
    private String url;
    private boolean paused;

    public EgretNativeAndroid(Context context) {
        this.context = context;
    }

    public boolean checkGlEsVersion() {
        return true;
    }

    public boolean initialize(String url) {
        if (url == null || url.isEmpty()) {
            return false;
        }
        this.url = url;
        rootFrameLayout = new FrameLayout(context);
        TextView game = new TextView(context);
        game.setText("游戏：" + url);
        rootFrameLayout.addView(game);
        Log.i(TAG, "引擎启动：" + url + "，预加载目录：" + config.preloadPath);
        return true;
    }

    public FrameLayout getRootFrameLayout() {
        return rootFrameLayout;
    }

    public String getUrl() {
        return url;
    }

    public void pause() {
        paused = true;
    }

    public void resume() {
        paused = false;
    }

    public boolean isPaused() {
        return paused;
    }

    public void setExternalInterface(String name, NativeInterface receiver) {
        interfaces.put(name, receiver);
    }

    public synchronized void callExternalInterface(String name, String value) {
        sentToGame.add(value);
    }

    /** The game's side: sends a message to the receiver registered under name. */
    public void gameCall(String name, String message) {
        NativeInterface receiver = interfaces.get(name);
        if (receiver == null) {
            Log.e(TAG, "没有注册的接口：" + name);
            return;
        }
        receiver.callback(message);
    }

    /** The game's side: what the app sent to the game since the last call. */
    public synchronized List<String> takeSentToGame() {
        List<String> sent = new ArrayList<>(sentToGame);
        sentToGame.clear();
        return sent;
    }
}
