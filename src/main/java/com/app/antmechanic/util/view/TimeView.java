/*
 * Builds a scrolling date/time or year/month picker from three TimeChooseView columns inflated
 * from R.layout.view_time, and turns the user's picks into a timestamp or a "year-month" string.
 * After inflation, call one of initYYMMSS, initYYMMSS1 or initYYMM to fill the columns. Each
 * installs listeners that write the chosen values into the shared string fields mYear, mHours,
 * mMinutest and mSelectYear. getTime then parses mYear, mHours and mMinutest, while getYYMM reads
 * mSelectYear and mMinutest. In the month mode the third column and mMinutest carry the month, not
 * minutes.
 */
package com.app.antmechanic.util.view;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.app.antmechanic.R;
import com.app.antmechanic.util.data.UserInfo;
import com.app.antmechanic.util.time.DateUtil;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;
import com.yn.framework.system.TimeUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TimeView extends FrameLayout {

    /**
     * The three columns are found by id in initView, which only the attribute-set constructor
     * calls; with the context-only constructor they stay null.
     */
    private TimeChooseView mYearTimeChooseView;
    private TimeChooseView mHourTimeChooseView;
    private TimeChooseView mMinutestTimeChooseView;
    /**
     * Selected year in month mode; initYYMMSS1 also sets it to "21" when a today entry is picked
     * and to empty for any other day.
     */
    private String mSelectYear = "21";
    /**
     * Selected day as "yyyy-MM-dd" in the date modes, the first part of the text getTime parses.
     */
    private String mYear;
    /**
     * Selected hour as text, zero padded by the default in initYYMMSS1 (e.g. "08") but unpadded
     * when set from an Integer item.
     */
    private String mHours;
    /**
     * Minute in the time modes, month number in initYYMM mode.
     */
    private String mMinutest = "0";
    /**
     * Set to true 500 ms after initYYMM posts its delayed runnable.
     */
    private boolean mInitOk = false;
    /**
     * Maps Date.getDay() (0 = Sunday through 6 = Saturday) to the Chinese weekday label appended
     * to each date item.
     */
    private static Map<Integer, String> DAY = new HashMap<>();


    static {
        DAY.put(0, "周日");
        DAY.put(1, "周一");
        DAY.put(2, "周二");
        DAY.put(3, "周三");
        DAY.put(4, "周四");
        DAY.put(5, "周五");
        DAY.put(6, "周六");
    }

    public TimeView(@NonNull Context context) {
        super(context);
    }

    public TimeView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    /**
     * Inflates the layout into this FrameLayout and keeps the three columns; view_time must
     * contain the ids year, hour and m.
     */
    void initView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_time, this);
        mYearTimeChooseView = (TimeChooseView) view.findViewById(R.id.year);
        mHourTimeChooseView = (TimeChooseView) view.findViewById(R.id.hour);
        mMinutestTimeChooseView = (TimeChooseView) view.findViewById(R.id.m);
    }

    /**
     * When true, initYYMMSS1 starts from the current time plus one hour; when false, it starts
     * from DateUtil.getSecondDay(now).
     */
    private boolean mIsNowStart = true;


    public void setIsNowStart(boolean isNowStart) {

        mIsNowStart = isNowStart;
    }


    /**
     * Fills a day column and a fixed two-hour slot column starting from
     * DateUtil.getSecondDay(today), and hides the minute column. The day count is 30, or
     * UserInfo.getBookingTimeLimitDay() when minDay is 3. The first day is labelled "明天"
     * (tomorrow), the others show their MM-dd part, each followed by its weekday; item values are
     * the full "yyyy-MM-dd" strings.
     */
    public void initYYMMSS(int minDay) {
        Date theDayAfterTomorrow = DateUtil.getSecondDay(new Date());
        int dayAl = 30;
        if (minDay == 3) {
            dayAl = UserInfo.getBookingTimeLimitDay();
        }
        List<String> times = DateUtil.getAfterDayString(theDayAfterTomorrow.getTime(), dayAl, "yyyy-MM-dd");
        List<ItemScrollerView.Item> list1 = new ArrayList<>();
        List<ItemScrollerView.Item> list2 = new ArrayList<>();


        for (int i = 0; i < times.size(); i++) {
            String d = times.get(i);
            Date date = TimeUtil.parseDate(d, "yyyy-MM-dd");
            String s = DAY.get(date.getDay());

            String text;
            String value;
            if (i == 0) {
                text = "明天/" + s;
            } else {
                // substring(5) drops the "yyyy-" prefix, leaving "MM-dd".
                String shi = d.substring(5);
                text = shi + "/" + s;
            }
            value = d;

            list1.add(new ItemScrollerView.Item(text, value));

        }


        // Seven slots of two hours from 8 o'clock: i = 0 gives "8-10点" and i = 6 gives "20-22点";
        // the stored value is the index i.
        for (int i = 0; i < 7; i++) {
            int start = (i) * 2 + 8;
            int end = start + 2;
            String text = String.format("%s-%s点", start + "", end + "");
            Integer value = i;
            list2.add(new ItemScrollerView.Item(text, value));
        }


        // The default day is the first date; in this mode mHours is written only by the hour
        // listener.
        mYear = times.get(0);

        mYearTimeChooseView.setArray(list1, new ItemScrollerView.OnSelectItemListener() {
            @Override
            public void onSelectItem(ItemScrollerView.Item item) {
                mYear = item.obj.toString();
            }
        });
        mHourTimeChooseView.setArray(list2, new ItemScrollerView.OnSelectItemListener() {
            @Override
            public void onSelectItem(ItemScrollerView.Item item) {
                // Turns the slot index back into its start hour: index 3 gives 8 + 3 * 2 = "14".
                mHours = 8 + (((Integer) item.obj) * 2) + "";
            }
        });
        mMinutestTimeChooseView.setVisibility(GONE);

    }


    /**
     * Fills the day, hour and hidden minute columns for booking, offering hours 8 to 20 and a
     * today entry when the start hour still falls inside today. With minDay 3 the range is capped
     * at UserInfo.getBookingTimeLimitDay() days, and the final day only offers hours up to the
     * limit hour.
     */
    public void initYYMMSS1(int minDay) {
        Date theDayAfterTomorrow = new Date();
        if (!mIsNowStart) {                //服务时间按照规则处理
            theDayAfterTomorrow = DateUtil.getSecondDay(theDayAfterTomorrow);
        } else {//服务时间只以一个小时为单位 如当前时间 21:06 那么服务时间就是22:0 0
            // Adds one hour to now, e.g. 14:30 becomes 15:30, so 15 is the first hour offered;
            // past 23 the lenient Date rolls into the next day.
            theDayAfterTomorrow.setHours(theDayAfterTomorrow.getHours() + 1);
        }

        Date limitDate = null;
        int dayAl = 30;
        int limitHours = -1;
        if (minDay == 3) {                    //选签约时间
            // The last allowed moment is the start plus the limit in days; its hour bounds the
            // hour list of the final day.
            limitDate = new Date(theDayAfterTomorrow.getTime() + UserInfo.getBookingTimeLimitDay() * 24L * 60 * 60 * 1000);
            limitHours = limitDate.getHours();
            TimeUtil.parseDate(TimeUtil.formatDate(limitDate, "yyyy-MM-dd") + " 00:00:00");
            TimeUtil.parseDate(TimeUtil.formatDate(theDayAfterTomorrow, "yyyy-MM-dd") + " 00:00:00");
            long day = limitDate.getTime() - theDayAfterTomorrow.getTime();
            // The difference is the limit in days, so dayAl becomes limit + 1: a limit of 7 gives
            // 8 dates counted from the start date.
            dayAl = (int) (day / (long) (24 * 60 * 60 * 1000)) + 1;
        }


        Date newDate = new Date();
        boolean hasToday = false;             //今天还有服务时间
        // Today keeps an entry only if the start time is still today and at or before 20 o'clock,
        // the last hour offered.
        if (theDayAfterTomorrow.getDate() == newDate.getDate() && theDayAfterTomorrow.getHours() <= 20) {
            hasToday = true;

        }


        long time = theDayAfterTomorrow.getTime();
        // After 20 o'clock no hour is left that day, so the date list starts one day later: with
        // the now-plus-one-hour start at 21:06, the start is 22:06, there is no today entry, and
        // the first item reads "明天".
        if (theDayAfterTomorrow.getHours() > 20) {
            time += 24 * 60 * 60 * 1000;
        }
        List<String> times = DateUtil.getAfterDayString(time, dayAl, "yyyy-MM-dd");
        List<ItemScrollerView.Item> list1 = new ArrayList<>();


        for (int i = 0; i < times.size(); i++) {
            String d = times.get(i);
            Date date = TimeUtil.parseDate(d, "yyyy-MM-dd");
            String s = DAY.get(date.getDay());

            String text;
            String value;

            //第一天
            if (i == 0) {
                if (hasToday) {
                    text = "今天/" + s;
                } else {
                    text = "明天/" + s;
                }

            }
            //第二天
            else if (i == 1) {
                if (hasToday) {                    //如果今天还有服务时间
                    text = "明天/" + s;
                } else {
                    String shi = d.substring(5);
                    text = shi + "/" + s;
                }

            }

            //其余天
            else {
                String shi = d.substring(5);
                text = shi + "/" + s;
            }


            value = d;


            list1.add(new ItemScrollerView.Item(text, value));

        }


        // The default day is the first listed date, which is today when hasToday holds.
        mYear = times.get(0);

        List<ItemScrollerView.Item> list2 = new ArrayList<>();
        List<ItemScrollerView.Item> list3 = new ArrayList<>();
        List<ItemScrollerView.Item> list4 = new ArrayList<>();

        //初始默认选项
        int start = theDayAfterTomorrow.getHours();
        // Hours for the today entry run from the start hour to 20; a start hour above 20 leaves
        // this list empty.
        for (int i = start; i < 21; i++) {
            list2.add(new ItemScrollerView.Item(getTime(i + "") + "点", i));
        }

        // Any other day offers 08 to 20; item values are int hours and labels are zero padded
        // through getTime(String).
        for (int i = 8; i < 21; i++) {
            list3.add(new ItemScrollerView.Item(getTime(i + "") + "点", i));
        }

        if (minDay == 3) {
            // The final day of a minDay 3 range offers 08 up to the limit hour, e.g. a limit at 15
            // o'clock gives 08 to 15; a limit hour below 8 leaves the list empty.
            for (int i = 8; i <= limitHours; i++) {
                list4.add(new ItemScrollerView.Item(getTime(i + "") + "点", i));
            }
        }


        // The default hour is the padded start hour, e.g. "09".
        mHours = getTime(start + "");


        List<ItemScrollerView.Item> list5 = new ArrayList<>();
        list5.add(new ItemScrollerView.Item("0分", 0));
        list5.add(new ItemScrollerView.Item("30分", 30));
        mMinutest = "50";


        //最后一天没有可选小时时,去除最后一天
        if (minDay == 3) {
            if (list4.size() == 0) {
                list1.remove(list1.size() - 1);
            }
        }


        // Swaps the hour column by day: a label containing "今天" (today) gets list2; the last date
        // of a minDay 3 range gets list4 when that list has items; every other day gets list3. The
        // last-date test compares Item references against list1's final element.
        mYearTimeChooseView.setArray(list1, new ItemScrollerView.OnSelectItemListener() {
            @Override
            public void onSelectItem(ItemScrollerView.Item item) {
                mYear = item.obj.toString();
                SystemUtil.printlnInfo(item.content);

                if (item.content.contains("今天")) {
                    mHourTimeChooseView.setArray(list2);
                    mSelectYear = "21";
                } else {
                    mSelectYear = "";
                    if (minDay == 3) {
                        if (list4.size() != 0) {
                            if (item == list1.get(list1.size() - 1)) {
                                mHourTimeChooseView.setArray(list4);
                            } else {
                                mHourTimeChooseView.setArray(list3);
                            }

                        } else {
                            mHourTimeChooseView.setArray(list3);
                        }
                    } else {
                        mHourTimeChooseView.setArray(list3);
                    }
                }
            }
        });


        mHourTimeChooseView.setArray(list2, new ItemScrollerView.OnSelectItemListener() {
            @Override
            public void onSelectItem(ItemScrollerView.Item item) {
                // Hour values are Integers, so mHours becomes unpadded text such as "9" here;
                // getTime's parse still accepts it.
                mHours = item.obj.toString();
            }
        });
        if (minDay == 3) {
            mMinutestTimeChooseView.setVisibility(GONE);
        }
        mMinutestTimeChooseView.setArray(list5, new ItemScrollerView.OnSelectItemListener() {
            @Override
            public void onSelectItem(ItemScrollerView.Item item) {
                mMinutest = item.obj.toString();
            }
        });
        // The minute column ends up hidden whatever minDay is, and minutes reset to "0", so
        // getTime yields whole hours.
        mMinutestTimeChooseView.setVisibility(GONE);
        mMinutest = "0";

    }

    /**
     * Fills a year column (the reference year and the four before it) and a month column, and
     * hides the hour column. minDay 10 moves the reference back one month, so in January the
     * reference becomes December of the previous year.
     */
    public void initYYMM(int minDay) {
        List<ItemScrollerView.Item> list1 = new ArrayList<>();
        List<ItemScrollerView.Item> list2 = new ArrayList<>();
        List<ItemScrollerView.Item> list3 = new ArrayList<>();
        Calendar calendar = Calendar.getInstance();
        if (minDay == 10) {
            calendar.add(Calendar.MONTH, -1);   //查询上个月
        }
        final int y = calendar.get(Calendar.YEAR);
        for (int i = 0; i < 5; i++) {
            int end1 = y - i;
            String text = end1 + "";
            String value = end1 + "";
            list1.add(new ItemScrollerView.Item(text, value));

        }

            /*当月之前*/
        for (int i = calendar.get(Calendar.MONTH) + 1; i >= 1; i--) {
            String text = i + "月";
            String value = i + "";
            list2.add(new ItemScrollerView.Item(text, value));
        }

        // list2 holds the months from the reference month down to 1 for the reference year; list3
        // holds all twelve for earlier years, both in descending order.
        for (int i = 12; i >= 1; i--) {
            String text = i + "月";
            String value = i + "";
            list3.add(new ItemScrollerView.Item(text, value));
        }

        mYearTimeChooseView.setArray(list1, new ItemScrollerView.OnSelectItemListener() {
            @Override
            public void onSelectItem(ItemScrollerView.Item item) {
                mSelectYear = item.obj.toString();
                // The reference year gets only the months up to the reference month; any earlier
                // year gets all twelve.
                if (mSelectYear.equals(y + "")) {
                    mMinutestTimeChooseView.setArray(list2);
                } else {
                    mMinutestTimeChooseView.setArray(list3);
                }
            }
        });
        mMinutestTimeChooseView.setArray(list2, new ItemScrollerView.OnSelectItemListener() {
            @Override
            public void onSelectItem(ItemScrollerView.Item item) {
                mMinutest = item.obj.toString();
            }
        });
        mHourTimeChooseView.setVisibility(GONE);
        // postDelayed runs the runnable on the UI thread once 500 ms have passed.
        postDelayed(new Runnable() {
            @Override
            public void run() {
                mInitOk = true;
            }
        }, 500);
    }


    /**
     * Returns "year-month" from the month-mode picks; an empty year or month falls back to the
     * current one from TimeUtil, and the month number goes through TimeUtil.getString before
     * joining.
     */
    public String getYYMM() {
        if (StringUtil.isEmpty(mSelectYear)) {
            mSelectYear = TimeUtil.getYear(System.currentTimeMillis());
        }
        if (StringUtil.isEmpty(mMinutest)) {
            mMinutest = TimeUtil.getMonth(System.currentTimeMillis());
        }
        return mSelectYear + "-" + TimeUtil.getString(StringUtil.parseInt(mMinutest));
    }


    /**
     * Parses "yyyy-MM-dd H:m:00" built from mYear, mHours and mMinutest into epoch milliseconds in
     * the default time zone; single digits such as "9" or "0" parse fine, and text the format
     * rejects prints a stack trace and gives -1.
     */
    public long getTime() {

        String timeString = mYear + " " + mHours + ":" + mMinutest + ":00";

        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {                                      //"2017-08-08 12:45:00"
            Date date = dateFormat.parse(timeString);

            return date.getTime();
        } catch (ParseException e) {

            e.printStackTrace();
        }

        return -1;
    }


    /**
     * Left-pads one-character hour text with a zero: "8" gives "08", while "12" stays as it is.
     */
    private static String getTime(String hours) {
        if (hours.length() == 1) {
            return "0" + hours;
        }
        return hours;

    }

}
