/*
 * Supplies five CalendarDetailFragment pages and, as each is set up, gives it its position and the
 * shared HTTP operation listener. setData copies whatever the field holds at that moment, so the
 * listener should be set before the pages are set up.
 */
package com.app.antmechanic.adapter.home;

import android.support.v4.app.FragmentManager;

import com.app.antmechanic.fragment.calendar.CalendarDetailFragment;
import com.yn.framework.review.OnSendHttpOperationListener;
import com.yn.framework.view.YNFragmentStateClassPageAdapter;

/**
 * 日历页的5个订单列表（待预约、待上门、服务中、待确认、全部）
 */
public class OrderViewPagerAdapter extends YNFragmentStateClassPageAdapter<CalendarDetailFragment> {

    private OnSendHttpOperationListener mOnSendHttpOperationListener;

    public OrderViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    public void setOnSendHttpOperationListener(OnSendHttpOperationListener onSendHttpOperationListener) {
        mOnSendHttpOperationListener = onSendHttpOperationListener;
    }

    @Override
    public void setData(CalendarDetailFragment fragment, int position) {
        fragment.setIndex(position);
        fragment.setOnSendHttpOperationListener(mOnSendHttpOperationListener);
    }

    @Override
    public Object getFragmentClass() {
        // The array length fixes the page count at five, so positions 0 to 4 reach setIndex.
        return new Class[]{
                CalendarDetailFragment.class,
                CalendarDetailFragment.class,
                CalendarDetailFragment.class,
                CalendarDetailFragment.class,
                CalendarDetailFragment.class,
        };
    }
}
