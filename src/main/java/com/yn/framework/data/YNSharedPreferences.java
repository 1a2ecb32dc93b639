/*
 * Gets, puts and clears string values in private SharedPreferences files named by the caller,
 * using the app context from ContextManager.
 */
package com.yn.framework.data;

import android.content.Context;

import com.yn.framework.system.ContextManager;

/** Named preference files; values are never null. */
public class YNSharedPreferences {

    public static String getInfo(String key, String fileName) {
        return ContextManager.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE).getString(key, "");
    }

    public static void saveInfo(String key, String value, String fileName) {
        // apply writes to disk in the background; the in-memory value is visible to getInfo at
        // once.
        ContextManager.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().putString(key, value).apply();
    }

    public static void clear(String fileName) {
        ContextManager.getContext().getSharedPreferences(fileName, Context.MODE_PRIVATE).edit().clear().apply();
    }
}
