/*
 * startLoadImage queues each task on a pool shared by all instances and posts its results through
 * a Handler on the main looper. load picks the file in order: with no url it passes fileName
 * through; an existing target is reused when the cache is allowed; otherwise it downloads into a
 * ".tmp" sibling and renames that onto the target. A null path from load means no callback.
 */
package com.yn.framework.imageLoader;

import android.os.Handler;
import android.os.Looper;

import com.yn.framework.system.StringUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Fetches a task's file on a worker thread (download with progress, or the cached / local file) and hands its path to the task's callback on the UI thread. */
public class AccessNetwork {

    /**
     * At most three loads run at once; further tasks wait in the queue.
     */
    private static final ExecutorService EXECUTOR = Executors.newFixedThreadPool(3);

    public void startLoadImage(final NetworkPhotoTask task) {
        // Bound to the main looper, so progress and result callbacks run on the UI thread
        // whichever thread calls this.
        final Handler handler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(() -> {
            final String path = load(task, handler);
            if (path != null && task.onLoaderImageCallback != null) {
                handler.post(() -> task.onLoaderImageCallback.onCallback(path));
            }
        });
    }

    private static String load(final NetworkPhotoTask task, Handler handler) {
        if (StringUtil.isEmpty(task.url)) {
            // With no url the local name is returned unchecked; a null fileName ends without a
            // callback.
            return task.fileName;
        }
        // A given fileName is the download target; otherwise the target is the MD5-named file in
        // the image cache folder.
        File file = new File(StringUtil.isEmpty(task.fileName) ? NetworkPhotoTask.getCacheFile(task.url) : task.fileName);
        if (task.isGetImageFromCache && file.exists()) {
            return file.getAbsolutePath();
        }
        File temp = new File(file.getAbsolutePath() + ".tmp");
        try {
            file.getParentFile().mkdirs();
            HttpURLConnection connection = (HttpURLConnection) new URL(task.url).openConnection();
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            int length = connection.getContentLength();
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(temp)) {
                byte[] buffer = new byte[8192];
                int count = 0;
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                    count += n;
                    if (task.onLoadImageProgress != null && length > 0) {
                        // The 100L keeps the product in long arithmetic, so it cannot overflow for
                        // large files; e.g. 4096 of 8192 bytes gives 50. With an unknown length (0
                        // or less) no progress is posted.
                        final int percent = (int) (count * 100L / length);
                        handler.post(() -> task.onLoadImageProgress.onProgress(percent, task.url));
                    }
                }
            }
            // Renames only after both streams are closed, so the target never holds a partial
            // download; if the rename fails, load returns null.
            return temp.renameTo(file) ? file.getAbsolutePath() : null;
        } catch (Exception e) {
            // Drops the partial download; any earlier file at the target path is left as it was.
            temp.delete();
            return null;
        }
    }
}
