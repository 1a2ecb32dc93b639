/*
 * A list view that builds its rows from a response in one of two layouts, chosen by the attached
 * fragment's getType(). For type 0 it flattens the important then ordinary arrays, marks urgent
 * and reminded rows and copies warning time fields. For any other type it maps each record's type
 * to a label, an action label and an httpId resource. setViewData reads those same row fields
 * back, so both methods must agree on field names. setFragment must be called before data arrives,
 * because both methods dereference mFragment.
 */
package com.app.antmechanic.view.own;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.fragment.home.NeedAndReplyListFragment;
import com.app.antmechanic.view.home.LineStatusView;
import com.yn.framework.data.JSON;
import com.yn.framework.review.YNLinearLayout;
import com.yn.framework.review.YNListView;
import com.yn.framework.review.YNTextView;
import com.yn.framework.system.ColorUtil;

import java.util.ArrayList;
import java.util.List;

public class DealReplyListView extends YNListView {
  /**
   * STATUS and OPERATION are indexed by the same value, record type minus one, so they must stay
   * the same length.
   */
  private static final String[] STATUS = new String[]{"留言", "客诉"};
  private static final String[] OPERATION = new String[]{"回复", "确认"};
  public static final int NEED_DEAL_CONTENT = 0;
  public static final int REPLY_CONTENT = 1;
  private NeedAndReplyListFragment mFragment;
  private Handler mHandler;

  public DealReplyListView(Context context) {
    super(context);
    mHandler = new Handler(Looper.getMainLooper());
  }

  public DealReplyListView(Context context, AttributeSet attrs) {
    super(context, attrs);
    mHandler = new Handler(Looper.getMainLooper());
  }

  @Override
  protected boolean isOnInterceptHttpInfo() {
    return !super.isOnInterceptHttpInfo();
  }

  @Override
  protected List<String> onHttpInfo(String object) {
    List<String> list = new ArrayList();
    JSON json = new JSON(object);
    // Type 0 groups rows under two titled sections, important first; any other type reads the
    // response as one flat array.
    if (mFragment.getType() == 0) {
      deal(json, "important", list, "重要");
      deal(json, "ordinary", list, "普通");
    } else {
      while (json.next()) {
        json.put("time", json.getString("create_time"));
        // Server type 1 maps to index 0 and type 2 to index 1. Anything else falls back to index
        // 0; e.g. type 5 gives 4, which is reset to 0.
        int type = json.getInt("type") - 1;
        if (type < 0 || type >= STATUS.length) {
          type = 0;
        }
        json.put("out_of_time", STATUS[type]);
        json.put("ynContentTitle", "已经和业主联系");
        json.put("operate_str", OPERATION[type]);
        json.put("order_id", json.getString("id"));
        // setViewData reads httpId back to pick the status line background and to set the click
        // layout's http id.
        if (type == 0) {
          json.put("httpId", R.array.ant_activity_leave_message_white_no_deal);
        } else {
          json.put("httpId", R.array.ant_activity_work_detail);
        }
        list.add(json.toString());
      }
    }
    mHandler.post(new Runnable() {
      @Override
      public void run() {
      }
    });
    return list;
  }

  /**
   * Replaces json with the array stored at key and tags only its first element with ynTitle.
   * is_urgent and is_remind become a one-character mark when they equal 1, and an empty string
   * otherwise.
   */
  private void deal(JSON json, String key, List<String> list, String title) {
    json = new JSON(json.getString(key));
    boolean first = true;
    while (json.next()) {
      if (first) {
        first = false;
        json.put("ynTitle", title);
      }
      json.put("is_urgent", json.getInt("is_urgent") == 1 ? "急" : "");
      json.put("is_remind", json.getInt("is_remind") == 1 ? "催" : "");
      json.put("out_of_time", json.getStrings("order_warning.out_of_time"));
      json.put("time", json.getStrings("order_warning.time"));
      list.add(json.toString());
    }
  }

  @Override
  public void setViewData(View view, int position, String data) {
    super.setViewData(view, position, data);
    Model tag = (Model) view.getTag();
    View needDealContent = tag.getView(view, R.id.need_deal_content);
    View replyContent = tag.getView(view, R.id.reply_content);
    LineStatusView lineStatus = tag.getView(view, R.id.lineStatus);
    YNTextView timeView = tag.getView(view, R.id.time);

    JSON json = json(data);
    // Both panels are hidden first because the row view may be reused; only the panel for the
    // current type is shown again.
    needDealContent.setVisibility(View.GONE);
    replyContent.setVisibility(View.GONE);
    if (mFragment.getType() == 0) {
      needDealContent.setVisibility(View.VISIBLE);
      timeView.setEndStringColor(ColorUtil.parseColor(json.getStrings("order_warning.color")));
      lineStatus.setColor(ColorUtil.parseColor(json.getString("out_time_color")));
    } else {
      TextView pointView = tag.getView(view, R.id.point);
      replyContent.setVisibility(View.VISIBLE);
      int id = json.getItemInt("httpId");
      if (id == R.array.ant_activity_leave_message_white_no_deal) {
        lineStatus.setBackgroundResource(R.drawable.ant_deal_reply_list_status_color_yellow);
        pointView.setTextColor(0xff00b675);
      } else {
        lineStatus.setBackgroundResource(R.drawable.ant_deal_reply_list_status_color_red);
        pointView.setTextColor(0xff00b675);
      }
      ((YNLinearLayout) tag.getView(view, R.id.clickLayout)).setHttpId(id);
    }
  }

  public void setFragment(NeedAndReplyListFragment fragment) {
    mFragment = fragment;
  }
}
