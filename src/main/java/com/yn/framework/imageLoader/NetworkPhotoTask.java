package com.yn.framework.imageLoader;

import com.yn.framework.file.MD5Util;
import com.yn.framework.system.ContextManager;

import java.io.File;

/** What to load: url (downloaded to fileName, else to the cache) or, without url, the local fileName; width / height bound the decoded size. */
public class NetworkPhotoTask {

    public String url;
    public String fileName;
    public int width;
    public int height;
    /** Use a file already downloaded for url. */
    public boolean isGetImageFromCache = true;
    public boolean isGetImageFromSdCard;
    public OnLoadImageProgress onLoadImageProgress;
    public OnLoaderImageCallback onLoaderImageCallback;

    public static NetworkPhotoTask build() {
        return new NetworkPhotoTask();
    }

    public static NetworkPhotoTask build(String url, int width, int height) {
        NetworkPhotoTask task = new NetworkPhotoTask();
        task.url = url;
        task.width = width;
        task.height = height;
        return task;
    }

    /** The image folder, ending with "/". */
    public static String getFileRoot() {
        File root = new File(ContextManager.getContext().getCacheDir(), "yn_image");
        root.mkdirs();
        return root.getAbsolutePath() + "/";
    }

    static String getCacheFile(String url) {
        return getFileRoot() + MD5Util.md5(url);
    }
}
