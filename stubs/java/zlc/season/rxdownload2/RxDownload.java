/**
 * Small real replacement for the RxDownload2 library (not served here): downloads a file with OkHttp
 * and reports progress as an Observable of DownloadStatus. It downloads over one connection, so
 * maxThread is kept but not used.
 */
package zlc.season.rxdownload2;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import io.reactivex.Observable;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;
import zlc.season.rxdownload2.entity.DownloadStatus;

public class RxDownload {
    private static final String TAG = "RxDownload";
    private static volatile RxDownload instance;

    private final OkHttpClient client = new OkHttpClient();
    private int maxThread = 3;
    private int maxRetryCount = 3;

    private RxDownload() {
    }

    public static RxDownload getInstance(Context context) {
        if (instance == null) {
            synchronized (RxDownload.class) {
                if (instance == null) {
                    instance = new RxDownload();
                }
            }
        }
        return instance;
    }

    /** Kept for the library's interface; this replacement uses one connection. */
    public RxDownload maxThread(int max) {
        this.maxThread = max;
        return this;
    }

    public RxDownload maxRetryCount(int max) {
        this.maxRetryCount = max;
        return this;
    }

    public Observable<DownloadStatus> download(String url, String saveName, String savePath) {
        return Observable.<DownloadStatus>create(emitter -> {
            File dir = new File(savePath);
            if (!dir.isDirectory() && !dir.mkdirs()) {
                throw new IOException("无法创建目录：" + savePath);
            }
            File target = new File(dir, saveName);
            File temp = new File(dir, saveName + ".tmp");
            Log.i(TAG, "开始下载：" + url);
            Request request = new Request.Builder().url(url).build();
            try (Response response = client.newCall(request).execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("下载失败，HTTP状态码：" + response.code());
                }
                ResponseBody body = response.body();
                if (body == null) {
                    throw new IOException("下载失败：响应内容为空");
                }
                long total = body.contentLength();
                long downloaded = 0;
                byte[] buffer = new byte[8192];
                // Each attempt, retries included, rewrites the .tmp file from byte 0, whereas the
                // real RxDownload2 can resume a download from where it stopped.
                try (InputStream in = body.byteStream(); OutputStream out = new FileOutputStream(temp)) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        if (emitter.isDisposed()) {
                            return;
                        }
                        out.write(buffer, 0, n);
                        downloaded += n;
                        emitter.onNext(new DownloadStatus(downloaded, total));
                    }
                }
            }
            if (target.exists() && !target.delete()) {
                throw new IOException("无法删除旧文件：" + target);
            }
            if (!temp.renameTo(target)) {
                throw new IOException("无法重命名临时文件：" + temp);
            }
            Log.i(TAG, "下载完成：" + target);
            emitter.onComplete();
        }).retry(maxRetryCount);
    }
}
