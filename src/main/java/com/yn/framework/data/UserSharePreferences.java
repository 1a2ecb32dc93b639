/*
 * Reads and writes string values of the logged-in user in one preference file through
 * YNSharedPreferences; clear empties that file.
 */
package com.yn.framework.data;

/** The store of the logged-in user, wiped at logout. */
public class UserSharePreferences {

    private static final String FILE = "user_info";

    public static String get(String key) {
        // A missing key reads as an empty string, never null.
        return YNSharedPreferences.getInfo(key, FILE);
    }

    public static void set(String key, String value) {
        YNSharedPreferences.saveInfo(key, value, FILE);
    }

    public static String getToken() {
        return get("token");
    }

    public static void saveToken(String token) {
        set("token", token);
    }

    public static void savePwd(String pwd) {
        set("pwd", pwd);
    }

    public static void clear() {
        YNSharedPreferences.clear(FILE);
    }
}
