/*
 * Finds, zips and deletes the app's log files under the SD card path. getAllFile packs every file
 * of the log folder into one zip and hands its path to the listener; delZIP and delAllFile remove
 * the zip and the logs afterwards.
 */
package com.yn.framework.data;

import com.yn.framework.file.FileUtil;
import com.yn.framework.system.SystemUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** The log files in <sd>/log, and their zip <sd>/log.zip for upload. */
public class LogManager {

    public interface OnLogFileListener {
        void onLogFile(String path);
    }

    private static File getLogDir() {
        return new File(SystemUtil.getSDCardPath() + "/log");
    }

    private static File getZip() {
        return new File(SystemUtil.getSDCardPath() + "/log.zip");
    }

    public static boolean isHaveLogFile() {
        // listFiles returns null when the folder is missing, which counts as having no logs.
        File[] files = getLogDir().listFiles();
        return files != null && files.length != 0;
    }

    /** Zips the log files and hands over the zip's path. */
    public static void getAllFile(OnLogFileListener l) {
        File[] files = getLogDir().listFiles();
        // Each call writes the zip anew, replacing an earlier one; with no log folder the zip is
        // empty but still handed over.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(getZip()))) {
            for (int i = 0; files != null && i < files.length; i++) {
                out.putNextEntry(new ZipEntry(files[i].getName()));
                out.write(Files.readAllBytes(files[i].toPath()));
                out.closeEntry();
            }
        } catch (IOException e) {
            // On any I/O error the listener is never called.
            return;
        }
        l.onLogFile(getZip().getPath());
    }

    public static void delZIP() {
        FileUtil.delete(getZip());
    }

    public static void delAllFile() {
        File[] files = getLogDir().listFiles();
        for (int i = 0; files != null && i < files.length; i++) {
            FileUtil.delete(files[i]);
        }
    }
}
