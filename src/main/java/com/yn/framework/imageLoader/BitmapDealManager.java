package com.yn.framework.imageLoader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class BitmapDealManager {

    /** bitmap (decoded from path when null) turned upright by the photo's EXIF orientation. */
    public static Bitmap getRightDirectionBitmap(String path, Bitmap bitmap) {
        if (bitmap == null) {
            bitmap = BitmapFactory.decodeFile(path);
        }
        int degree = 0;
        try {
            // EXIF is read from path even when a bitmap is passed in, so path must be where that
            // bitmap came from.
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
            // Mirrored orientations are treated as 0.
            degree = orientation == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                    : orientation == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                    : orientation == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
        } catch (IOException e) {
            // no EXIF: as it is
        }
        // A file that cannot be decoded gives null.
        if (bitmap == null || degree == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degree);
        // A new rotated bitmap is returned; the one passed in is left as it is.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** bitmap enlarged zoom times. */
    public static Bitmap scaleBitmap(Bitmap bitmap, int zoom) {
        // A zoom of 1 or less returns the same bitmap. For example, 100x50 with zoom 3 becomes
        // 300x150.
        return zoom <= 1 ? bitmap : Bitmap.createScaledBitmap(bitmap, bitmap.getWidth() * zoom, bitmap.getHeight() * zoom, true);
    }

    /** Keeps a local file as the cached download of url (an uploaded photo is not downloaded again). */
    public static void saveImageToFileCache(String localPath, String url) {
        // The cache file's folder must already exist, or opening it fails.
        try (InputStream in = new FileInputStream(localPath); OutputStream out = new FileOutputStream(NetworkPhotoTask.getCacheFile(url))) {
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException e) {
            // no cache: it will be downloaded
            new java.io.File(NetworkPhotoTask.getCacheFile(url)).delete();
        }
    }
}
