/*
 * Caches the first-start answer for the process: the stored flag is written on the first call, yet
 * later calls in the same run still return the cached true.
 */
package com.lorriria.driverlibrary.util;

import android.content.Context;

/**
 * 本次运行是否为安装后的首次启动：第一次询问时读取并记下，同一次运行内答案不变。
 */
public class FirstStartUtil {

    private static Boolean firstStart;

    public static synchronized boolean getFirstStart(Context context) {
        if (firstStart == null) {
            SPUtil spUtil = SPUtil.getInstance(context);
            firstStart = !spUtil.getBoolean("hasStarted");
            spUtil.putBoolean("hasStarted", true);
        }
        return firstStart;
    }
}
