/*
 * Full-screen activity that plays one game video and reports the outcome through its activity
 * result. open packs three source flags and a path into the intent and starts it for a result with
 * REQUEST_CODE. onCreate picks the first available source in a fixed order: a packaged asset
 * copied to the cache, then the preload folder, then the network. The completion, error and
 * early-exit paths each set a result and finish.
 */
package com.ellerel.zyzy.mi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.VideoView;

import com.lorriria.driverlibrary.preload.PreloadUtil;
import com.lorriria.driverlibrary.util.LogUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 全屏播放游戏视频。播放完成返回 RESULT_FIRST_USER，失败或返回键返回 RESULT_CANCELED。
 */
public class PlayGameVideoActivity extends Activity {

    private static final String TAG = "zyzy_PlayGameVideo";
    /**
     * Callers compare the request code in onActivityResult against this value to recognise this
     * activity's result.
     */
    public static final int REQUEST_CODE = 16641;

    public static void open(Activity activity, boolean isResExists, boolean isNetworkExists, boolean isSdExists, String path) {
        Intent intent = new Intent(activity, PlayGameVideoActivity.class);
        intent.putExtra("isResExists", isResExists);
        intent.putExtra("isNetworkExists", isNetworkExists);
        intent.putExtra("isSdExists", isSdExists);
        intent.putExtra("path", path);
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // Missing extras default to false, so an intent without flags ends in the "resource not
        // found" branch.
        boolean isResExists = intent.getBooleanExtra("isResExists", false);
        boolean isNetworkExists = intent.getBooleanExtra("isNetworkExists", false);
        boolean isSdExists = intent.getBooleanExtra("isSdExists", false);
        String path = intent.getStringExtra("path");

        // A black background fills any area the video does not cover when its aspect ratio differs
        // from the screen's.
        FrameLayout root = new FrameLayout(this);
        root.setBackgroundColor(Color.BLACK);
        VideoView videoView = new VideoView(this);
        root.addView(videoView, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, Gravity.CENTER));
        setContentView(root);

        videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                LogUtil.i(TAG, "视频播放完成");
                setResult(RESULT_FIRST_USER);
                finish();
            }
        });
        // Returning true marks the error as handled, so VideoView does not show its own error
        // dialog before the activity closes.
        videoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                LogUtil.e(TAG, "视频播放失败：" + what + "," + extra);
                setResult(RESULT_CANCELED);
                finish();
                return true;
            }
        });

        // A null path ends the activity with RESULT_CANCELED before any source is tried.
        if (path == null) {
            LogUtil.e(TAG, "视频路径为空");
            setResult(RESULT_CANCELED);
            finish();
            return;
        }

        // Sources are tried in a fixed order. When several flags are true, the packaged asset
        // wins, then the preload folder, then the network.
        if (isResExists) {
            // The asset name is "game" followed by the path, so a path of "/video/a.mp4" opens the
            // asset "game/video/a.mp4".
            File file = copyAssetToCache("game" + path);
            if (file == null) {
                setResult(RESULT_CANCELED);
                finish();
                return;
            }
            LogUtil.i(TAG, "播放包内视频：" + file.getAbsolutePath());
            videoView.setVideoPath(file.getAbsolutePath());
        } else if (isSdExists) {
            String localPath = PreloadUtil.preloadPath + MainActivity.mGameDomain.replace("://", "/") + path;
            LogUtil.i(TAG, "播放本地视频：" + localPath);
            videoView.setVideoPath(localPath);
        } else if (isNetworkExists) {
            LogUtil.i(TAG, "播放网络视频：" + MainActivity.mGameDomain + path);
            videoView.setVideoURI(Uri.parse(MainActivity.mGameDomain + path));
        } else {
            LogUtil.e(TAG, "视频资源不存在：" + path);
            setResult(RESULT_CANCELED);
            finish();
            return;
        }
        // Playback starts only after one source has been set; every other branch has already
        // returned.
        videoView.start();
    }

    /**
     * VideoView 不能直接读取 assets，先复制到缓存目录
     */
    private File copyAssetToCache(String assetName) {
        // Only the asset's file name is kept. Two assets with the same name in different folders
        // map to the same cache file, and each copy overwrites it.
        File file = new File(getCacheDir(), new File(assetName).getName());
        InputStream inputStream = null;
        FileOutputStream outputStream = null;
        try {
            inputStream = getAssets().open(assetName);
            outputStream = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int len;
            // Copies in 8 KB chunks until read returns -1 at the end of the asset.
            while ((len = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, len);
            }
            return file;
        } catch (IOException e) {
            LogUtil.e(TAG, "复制视频失败：" + e.getMessage());
            return null;
        } finally {
            // Close errors are only printed. The file is still returned when the copy itself
            // succeeded.
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
