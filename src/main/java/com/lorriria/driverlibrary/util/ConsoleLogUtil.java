/*
 * Logs each message to logcat under one tag and also keeps a formatted copy in memory, which the
 * debug console reads back joined by newlines.
 */
package com.lorriria.driverlibrary.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 写入日志，同时留给控制台显示。
 */
public class ConsoleLogUtil {

    private static final String TAG = "modo_console";
    /**
     * Grows until clear is called; all access goes through the synchronized methods below.
     */
    private static final List<String> lines = new ArrayList<>();

    public static void logI(String msg) {
        logI(msg, "info", 1);
    }

    public static void logI(String msg, String tag, int level) {
        LogUtil.i(TAG, msg);
        // Example: logI("x", "bridge", 1) stores the line "I/bridge(1) x".
        add("I/" + tag + "(" + level + ") " + msg);
    }

    public static void logE(String msg, String tag, int level) {
        LogUtil.e(TAG, msg);
        add("E/" + tag + "(" + level + ") " + msg);
    }

    private static synchronized void add(String line) {
        lines.add(line);
    }

    public static synchronized String getLogs() {
        return String.join("\n", lines);
    }

    public static synchronized void clear() {
        lines.clear();
    }
}
