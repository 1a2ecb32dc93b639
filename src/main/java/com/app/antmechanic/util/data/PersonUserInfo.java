/*
 * Keeps per-user settings in the y_person_info preference file. Every key is prefixed with the
 * stored mobile number, so values are kept separately per number.
 */
package com.app.antmechanic.util.data;

import com.yn.framework.data.YNSharedPreferences;
import com.yn.framework.system.StringUtil;

public class PersonUserInfo {

    private static final String FILE = "y_person_info";

    public static void setVoiceStatus(boolean isOpen) {
        // The value is saved with a trailing space, e.g. "true ", and isVoiceStatus trims it
        // before comparing.
        YNSharedPreferences.saveInfo(UserInfo.getMobile() + "voice", isOpen + " ", FILE);
    }

    public static boolean isVoiceStatus() {
        String temp = YNSharedPreferences.getInfo(UserInfo.getMobile() + "voice", FILE).trim();
        // Voice counts as on when nothing has been stored yet.
        return StringUtil.isEmpty(temp) || "true".equals(temp);
    }

    public static String getUserValue(String key) {
        return YNSharedPreferences.getInfo(UserInfo.getMobile() + key, FILE);
    }

    public static void putUserValue(String key, String value) {
        YNSharedPreferences.saveInfo(UserInfo.getMobile() + key, value, FILE);
    }
}
