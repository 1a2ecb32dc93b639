/*
 * A text view that turns a numeric status string into a one-character badge, and hides itself when
 * the status is out of range. The text colour and background drawable come from two arrays indexed
 * by the same status. The static helpers read flag fields such as is_urgent, is_refund and
 * is_hang_up from an order JSON record. Some of them also write fields back into that record, so
 * callers see the record changed after the call.
 */
package com.app.antmechanic.view.order;

import android.content.Context;
import android.util.AttributeSet;

import com.app.antmechanic.R;
import com.app.antmechanic.view.home.OrderListView;
import com.yn.framework.data.JSON;
import com.yn.framework.review.YNTextView;
import com.yn.framework.system.StringUtil;

public class StatusCalendarView extends YNTextView {
  /**
   * Last status shown. It stays -1 until getTextValue accepts a valid index, and it is not reset
   * when a later value is out of range.
   */
  public int mStatus = -1;
  /**
   * Indexed by the STATUS_ constants below. mBackgroundDrawables and mColors must keep the same
   * length and order, since getTextValue indexes all three arrays with one value.
   */
  private final String[] STATUS_KEY = new String[]{"急", "催", "延", "异", "退", "挂", "加"};
  private int[] mBackgroundDrawables = new int[]{
    R.drawable.ant_calendar_title_status_1, R.drawable.ant_calendar_title_status_1,
    R.drawable.ant_calendar_title_status_2, R.drawable.ant_calendar_title_status_1,
    R.drawable.ant_calendar_title_status_4, R.drawable.ant_calendar_title_status_5,
    R.drawable.ant_calendar_title_status_4
  };
  private int[] mColors = new int[]{
    0xffffffff, 0xffffffff, 0xffffffff, 0xffffffff,
    0xffffffff, 0xffffffff, 0xffffffff
  };

  public static final int STATUS_JI = 0;
  public static final int STATUS_CUI = 1;
  public static final int STATUS_YAN = 2;
  public static final int STATUS_YI = 3;
  public static final int STATUS_TUI = 4;
  public static final int STATUS_GUA = 5;
  public static final int STATUS_JIA = 6;

  public StatusCalendarView(Context context) {
    super(context);
  }

  public StatusCalendarView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  @Override
  public String getTextValue(String s) {
    int status = StringUtil.parseInt(s);
    // Negative numbers and anything from 7 up hide the view and give an empty label; e.g. "7"
    // gives GONE and "".
    if (status < 0 || status >= STATUS_KEY.length) {
      setVisibility(GONE);
      return "";
    }
    // Set back to VISIBLE each time, because an earlier out-of-range value may have hidden this
    // view.
    setVisibility(VISIBLE);
    setTextColor(mColors[status]);
    setBackgroundResource(mBackgroundDrawables[status]);
    mStatus = status;
    return STATUS_KEY[status];
  }

  public static int getStatus(JSON json, int type) {
    if (type == OrderListView.ORDER_SINGLE_ORDER){
      return -1;
    }
    // 退
    if ("1".equals(json.getString("is_refund"))) {
      json.put("is_update", "-1");
      return -1;
    }
    // 异
    if ("1".equals(json.getString("is_exception"))) {
      return -1;
    }
    json.put("alter", "");
    return -1;
  }

  /**
   * 加
   */
  public static int getJiaStatus(JSON json, int type) {
    return -1;
  }

  /**
   * 延
   */
  public static int getYANStatus(JSON json, int type) {
    return -1;
  }

  /**
   * 急
   */
  public static int getStatusJi(JSON json) {
    // Returns STATUS_JI only for the exact string "1"; any other value gives -1.
    if ("1".equals(json.getString("is_urgent"))) {
      return 0;
    }
    return -1;
  }

  /**
   * 挂
   */
  public static int getGuaStatus(JSON json, int type) {
    if ("1".equals(json.getString("is_hang_up"))) {
      json.put("wait_status", "");
    }
    return -1;
  }
}
