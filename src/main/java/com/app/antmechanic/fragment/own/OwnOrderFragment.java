/*
 * One tab of the user's own orders, queried by an order type plus the user's latitude and
 * longitude. The tab's mIndex picks both the request type and the list's display type. Page sizes
 * are reported upward only when a listener is set, and after each successful request the list is
 * redrawn after a short delay.
 */
package com.app.antmechanic.fragment.own;

import android.view.View;

import com.app.antmechanic.R;
import com.app.antmechanic.fragment.calendar.CalendarDetailFragment;
import com.app.antmechanic.util.data.UserInfo;
import com.app.antmechanic.view.PageListView;
import com.app.antmechanic.view.own.OwnOrderListView;
import com.yn.framework.activity.YNAutomaticFragment;
import com.yn.framework.system.StringUtil;

public class OwnOrderFragment extends YNAutomaticFragment {

    /**
     * Public request type for each tab. mIndex must stay within its three entries.
     */
    public static String[] ORDER_TYPE = new String[]{
            "5", "6", "0"
    };

    private OwnOrderListView mOwnOrderListView;
    private CalendarDetailFragment.OnListPageSizeListener mOnListPageSizeListener;

    @Override
    protected int[] getHttpId() {
        return new int[]{
                R.id.listView
        };
    }

    @Override
    protected String[][] getHttpValue() {
        // The stored location is split as "lat,lon", so "30.5,114.3" gives lat 30.5 and lon 114.3.
        // When it is empty, the fixed fallback coordinates are sent instead.
        String local = UserInfo.getLocation();
        String lat = "31.11325";
        String lon = "121.38206";
        if (!StringUtil.isEmpty(local)) {
            String[] ss = local.split(",");
            lat = ss[0];
            lon = ss[1];
        }
        return new String[][]{
                {ORDER_TYPE[mIndex], lat, lon}
        };
    }

    @Override
    public void onHttpSuccess(Object result, final View view) {
        super.onHttpSuccess(result, view);
        // The redraw runs on the activity's main handler 200 ms after the base class has handled
        // the result.
        mActivity.getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mOwnOrderListView.notifyDataSetChanged();
            }
        }, 200);
    }

    @Override
    protected void initView() {
        super.initView();
        mBarView.setVisibility(View.GONE);
        mOwnOrderListView = (OwnOrderListView) findViewById(R.id.listView);
    }

    public void setOnListPageSizeListener(CalendarDetailFragment.OnListPageSizeListener listener) {
        mOnListPageSizeListener = listener;
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        // The third tab gives the list type 4, and the other tabs use -1.
        if(mIndex == 2) {
            mOwnOrderListView.setType(4);
        } else {
            mOwnOrderListView.setType(-1);
        }
        mOwnOrderListView.setOnPageSizeListener(new PageListView.OnPageSizeListener() {
            @Override
            public void onPage(String pageSize) {
                if (mOnListPageSizeListener != null) {
                    mOnListPageSizeListener.pageSize(mIndex, pageSize);
                }
            }
        });
    }

    @Override
    public int getViewResource() {
        return R.layout.fragment_own_order;
    }
}
