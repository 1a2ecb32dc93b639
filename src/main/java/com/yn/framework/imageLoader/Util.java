package com.yn.framework.imageLoader;

import android.graphics.BitmapFactory;

public class Util {

    /** The power of two that brings the image (bounds in options) down to about width x height; 1 when either is 0. */
    public static int getSampleSize(BitmapFactory.Options options, int width, int height) {
        int size = 1;
        while (width > 0 && height > 0 && options.outWidth / (size * 2) >= width && options.outHeight / (size * 2) >= height) {
            size *= 2;
        }
        return size;
    }

    public static int getSampleSize(String path, int width, int height) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return getSampleSize(options, width, height);
    }
}
