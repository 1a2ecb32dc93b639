package com.yn.framework.data;

import com.yn.framework.system.StringUtil;

import java.util.Locale;

public class DataUtil {

    public static String getMoneyString(double money) {
        return String.format(Locale.US, "%.2f", money);
    }

    public static String getMoneyString(String money) {
        return getMoneyString(StringUtil.parseDouble(money));
    }

    public static double getDoubleString(String value) {
        return StringUtil.parseDouble(value);
    }

    /** value, or max when value is 0 (a missing score counts as full). */
    public static int getNoZeroNum(int value, int max) {
        return value == 0 ? max : value;
    }
}
