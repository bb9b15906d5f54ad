/*
 * Decodes a Base64 string, with or without a data URI header, into a Bitmap and reports the
 * outcome through a callback called exactly once on the caller's thread.
 */
package com.ellerel.zyzy.mi.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.lorriria.driverlibrary.util.LogUtil;

public class StringToBitMap {

    private static final String TAG = "zyzy_stringToBitmap";

    public interface StringToBitmapCallbace {
        void success(Bitmap bitmap);

        void fail();
    }

    //base64字符串转Bitmap
    public void stringtoBitmap(String string, StringToBitmapCallbace callback) {
        // Null or empty input fails without trying to decode.
        if (TextUtils.isEmpty(string)) {
            callback.fail();
            return;
        }
        // For a data URI, only the text after ";base64," is decoded. Without that marker, the
        // whole string is passed to the decoder unchanged.
        if (string.startsWith("data:")) {
            int index = string.indexOf(";base64,");
            if (index >= 0) {
                string = string.substring(index + ";base64,".length());
            }
        }
        Bitmap bitmap = null;
        try {
            // Invalid Base64 throws IllegalArgumentException, which the catch below turns into a
            // failure.
            byte[] bytes = Base64.decode(string, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            LogUtil.e(TAG, "图片解析失败：" + e.getMessage());
        }
        // decodeByteArray returns null for bytes that are not a recognised image, so both a null
        // result and an exception end in fail.
        if (bitmap == null) {
            callback.fail();
        } else {
            callback.success(bitmap);
        }
    }
}
