/*
 * Shows three sales-order tabs, each a SealFragment told its tab position, and rewrites the tab
 * titles with the counts a fragment reports. The counts arrive as one comma-separated string, and
 * the title update is posted to the UI thread.
 */
package com.app.antmechanic.activity.order;

import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.util.ViewPagerActivity;
import com.app.antmechanic.fragment.calendar.CalendarDetailFragment;
import com.app.antmechanic.fragment.order.SealFragment;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.view.YNFragmentStateClassPageAdapter;

/**
 * 销售订单：待付款、已付款、已完成
 */
@Layout(layoutId = R.layout.activity_seal_order)
@TopBar(titleString = "销售订单")
public class SealOrderActivity extends ViewPagerActivity implements CalendarDetailFragment.OnListPageSizeListener {

    /**
     * Tab labels by pager position. Their order must match the order of the counts in the reported
     * string.
     */
    private final String[] NAME = {"待付款", "已付款", "已完成"};

    @Override
    protected void setViewData() {
        super.setViewData();
        mYNViewPager.setAdapter(new YNFragmentStateClassPageAdapter<SealFragment>(getSupportFragmentManager()) {
            @Override
            public void setData(SealFragment fragment, int position) {
                fragment.setIndex(position);
                fragment.setOnListPageSizeListener(SealOrderActivity.this);
            }

            @Override
            public Object getFragmentClass() {
                // One entry per tab, so positions 0 to 2 reach setIndex above.
                return new Class[]{SealFragment.class, SealFragment.class, SealFragment.class};
            }
        });
    }

    /** page = "待付款数,已付款数,已完成数" */
    @Override
    public void pageSize(int index, final String page) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                String[] sizes = page.split(",");
                // Example: "3,10,25" gives 待付款(3), 已付款(10), 已完成(25). A shorter string updates only
                // the leading tabs, and extra values are ignored.
                for (int i = 0; i < NAME.length && i < sizes.length; i++) {
                    ((TextView) mTitleView.getChildAt(i)).setText(NAME[i] + "(" + sizes[i] + ")");
                }
            }
        });
    }
}
