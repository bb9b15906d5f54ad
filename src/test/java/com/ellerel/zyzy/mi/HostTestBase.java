/*
 * Shared fixture for the Robolectric tests: once per class it starts StubServer on port 80 over
 * target/stub-server, and before each test it restores the server config and resets the singletons
 * and static flags MainActivity reads, so each test begins with no stored agreement. Tests start
 * the app with launch() or launchAgreed(), send game messages with game() and press buttons with
 * click(); each of these ends in settle() so posted work and background replies land before
 * assertions. System.out is redirected into serverOut, and serverLog() reads it to see what the
 * server printed.
 */
package com.ellerel.zyzy.mi;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.lorriria.driverlibrary.JConnectN;
import com.lorriria.driverlibrary.util.ConsoleLogUtil;
import com.lorriria.driverlibrary.util.FirstStartUtil;
import com.lorriria.driverlibrary.util.SPUtil;
import com.xiaomi.gamecenter.sdk.MiCommplatform;

import stubs.server.StubServer;

import org.egret.egretnativeandroid.EgretNativeAndroid;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.BindException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

/** Runs MainActivity as the program joins it, against the stand-in server on port 80. */
@RunWith(RobolectricTestRunner.class)
public abstract class HostTestBase {

    /**
     * Directory the server serves; config.json is copied into it per test and files links to the
     * checked-in files.
     */
    static final File SERVER = new File("target/stub-server");
    /**
     * Static so the same buffer collects output across all tests; freshInstall() clears it and
     * points System.out at it.
     */
    static final ByteArrayOutputStream serverOut = new ByteArrayOutputStream();
    protected ActivityController<MainActivity> controller;
    protected MainActivity activity;

    @BeforeClass
    public static void startServer() throws IOException {
        // mkdirs() returns true only when it created the directory, so the symbolic link is made
        // just once per new target directory.
        if (SERVER.mkdirs()) {
            Files.createSymbolicLink(new File(SERVER, "files").toPath(), new File("stubs/server/files").getAbsoluteFile().toPath());
        }
        try {
            // A BindException here is taken to mean the server from an earlier class already holds
            // the port.
            StubServer.start(80, SERVER);
        } catch (BindException running) {
            // started by an earlier test class
        }
    }

    @Before
    public void freshInstall() throws IOException {
        // Copied each time because config() and StartUpTest edit or delete this file.
        Files.copy(Path.of("stubs/server/config.json"), new File(SERVER, "config.json").toPath(), StandardCopyOption.REPLACE_EXISTING);
        // Clearing these statics makes the next launch re-read preferences and first-start state
        // instead of using cached objects.
        ReflectionHelpers.setStaticField(SPUtil.class, "instance", null);
        ReflectionHelpers.setStaticField(FirstStartUtil.class, "firstStart", null);
        ReflectionHelpers.setStaticField(MainActivity.class, "isFirstLoad", true);
        // userAgreed is reset to false on the MiCommplatform instance, so each test starts without
        // the policy accepted.
        ReflectionHelpers.setField(MiCommplatform.getInstance(), "userAgreed", false);
        ConsoleLogUtil.clear();
        serverOut.reset();
        // Autoflush is on, so each println lands in serverOut before serverLog() is read.
        System.setOut(new PrintStream(serverOut, true, StandardCharsets.UTF_8));
    }

    protected static String serverLog() {
        return serverOut.toString(StandardCharsets.UTF_8);
    }

    protected static void config(String from, String to) throws IOException {
        Path config = new File(SERVER, "config.json").toPath();
        // Replaces every occurrence of from as plain text; if from does not occur, the file is
        // rewritten unchanged.
        Files.writeString(config, Files.readString(config).replace(from, to));
    }

    protected MainActivity launch() throws InterruptedException {
        // setup() runs the activity through create, start, resume and visible before the fixture
        // settles it.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        settle();
        return activity;
    }

    /** First launch, agreeing to the policy; the game is running then. */
    protected MainActivity launchAgreed() throws InterruptedException {
        launch();
        // Presses the agree button on the agreement dialog that a first launch shows.
        click("同意");
        return activity;
    }

    protected static void settle() throws InterruptedException {
        // 12 rounds give 1.2 s of looper time and 480 ms of real sleep for background replies to
        // post back.
        for (int i = 0; i < 12; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(40);
        }
    }

    protected EgretNativeAndroid engine() {
        // Read by reflection from MainActivity's nativeAndroid field; StartUpTest shows it is null
        // while the policy is refused.
        return ReflectionHelpers.getField(activity, "nativeAndroid");
    }

    /** Sends a message as the game would; returns what the game got back. */
    protected String game(String json) throws InterruptedException {
        // Answers are joined with newlines, so one answer comes back as is and no answer as an
        // empty string.
        engine().gameCall(JConnectN.TO_NATIVE, json);
        settle();
        return String.join("\n", engine().takeSentToGame());
    }

    protected static Dialog dialog() {
        // Only the newest dialog is considered; if it has been dismissed the result is null even
        // when an older dialog still shows.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() ? dialog : null;
    }

    protected View front() {
        return dialog() != null ? dialog().getWindow().getDecorView() : activity.getWindow().getDecorView();
    }

    protected void click(String text) throws InterruptedException {
        View button = find(front(), text);
        if (button == null) {
            // The failure lists the window's visible texts so a missing or renamed button can be
            // seen.
            throw new AssertionError("no button " + text + " in:\n" + texts(front()));
        }
        button.performClick();
        settle();
    }

    protected static View find(View view, String text) {
        // Depth-first: returns the first visible Button whose text equals text exactly, and a
        // hidden group stops the search below it through the loop condition.
        if (view.getVisibility() == View.VISIBLE && view instanceof Button && text.contentEquals(((Button) view).getText())) {
            return view;
        }
        for (int i = 0; view.getVisibility() == View.VISIBLE && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Installs an app on the device with one activity that the filter reaches. */
    static void install(String packageName, IntentFilter filter) {
        // The single activity is named by appending ".Main" to the package name.
        ComponentName component = new ComponentName(packageName, packageName + ".Main");
        PackageInfo info = new PackageInfo();
        info.packageName = packageName;
        ShadowPackageManager packages = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        packages.installPackage(info);
        packages.addActivityIfNotPresent(component);
        packages.addIntentFilterForActivity(component, filter);
    }

    /**
     * A VIEW filter with the DEFAULT category and both web schemes, so an intent to open an http
     * or https page resolves to this package.
     */
    static void installBrowser() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        filter.addDataScheme("https");
        install("com.android.browser", filter);
    }

    protected static <T extends View> T view(View root, Class<T> type) {
        // Unlike find(), this ignores visibility and returns the first match in depth-first order,
        // the root included.
        if (type.isInstance(root)) {
            return type.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = view(((ViewGroup) root).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The visible texts of a window, one a line. */
    protected static String texts(View view) {
        StringBuilder out = new StringBuilder();
        // Buttons are TextViews too, so their labels are listed; an empty TextView adds a blank
        // line.
        if (view.getVisibility() == View.VISIBLE && view instanceof TextView) {
            out.append(((TextView) view).getText()).append('\n');
        }
        for (int i = 0; view.getVisibility() == View.VISIBLE && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            out.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return out.toString();
    }
}
