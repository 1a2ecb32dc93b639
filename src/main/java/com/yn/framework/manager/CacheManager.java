/*
 * Deletes the contents of the app's internal and external cache folders; install only returns a
 * new instance.
 */
package com.yn.framework.manager;

import android.content.Context;

import com.yn.framework.file.FileUtil;
import com.yn.framework.system.ContextManager;

import java.io.File;

/** The app's cache folders. */
public class CacheManager {

    public static CacheManager install() {
        return new CacheManager();
    }

    /** Empties the internal and external cache folders. */
    public void clear() {
        Context context = ContextManager.getContext();
        for (File dir : new File[]{context.getCacheDir(), context.getExternalCacheDir()}) {
            // getExternalCacheDir is null when shared storage is unavailable, and listFiles is
            // null on failure; either case just skips that folder.
            File[] files = dir == null ? null : dir.listFiles();
            for (int i = 0; files != null && i < files.length; i++) {
                FileUtil.delete(files[i]);
            }
        }
    }
}
