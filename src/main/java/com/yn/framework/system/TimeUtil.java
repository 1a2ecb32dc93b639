package com.yn.framework.system;

import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/** Dates as text; an instance also debounces typing (checkTime) and throttles events (checkoutTime). */
public class TimeUtil {

    public interface OnTimeEditTextListener {
        void onTimeTextView(String text);
    }

    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private long mLastTime;

    public TimeUtil() {
    }

    public TimeUtil(long lastTime) {
        mLastTime = lastTime;
    }

    /** Calls l with the text once it has not changed for delay ms (call it on every change). */
    public void checkTime(final EditText editText, long delay, final OnTimeEditTextListener l) {
        mHandler.removeCallbacksAndMessages(null);
        mHandler.postDelayed(() -> l.onTimeTextView(editText.getText().toString()), delay);
    }

    /** true while less than ms have passed since the last false answer; a false answer restarts the time. */
    public boolean checkoutTime(int ms) {
        long now = System.currentTimeMillis();
        if (now - mLastTime < ms) {
            return true;
        }
        mLastTime = now;
        return false;
    }

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.CHINA).format(date);
    }

    public static String formatDate(long time, String pattern) {
        return formatDate(new Date(time), pattern);
    }

    /** "yyyy-MM-dd HH:mm:ss" text to a date. */
    public static Date parseDate(String text) {
        return parseDate(text, "yyyy-MM-dd HH:mm:ss");
    }

    /** The date of text, or 1970-01-01 when text does not fit the pattern. */
    public static Date parseDate(String text, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.CHINA).parse(text);
        } catch (ParseException | RuntimeException e) {
            return new Date(0);
        }
    }

    public static String getTime(long time, String pattern) {
        return formatDate(time, pattern);
    }

    /** text read with pattern, written with newPattern. */
    public static String getTime(String pattern, String text, String newPattern) {
        return formatDate(parseDate(text, pattern), newPattern);
    }

    public static String getYear(long time) {
        return formatDate(time, "yyyy");
    }

    public static String getMonth(long time) {
        return formatDate(time, "MM");
    }

    public static String getYearAndMonth(long time) {
        return formatDate(time, "yyyy-MM");
    }

    /** days in ms. */
    public static long getDay(int days) {
        return days * 24 * 3600 * 1000L;
    }

    /** hours in ms. */
    public static long getHours(int hours) {
        return hours * 3600 * 1000L;
    }

    /** A span of ms in its two largest units: "3天5时", "5时20分" or "20分". */
    public static String getTimeTwoCH(long ms) {
        long minutes = ms / 60000, hours = minutes / 60, days = hours / 24;
        if (days > 0) {
            return days + "天" + hours % 24 + "时";
        }
        return hours > 0 ? hours + "时" + minutes % 60 + "分" : minutes + "分";
    }

    /** Two digits: 3 → "03". */
    public static String getString(int value) {
        return String.format(Locale.CHINA, "%02d", value);
    }
}
