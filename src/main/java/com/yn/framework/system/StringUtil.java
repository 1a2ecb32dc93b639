/*
 * Static text helpers. The emptiness tests treat blanks and the literal "null" as empty, and the
 * number parsers fall back to a default instead of throwing. Pattern checks cover phone numbers,
 * plain digits and URL prefixes, and list and array helpers join, merge and search strings.
 * getString is the shared step that turns any empty value into "", and the helpers below use it
 * before matching or splitting.
 */
package com.yn.framework.system;

import com.yn.framework.file.MD5Util;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class StringUtil {

    /** null, "", blanks and "null" are empty. */
    public static boolean isEmpty(Object s) {
        // A List counts as empty only by its size, so a list of blank strings is not empty here;
        // isEmptyListValue covers that case.
        if (s instanceof List) {
            return ((List<?>) s).isEmpty();
        }
        // Any other object is judged by its toString: null, whitespace only, or exactly "null" (so
        // "NULL" is not empty).
        return s == null || s.toString().trim().length() == 0 || "null".equals(s.toString());
    }

    public static boolean isEmpty(String s) {
        return isEmpty((Object) s);
    }

    public static String getString(String s) {
        return isEmpty(s) ? "" : s;
    }

    public static String getDefaultString(String s, String def) {
        return isEmpty(s) ? def : s;
    }

    public static int parseInt(String s) {
        return parseInt(s, 0);
    }

    public static int parseInt(String s, int def) {
        try {
            // The text is trimmed first, so " 42 " gives 42; a decimal such as "3.7" fails here
            // and falls to the double parse below, which truncates it to 3.
            return Integer.parseInt(s.trim());
        } catch (Exception e) {
            try {
                return (int) Double.parseDouble(s.trim());
            } catch (Exception e1) {
                // A null input makes trim throw, and that also ends here with def.
                return def;
            }
        }
    }

    public static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            // Decimal text such as "12.9" becomes 12; text that is not a number gives 0 through
            // parseDouble.
            return (long) parseDouble(s);
        }
    }

    public static double parseDouble(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    public static float parseFloat(String s) {
        return (float) parseDouble(s);
    }

    /** An 11-digit mainland mobile number. */
    public static boolean isPhoneNum(String s) {
        // A leading 1 followed by ten more digits; matches anchors both ends, so "12345678901x"
        // fails.
        return s != null && s.matches("1\\d{10}");
    }

    public static boolean isNumeric(String s) {
        return s != null && s.matches("\\d+");
    }

    public static boolean isURL(String s) {
        return s != null && (s.startsWith("http://") || s.startsWith("https://"));
    }

    /** true when no value of the list has a text. */
    public static boolean isEmptyListValue(List<String> list) {
        if (list == null) {
            return true;
        }
        for (String s : list) {
            if (!isEmpty(s)) {
                return false;
            }
        }
        return true;
    }

    public static String getListSeparated(List<String> list, String separator) {
        StringBuilder builder = new StringBuilder();
        // A null list gives ""; the separator goes only between items, so ["a","b"] with "," gives
        // "a,b".
        for (int i = 0; list != null && i < list.size(); i++) {
            builder.append(i == 0 ? "" : separator).append(list.get(i));
        }
        return builder.toString();
    }

    public static String[] getArrayFromList(List<String> list) {
        return list.toArray(new String[0]);
    }

    public static String[] addArrayItems(String[] a, String[] b) {
        List<String> list = new ArrayList<>();
        for (String s : a) {
            list.add(s);
        }
        for (String s : b) {
            list.add(s);
        }
        return getArrayFromList(list);
    }

    public static boolean isExitsSource(String[] array, String s) {
        for (String item : array) {
            if (item.equals(s)) {
                return true;
            }
        }
        return false;
    }

    /** The phone numbers (mobiles and landlines) written in a text. */
    public static List<String> filterMobileString(String text) {
        List<String> list = new ArrayList<>();
        // Mobile: a 1 plus ten digits; landline: a 0, two or three more area digits, an optional
        // dash, then seven or eight digits, e.g. "010-12345678". Null text is scanned as "".
        Matcher matcher = Pattern.compile("1\\d{10}|0\\d{2,3}-?\\d{7,8}").matcher(getString(text));
        while (matcher.find()) {
            list.add(matcher.group());
        }
        return list;
    }

    public static String md5(String s) {
        return MD5Util.md5(s);
    }

    /** Text written as decimal unicode points separated by commas ("34434,25216") back to its characters. */
    public static String decStrToStrNopad(String s) {
        StringBuilder builder = new StringBuilder();
        for (String code : getString(s).split(",")) {
            // Pieces that are not plain digits, such as blanks or "-1", are skipped rather than
            // failing the whole text; null or empty input gives "".
            if (isNumeric(code.trim())) {
                builder.append((char) Integer.parseInt(code.trim()));
            }
        }
        return builder.toString();
    }

    public static String getStrings(String s) {
        return getString(s);
    }
}
