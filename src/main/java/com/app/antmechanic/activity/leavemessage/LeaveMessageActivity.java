/*
 * Shows the message list for one order and opens the compose screen for a new message. The
 * "showNoDeal" extra picks the layout. With "2", the order header stays and its address is cut to
 * one line. With "3", the list uses another request, the order header is hidden, and phone numbers
 * from the list response feed a call menu. Any other value only hides the order header. initView
 * caches views from the list's head view, and setViewData relies on them, so initView must run
 * first; when the compose screen returns, onActivityResult either inserts the new message at the
 * top or reloads the list.
 */
package com.app.antmechanic.activity.leavemessage;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.view.home.OrderListView;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.activity.YNAutomaticActivity;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.review.YNLinearLayout;
import com.yn.framework.review.YNListView;
import com.yn.framework.review.YNTextView;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;
import com.yn.framework.view.ListMenuFloatWindow;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * The framework sends requests for the list and for the order header, and each one receives the
 * order_id extra as its value.
 */
@Layout(httpId = {R.id.listView, R.id.orderLayout}, values = "${order_id}", values1 = "${order_id}", layoutId = R.layout.activity_level_message)
@TopBar(titleResourceId = R.string.ant_leave_message)
public class LeaveMessageActivity extends YNAutomaticActivity implements ListMenuFloatWindow.OnItemListener {
    private YNListView mListView;
    private YNLinearLayout mOrderHeadView;
    private View mContactAntLayout;
    private View mContactAntView;
    private ListMenuFloatWindow mListMenuFloatWindow;
    // Starts empty so that a click on the contact view can check the length before any response
    // has arrived; in mode "3" the list callback replaces the whole array.
    private String[] mTels = new String[0];

    public static void open(YNCommonActivity activity, String showNoDeal, String orderId, String tel) {
        activity.openNewActivity(LeaveMessageActivity.class, "showNoDeal", showNoDeal, "order_id", orderId, "tel", tel);
    }

    // Defaults to mode "1": the order header is hidden, the default list request is used, and the
    // phone number is empty.
    public static void open(YNCommonActivity activity, String orderId) {
        open(activity, "1", orderId, "");
    }

    @Override
    protected void initView() {
        super.initView();

        mListView = (YNListView) findView(R.id.listView);
        // All header views are looked up in the list's head view, so mListView must be found
        // first.
        mOrderHeadView = (YNLinearLayout) mListView.getHeadView().findViewById(R.id.click12);
        mContactAntLayout = mListView.getHeadView().findViewById(R.id.contactAntLayout);
        mContactAntView = mListView.getHeadView().findViewById(R.id.contactAnt);
        mListMenuFloatWindow = new ListMenuFloatWindow(this, this);
    }

    @Override
    protected void initTopBarView() {
        super.initTopBarView();
        // In mode "3" the title set by the annotation is replaced.
        if ("3".equals(getShowDeal())) {
            mBarView.setTitle("平台区域负责人");
        }
    }

    @Override
    protected void setViewData() {
        super.setViewData();

        // These four header controls are hidden in every mode.
        View view = mListView.getHeadView();
        view.findViewById(R.id.location).setVisibility(View.GONE);
        view.findViewById(R.id.remark).setVisibility(View.GONE);
        view.findViewById(R.id.button).setVisibility(View.GONE);
        view.findViewById(R.id.call).setVisibility(View.GONE);

        mOrderHeadView.setType(2);

        setClickListeners(R.id.save);

        if ("2".equals(getShowDeal())) {
            TextView textView = (TextView) mListView.getHeadView().findViewById(R.id.address);
            textView.setLines(1);
            textView.setEllipsize(TextUtils.TruncateAt.END);
        } else {
            if ("3".equals(getShowDeal())) {
                mContactAntLayout.setVisibility(View.VISIBLE);
                mContactAntView.setOnClickListener(this);

                // In mode "3" the list points at another request, whose items are read from the
                // "list" key.
                mListView.setHttpId(R.array.ant_http_message_list_main);
                mListView.setDataName("list");
                mListView.setOnAllHttpListBack(new YNListView.OnAllHttpListBack() {
                    @Override
                    public void onAllHttp(final String json) {
                        // The response is parsed where the callback runs, and the result is posted
                        // to the main handler so that mTels is written on the same thread where
                        // onClick reads it.
                        final JSON response = new JSON(json);
                        getMainHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                try {
                                    // "cellphone" holds JSON array text; for example, a
                                    // two-element array gives mTels a length of 2. If parsing
                                    // fails, mTels keeps its previous value.
                                    JSONArray array = new JSONArray(response.getString("cellphone"));
                                    mTels = new String[array.length()];
                                    for (int i = 0; i < array.length(); i++) {
                                        mTels[i] = array.getString(i);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });
                    }
                });
            }
            // Every mode except "2" reaches this line and hides the order header.
            mOrderHeadView.setVisibility(View.GONE);
        }

        ((YNTextView) findViewById(R.id.noMessage)).setOnBackListener(new OnYNBackListener() {
            @Override
            public void onHttpSuccess(View view, int httpId, Object s) {
                super.onHttpSuccess(view, httpId, s);
                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // When no data comes back, the list is left as it is. A "push" extra appears only when the
        // compose screen received a non-empty response; otherwise the whole list is fetched again.
        if (data != null) {
            String json = data.getStringExtra("push");
            if (!StringUtil.isEmpty(json)) {
                mListView.addData(json, 0);
                // The empty-list view is closed because the list now holds at least the inserted
                // item.
                closeLoadDataNullView();
            } else {
                mListView.refresh();
            }
        }
    }

    @Override
    public void onHttpSuccess(Object s, View view) {
        super.onHttpSuccess(s, view);
        // Only the order-layout response fills the header. It is reshaped as a single order, and
        // question_sname is blanked before display.
        if (view.getId() == R.id.orderLayout && !StringUtil.isEmpty(s)) {
            JSON json = OrderListView.dealJSON(s.toString(), OrderListView.ORDER_SINGLE_ORDER);
            json.put("question_sname", "");
            mOrderHeadView.setData(json);
        }
    }

    private String getShowDeal() {
        return getIntentString("showNoDeal");
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.save) {
            // Forwards the order id and the current mode so that the compose screen picks the
            // matching send request.
            PushLeaveMessageActivity.open(this, getIntentString("order_id"), getShowDeal());
        } else if (view == mContactAntView) {
            // With no numbers loaded, a failure toast is shown instead of an empty menu.
            if (mTels.length == 0) {
                ToastUtil.showFailMessage("没有联系电话，请联系客服");
                return;
            }
            mListMenuFloatWindow.show(mTels);
        }
    }

    @Override
    public void onItemClick(ListMenuFloatWindow.Model model) {
        // The chosen entry's text is trimmed and then dialled.
        SystemUtil.callPhone(this, model.name.trim());
    }
}
