/*
 * Static device helpers: notch detection, the Android ID, a fresh random UUID on every call, and
 * the system language as a tag.
 */
package com.lorriria.driverlibrary.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.view.WindowInsets;

import java.util.Locale;
import java.util.UUID;

public class CommonUtil {

    /**
     * 是否刘海屏：窗口已附着时看系统给出的刘海区域。
     */
    public static boolean hasNotchScreen(Activity activity) {
        // Display cutouts are reported only from Android P onward, so older versions count as
        // having no notch.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        // getRootWindowInsets is null before the decor view is attached, which reads as no notch,
        // so call this after the window is shown.
        WindowInsets insets = activity.getWindow().getDecorView().getRootWindowInsets();
        return insets != null && insets.getDisplayCutout() != null;
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getMyUUID() {
        return UUID.randomUUID().toString();
    }

    /**
     * 系统语言，如 zh-CN。
     */
    public static String getSysLanguage(Context context) {
        Locale locale = context.getResources().getConfiguration().getLocales().get(0);
        // Example: locale zh_CN gives "zh-CN", while a locale with no country, such as plain en,
        // gives "en".
        return locale.getCountry().isEmpty() ? locale.getLanguage() : locale.getLanguage() + "-" + locale.getCountry();
    }
}
