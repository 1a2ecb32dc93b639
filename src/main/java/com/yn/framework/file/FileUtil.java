package com.yn.framework.file;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public class FileUtil {

    /** Deletes the file, or the folder with all it holds. */
    public static void delete(File file) {
        // listFiles returns null for a plain file or an unreadable folder, so the loop ends at
        // once. Children go first because a folder that still holds entries cannot be deleted.
        File[] files = file.listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            delete(files[i]);
        }
        // The result is ignored, so a file that cannot be deleted is left behind without notice.
        file.delete();
    }

    public static void deleteFile(String path) {
        delete(new File(path));
    }

    /** The file's text, or "" when it cannot be read. */
    public static String readFile(File file) {
        try {
            return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }

    public static String saveBitmapInFile(Bitmap bitmap, String path) {
        // Full JPEG quality.
        return saveBitmapInFile(bitmap, path, 100);
    }

    /** Writes the bitmap as a JPEG of that quality; returns path, or "" when it could not be written. */
    public static String saveBitmapInFile(Bitmap bitmap, String path, int quality) {
        // The stream is closed on every path, including when compress throws.
        try (FileOutputStream out = new FileOutputStream(path)) {
            return bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out) ? path : "";
        } catch (IOException e) {
            return "";
        }
    }

    public static String saveBitmapInFile(String dir, String name, Bitmap bitmap) {
        // If dir cannot be made, opening the file fails and "" is returned.
        new File(dir).mkdirs();
        return saveBitmapInFile(bitmap, new File(dir, name).getPath());
    }

    /** Writes text to dir/name, making dir if needed. */
    public static void saveFileToSD(String dir, String name, String text) {
        new File(dir).mkdirs();
        try {
            // A failed write is dropped, so the caller cannot tell whether the file exists.
            Files.write(new File(dir, name).toPath(), text.getBytes(StandardCharsets.UTF_8));
        } catch (IOException ignored) {
        }
    }
}
