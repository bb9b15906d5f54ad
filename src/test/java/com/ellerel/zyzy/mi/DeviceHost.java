/*
 * Interactive driver: main runs the single run() test through JUnitCore, which reads commands from
 * standard input and keeps its own stack of Robolectric activity controllers. After each command
 * settle() advances the main looper and calls lifecycle(), which destroys finishing activities,
 * passes their results down the stack and builds activities started inside the app's own package.
 * report() then prints the messages sent to the game, any new toasts and the visible widgets of
 * the front window, which is the newest showing dialog if any, otherwise the top activity. The
 * loop ends at end of input or as soon as the process is recorded as killed.
 */
package com.ellerel.zyzy.mi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.lorriria.driverlibrary.JConnectN;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/**
 * The device for the README's start command: runs MainActivity under Robolectric and reads
 * standard input a line at a time. A JSON line goes to the bridge through the engine stand-in as
 * the game would send it; "click TEXT" taps the button showing TEXT in the front window; "back"
 * presses the back key. After each line it prints what the app sent to the game and what the front
 * window shows. The device has a browser installed, as a phone has.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceHost {

    /**
     * Bottom is the first MainActivity; the last entry is the front activity, and lifecycle()
     * alone adds and removes entries after start-up.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Count of toasts already printed, so report() prints each toast once across rounds.
     */
    private int toastsSeen;

    /**
     * Failure traces go to standard output and the exit code is 0 only when run() passed.
     */
    public static void main(String[] args) {
        Result result = new JUnitCore().run(DeviceHost.class);
        result.getFailures().forEach(f -> System.out.println(f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        // Installed before launch so link methods can resolve http and https pages from the first
        // message on.
        HostTestBase.installBrowser();
        stack.add(Robolectric.buildActivity(MainActivity.class).setup());
        // 30 rounds give 3 s of looper time and 1.5 s of real sleep for config and downloads
        // before the first report.
        settle(30);
        report();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            line = line.trim();
            if (line.isEmpty()) {
                continue;
            }
            System.out.println("> " + line);
            // Any line starting with "{" is passed on unchecked; malformed JSON is left to the
            // bridge, which logs it.
            if (line.startsWith("{")) {
                EgretNativeAndroid engine = engine();
                if (engine == null) {
                    System.out.println("  (引擎未启动，游戏还不能发消息)");
                } else {
                    engine.gameCall(JConnectN.TO_NATIVE, line);
                }
            } else if (line.startsWith("click ")) {
                // substring(6) drops the "click " prefix; the rest must equal the button text
                // exactly.
                View button = HostTestBase.find(frontView(), line.substring(6).trim());
                if (button == null) {
                    System.out.println("  (没有这个按钮)");
                } else {
                    button.performClick();
                }
            } else if (line.equals("back")) {
                pressBack();
            } else {
                System.out.println("  (不认识的命令)");
            }
            // 20 rounds after each command: 2 s of looper time, 1 s of real sleep.
            settle(20);
            report();
            // Checked after report() so the output of the command that ended the process is still
            // printed.
            if (ShadowProcess.wasKilled(android.os.Process.myPid())) {
                System.out.println("[进程已结束]");
                return;
            }
        }
    }

    private Activity front() {
        return stack.get(stack.size() - 1).get();
    }

    private EgretNativeAndroid engine() {
        // Searches from the top down, so a WebviewActivity or ScoreActivity on top does not hide
        // the engine; null once no MainActivity is left.
        for (int i = stack.size() - 1; i >= 0; i--) {
            if (stack.get(i).get() instanceof MainActivity) {
                return ReflectionHelpers.getField(stack.get(i).get(), "nativeAndroid");
            }
        }
        return null;
    }

    private Dialog frontDialog() {
        // ShadowDialog keeps every dialog ever shown, including dismissed ones, so this walks back
        // to the newest one still showing.
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            if (dialogs.get(i).isShowing()) {
                return dialogs.get(i);
            }
        }
        return null;
    }

    private View frontView() {
        Dialog dialog = frontDialog();
        return dialog != null ? dialog.getWindow().getDecorView() : front().getWindow().getDecorView();
    }

    private void pressBack() {
        Dialog dialog = frontDialog();
        // A full down and up pair is sent, as a real key press gives, because default back
        // handling acts on the up of a tracked down.
        KeyEvent down = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        KeyEvent up = new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK);
        if (dialog != null) {
            dialog.dispatchKeyEvent(down);
            dialog.dispatchKeyEvent(up);
        } else {
            front().dispatchKeyEvent(down);
            front().dispatchKeyEvent(up);
        }
    }

    /** Runs the main thread and lets background work (network, downloads) finish. */
    private void settle(int rounds) throws InterruptedException {
        for (int i = 0; i < rounds; i++) {
            // Each round idles 100 ms of looper time, then sleeps 50 ms of real time so background
            // threads can post their results, then applies lifecycle().
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
            lifecycle();
        }
    }

    /** Does what the system does with finished and newly started activities. */
    private void lifecycle() {
        // Walking from the top down means removing index i does not shift the lower entries still
        // to visit.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> controller = stack.get(i);
            Activity activity = controller.get();
            if (activity.isFinishing()) {
                stack.remove(i);
                controller.pause().stop().destroy();
                if (i > 0) {
                    try {
                        // Hands the finished activity's result to the one below; receiveResult
                        // throws when no matching request was made, and that case is ignored.
                        shadowOf(stack.get(i - 1).get()).receiveResult(activity.getIntent(),
                                shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
                    } catch (RuntimeException notForResult) {
                        // started without a request code
                    }
                }
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        // Drains every intent started since the last round; all are printed, but only components
        // of the app's own package are built, so browser or market intents stay printed only.
        for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
            System.out.println("  [启动] " + intent.toUri(0));
            ComponentName component = intent.getComponent();
            if (component != null && component.getPackageName().equals(app.getPackageName())) {
                try {
                    Class<? extends Activity> type = Class.forName(component.getClassName()).asSubclass(Activity.class);
                    // Built with the intent so its extras reach the new activity, which goes on
                    // top and becomes the front.
                    stack.add(Robolectric.buildActivity(type, intent).setup());
                } catch (ClassNotFoundException e) {
                    System.out.println("  (没有这个界面：" + component.getClassName() + ")");
                }
            }
        }
    }

    private void report() {
        EgretNativeAndroid engine = engine();
        if (engine != null) {
            // Prints what takeSentToGame returns for this round, one line per message.
            for (String message : engine.takeSentToGame()) {
                System.out.println("  [发给游戏] " + message);
            }
        }
        List<Toast> toasts = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        for (; toastsSeen < toasts.size(); toastsSeen++) {
            // For each toast not yet counted it prints the latest toast's text and advances the
            // counter.
            System.out.println("  [提示] " + ShadowToast.getTextOfLatestToast());
        }
        Dialog dialog = frontDialog();
        System.out.println("  [前台] " + (dialog != null ? "对话框" : front().getClass().getSimpleName()));
        StringBuilder out = new StringBuilder();
        describe(frontView(), out);
        System.out.print(out);
    }

    private static void describe(View view, StringBuilder out) {
        // A view that is INVISIBLE or GONE is skipped together with its whole subtree.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof WebView) {
            out.append("    网页: ").append(((WebView) view).getUrl()).append('\n');
        } else if (view instanceof Button) {
            out.append("    按钮: [").append(((Button) view).getText()).append("]\n");
        } else if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("    文字: ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                describe(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
