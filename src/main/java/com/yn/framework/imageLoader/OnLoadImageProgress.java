package com.yn.framework.imageLoader;

/** Download progress, on the UI thread: percent and the url. */
public interface OnLoadImageProgress {
    void onProgress(int percent, String url);
}
