/*
 * One tab of an order list filtered by a type string. The caller sets the type and a page-size
 * listener before display, and the list's request is built from that type. The list reports its
 * page size back, tagged with this tab's mIndex. The fragment is also the list's refresh listener
 * and answers each refresh request by reloading the list.
 */
package com.app.antmechanic.fragment.order;

import android.view.View;

import com.app.antmechanic.R;
import com.app.antmechanic.fragment.calendar.CalendarDetailFragment;
import com.app.antmechanic.view.PageListView;
import com.app.antmechanic.view.home.OrderListView;
import com.yn.framework.activity.YNAutomaticFragment;
import com.yn.framework.interfaceview.OnHttpRefreshListener;

public class OrderExceptionFragment extends YNAutomaticFragment implements OnHttpRefreshListener {

    private String mType;
    private OrderListView mListView;
    private final String[] TYPE = new String[]{"8", "9",
            "10", "11"};

    private CalendarDetailFragment.OnListPageSizeListener mOnPageSizeListener;

    @Override
    protected void initTopBar() {
        super.initTopBar();
        mBarView.setVisibility(View.GONE);
    }

    @Override
    protected int[] getHttpId() {
        return new int[]{
                R.id.listView
        };
    }

    @Override
    protected String[][] getHttpValue() {
        return new String[][]{
                {mType}
        };
    }

    @Override
    protected void initView() {
        super.initView();
        mListView = (OrderListView) findById(R.id.listView);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        mListView.setOnHttpRefreshListener(this);
        mListView.setOnPageSizeListener(new PageListView.OnPageSizeListener() {
            @Override
            public void onPage(String pageSize) {
                // mOnPageSizeListener must be set through setOnListPageSizeListener before the
                // list reports a page size, because it is called here without a null check.
                mOnPageSizeListener.pageSize(mIndex, pageSize);
            }
        });
    }

    public void setOnListPageSizeListener(CalendarDetailFragment.OnListPageSizeListener listener) {
        mOnPageSizeListener = listener;
    }

    public void setType(int type) {
        // Stores the int as text, so 9 becomes "9". getHttpValue then sends it as the single
        // request value.
        mType = "" + type;
    }

    @Override
    public void onHttpRefresh() {
        mListView.refresh();
    }

    @Override
    public int getViewResource() {
        return R.layout.fragment_order_exception;
    }
}
