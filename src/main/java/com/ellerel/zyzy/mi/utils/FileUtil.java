/*
 * Static file helpers that recreate an empty file, delete a file and copy a file byte for byte.
 * Failures are logged and signalled by a null or false return, never thrown.
 */
package com.ellerel.zyzy.mi.utils;

import com.lorriria.driverlibrary.util.LogUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class FileUtil {

    private static final String TAG = "zyzy_fileUtil";

    //删除旧文件并创建一个空文件
    public static File recreateFile(String path) {
        File file = new File(path);
        try {
            if (file.exists()) {
                // The results of delete, mkdirs and createNewFile are not checked. Null is
                // returned only when an IOException is thrown.
                file.delete();
            }
            File parent = file.getParentFile();
            // Missing parent folders are created, so a deep new path works.
            if (parent != null && !parent.exists()) {
                parent.mkdirs();
            }
            file.createNewFile();
            return file;
        } catch (IOException e) {
            LogUtil.e(TAG, "创建文件失败：" + path + "," + e.getMessage());
            return null;
        }
    }

    //文件存在时删除，删除成功返回true
    public static boolean deleteFileIfExists(String path) {
        if (path == null) {
            return false;
        }
        File file = new File(path);
        // Returns false both when the file is missing and when deletion fails.
        return file.exists() && file.delete();
    }

    //复制文件
    public static boolean copyFile(String fromPath, String toPath) {
        if (fromPath == null || toPath == null) {
            return false;
        }
        File fromFile = new File(fromPath);
        // Directories and missing sources are rejected before any stream is opened.
        if (!fromFile.isFile()) {
            return false;
        }
        // Both streams close automatically. An existing target is overwritten, and a missing
        // target folder makes the open throw, so false is returned.
        try (InputStream in = new FileInputStream(fromFile);
             OutputStream out = new FileOutputStream(toPath)) {
            byte[] buffer = new byte[1024 * 8];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            LogUtil.e(TAG, "复制文件失败：" + fromPath + " -> " + toPath + "," + e.getMessage());
            return false;
        }
    }
}
