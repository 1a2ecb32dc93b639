/*
 * Shows the my-orders tabs through OwnOrderViewPagerAdapter and registers this screen as the
 * adapter's page-size listener, so each tab title can show its count.
 */
package com.app.antmechanic.activity.own;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.util.ViewPagerActivity;
import com.app.antmechanic.adapter.own.OwnOrderViewPagerAdapter;
import com.app.antmechanic.fragment.calendar.CalendarDetailFragment;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;

/**
 * 我的订单：已完成、已关闭、全部
 */
@Layout(layoutId = R.layout.activity_own_order)
@TopBar(titleString = "我的订单")
public class OwnOrderActivity extends ViewPagerActivity implements CalendarDetailFragment.OnListPageSizeListener {

    private static final String[] TITLES = {"已完成", "已关闭", "全部"};

    @Override
    protected void setViewData() {
        super.setViewData();
        OwnOrderViewPagerAdapter adapter = new OwnOrderViewPagerAdapter(getSupportFragmentManager());
        adapter.setOnListPageSizeListener(this);
        mYNViewPager.setAdapter(adapter);
    }

    /**
     * index selects both the tab view and its label, so it must be 0 to 2. Example: index 1 with
     * page "4" shows 已关闭(4). The update runs on whatever thread calls this method.
     */
    @Override
    public void pageSize(int index, String page) {
        ((TextView) mTitleView.getChildAt(index)).setText(String.format("%s(%s)", TITLES[index], page));
    }

    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, OwnOrderActivity.class));
    }
}
