/*
 * Saves a bitmap as a JPEG under the public Pictures folder, in a subfolder named after the app's
 * package. It then asks the media scanner to index the file, and reports the outcome through a
 * callback called exactly once.
 */
package com.ellerel.zyzy.mi.utils;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;

import com.lorriria.driverlibrary.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;

public class SavePhotoUtil {

    private static final String TAG = "zyzy_savePhoto";

    public interface SaveToSystemCallback {
        void success();

        void fail();
    }

    //保存图片到系统相册
    public void saveToSystemGallery(Context context, Bitmap bitmap, SaveToSystemCallback callback) {
        // A null bitmap fails at once, before any file is touched.
        if (bitmap == null) {
            callback.fail();
            return;
        }
        boolean saved = false;
        try {
            File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), context.getPackageName());
            if (!dir.exists()) {
                dir.mkdirs();
            }
            // Names the file after the current millisecond time, so repeated saves do not
            // overwrite each other.
            File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
            boolean compressed;
            try (FileOutputStream fos = new FileOutputStream(file)) {
                // Quality 100 is the highest JPEG setting. compress returns false when encoding
                // fails.
                compressed = bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                fos.flush();
            }
            if (compressed) {
                // 通知图库更新
                context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(file)));
                LogUtil.i(TAG, "图片保存成功：" + file.getAbsolutePath());
                saved = true;
            } else {
                // Deletes the partly written file so a failed save leaves nothing behind.
                file.delete();
                LogUtil.e(TAG, "图片压缩失败");
            }
        } catch (Exception e) {
            LogUtil.e(TAG, "图片保存失败：" + e.getMessage());
        }
        // The callback runs outside the try block, so an exception thrown inside it is not
        // swallowed. Any exception above reaches this point with saved still false.
        if (saved) {
            callback.success();
        } else {
            callback.fail();
        }
    }
}
