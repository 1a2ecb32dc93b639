/*
 * Builds day-spaced timestamps and date strings, moves a date to the start of the next day, and
 * formats a duration as minutes and seconds.
 */
package com.app.antmechanic.util.time;

import com.yn.framework.system.StringUtil;
import com.yn.framework.system.TimeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 获取之后的时间
 */
public class DateUtil {

    /**
     *
     * @param startTime 起始的时间
     * @param af 起始时间开始之后的几天
     */
    public static List<Long> getAfterDay(long startTime, int af) {
        // Entries are 86,400,000 ms apart starting at startTime itself. An af of 3 gives
        // startTime, +86,400,000 and +172,800,000, and an af of 0 or less gives an empty list.
        Long dayTime = 1000l * 60l * 60l * 24l;
        List<Long> list = new ArrayList<>();
        for (int i = 0; i < af; i++) {
            list.add(startTime + dayTime * i);
        }
        return list;
    }

    public static List<String> getAfterDayString(long startTime, int af, String format) {
        SimpleDateFormat s = new SimpleDateFormat(format);
        List<String> list = new ArrayList<>();
        for (Long time : getAfterDay(startTime, af)) {
            list.add(s.format(new Date(time)));
        }
        return list;
    }

    public static Date getSecondDay(Date date) {
        // Formatting to yyyy-MM-dd and parsing back drops the time of day, giving the start of the
        // following day.
        return TimeUtil.parseDate(TimeUtil.formatDate(new Date(date.getTime() + 1000 * 60 * 60 * 24), "yyyy-MM-dd"), "yyyy-MM-dd");
    }
    public static String getMAndS(long millisecond) {
        int m = StringUtil.parseInt(TimeUtil.formatDate(millisecond, "m"));
        int s = StringUtil.parseInt(TimeUtil.formatDate(millisecond, "s"));
        // Zero parts are omitted: 125,000 ms gives "2分5秒", 60,000 ms gives "1分", and 0 gives an
        // empty string.
        String mString = m == 0 ? "" : m + "分";
        String sString = s == 0 ? "" : s + "秒";
        return mString + sString;
    }

}
