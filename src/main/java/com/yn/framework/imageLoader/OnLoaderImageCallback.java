package com.yn.framework.imageLoader;

import android.graphics.Bitmap;

/** Called on the UI thread with the local path of a loaded file. */
public interface OnLoaderImageCallback {
    Bitmap onCallback(String path);
}
