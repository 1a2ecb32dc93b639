/*
 * Hosts one OrderExceptionFragment for the exception category given in the "type" extra, and keeps
 * the top bar title in step with the count that fragment reports. The "${title}" template is
 * filled from the "title" extra that open() supplies.
 */
package com.app.antmechanic.activity.order;

import com.app.antmechanic.R;
import com.app.antmechanic.fragment.calendar.CalendarDetailFragment;
import com.app.antmechanic.fragment.order.OrderExceptionFragment;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.activity.YNCommonActivity;

/**
 * 异常订单（催单、挂起、预警、售后）
 */
@Layout(layoutId = R.layout.activity_order_exception_classify)
@TopBar(titleString = "${title}")
public class OrderExceptionClassifyActivity extends YNCommonActivity implements CalendarDetailFragment.OnListPageSizeListener {

    @Override
    protected void setViewData() {
        super.setViewData();
        OrderExceptionFragment fragment = new OrderExceptionFragment();
        fragment.setType(getIntentInt("type"));
        fragment.setOnListPageSizeListener(this);
        getSupportFragmentManager().beginTransaction().replace(R.id.fragmentLayout, fragment).commit();
    }

    @Override
    public void pageSize(int index, String page) {
        // Example: title "催单" and page "5" give "催单(5)". There is only one list here, so index is
        // not used.
        mBarView.setTitle(getIntentString("title") + "(" + page + ")");
    }

    public static void open(YNCommonActivity activity, String name, int type) {
        activity.openNewActivity(OrderExceptionClassifyActivity.class, "title", name, "type", type);
    }
}
