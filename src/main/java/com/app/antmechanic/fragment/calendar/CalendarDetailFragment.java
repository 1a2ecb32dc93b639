/*
 * Lists orders for one status tab, chosen by the inherited mIndex, with sorting and
 * pull-to-refresh. getHttpValue builds the order-list request from the tab's status, the sort
 * field and direction, and the user's coordinates. sort(), the tab-0 book-time filter buttons and
 * refresh requests all end in onHttpRefresh, which notifies an outside listener and resends the
 * list request. Page sizes are reported to an outside listener together with the tab index, setNum
 * fills the filter counts from a JSON object, and an empty result shows the no-order view.
 */
package com.app.antmechanic.fragment.calendar;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.util.data.UserInfo;
import com.app.antmechanic.view.PageListView;
import com.app.antmechanic.view.home.OrderListView;
import com.app.antmechanic.view.home.OrderSortView;
import com.yn.framework.activity.YNAutomaticFragment;
import com.yn.framework.data.JSON;
import com.yn.framework.interfaceview.OnHttpRefreshListener;
import com.yn.framework.review.OnSendHttpOperationListener;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.view.YNSwipeRefreshLayout;

public class CalendarDetailFragment extends YNAutomaticFragment implements OnHttpRefreshListener, OrderSortView.OnSortListener {
    private OrderListView mOrderListView;
    private View mNullLayout;
    /**
     * Sort field; any value containing "time" is replaced in getHttpValue by the time field that
     * fits the tab.
     */
    private String mOrder = "create_time";
    private String mSort = "asc";
    /**
     * Status sent for each tab index; index 0 is overridden by mBookTimeStatus, and mIndex must
     * stay within 0 to 4 to index this array.
     */
    private static String[] STATUS = {"1", "2", "3", "4", "0"};
    private YNSwipeRefreshLayout mYNSwipeRefreshLayout;
    private OnListPageSizeListener mOnListPageSizeListener;
    private OnSendHttpOperationListener mOnSendHttpOperationListener;
    private OrderSortView mOrderSortView;
    private View mBookTimeLayoutOpLayout;
    private TextView mNoBookTimeView;
    private TextView mBookTimeFailView;
    /**
     * Status for tab 0, switched between "19" and "20" by the two filter buttons.
     */
    private String mBookTimeStatus = "19";

    @Override
    protected int[] getHttpId() {
        return new int[]{R.id.orderListView};
    }

    @Override
    protected String[][] getHttpValue() {

        // Falls back to a fixed coordinate pair when no location is stored; locations[0] and
        // locations[1] fill the last two request values.
        String[] locations = UserInfo.getLocations();
        if (locations == null) {
            locations = new String[]{"39.9", "116.38"};
        }


        // Example: on tab 1 the default create_time becomes booking_time, tabs 0 and 4 use
        // accept_time, and tabs 2 and 3 use sign_in_time. The result still contains "time", so it
        // is recomputed on every request, even after a sort.
        if (mOrder.contains("time")) {
            if ("1".equals(STATUS[mIndex]) || "0".equals(STATUS[mIndex])) {
                mOrder = "accept_time";
            } else if ("2".equals(STATUS[mIndex])) {
                mOrder = "booking_time";
            } else {
                mOrder = "sign_in_time";
            }
        }
        // One parameter row for the single HTTP view: status, sort field, sort direction, then the
        // two coordinates.
        return new String[][]{{mIndex == 0 ? mBookTimeStatus : STATUS[mIndex], mOrder, mSort, locations[0], locations[1]}};
    }


    @Override
    public void onHttpSuccess(Object result, View v) {
        super.onHttpSuccess(result, v);
        // Redraws the list 200 ms after success, and the null check covers the list field not yet
        // being set.
        getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mOrderListView != null) {
                    mOrderListView.notifyDataSetChanged();
                }
            }
        }, 200);
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        mBarView.setVisibility(View.GONE);
    }

    @Override
    protected void initView() {
        super.initView();
        mOrderListView = (OrderListView) findViewById(R.id.orderListView);
        mNullLayout = findViewById(R.id.noOrder);
        mYNSwipeRefreshLayout = (YNSwipeRefreshLayout) findViewById(R.id.YNSwipeRefreshLayout);


        // The sort view and the tab-0 filter buttons live in the list header, not in the fragment
        // layout.
        View h = mOrderListView.getHeadView();
        mOrderSortView = (OrderSortView) h.findViewById(R.id.orderSortView);

        mBookTimeLayoutOpLayout = h.findViewById(R.id.bookTimeLayoutOp);
        mNoBookTimeView = (TextView) h.findViewById(R.id.noBookTime);
        mBookTimeFailView = (TextView) h.findViewById(R.id.bookTimeFail);
    }

    @Override
    protected void setViewData() {
        super.setViewData();

        // Runs before the listeners are attached and depends on mIndex already being set.
        initSortTime();

        mOrderListView.setOnHttpRefreshListener(this);
        // The list is given its tab index, and page-size events are forwarded with that same
        // index.
        mOrderListView.setType(mIndex);
        mOrderListView.setOnPageSizeListener(new PageListView.OnPageSizeListener() {
            @Override
            public void onPage(String size) {
                if (mOnListPageSizeListener != null) {
                    mOnListPageSizeListener.pageSize(mIndex, size);
                }
            }
        });


        mOrderListView.setOnBackListener(new OnYNBackListener() {
            @Override
            public boolean onItemClick(View view, int position, Object data) {
                return super.onItemClick(view, position, data);
            }
        });

        mOrderSortView.setSortListener(this);

        // A pull only notifies the outside listener; unlike onHttpRefresh, it does not resend this
        // fragment's own request.
        mYNSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mOnSendHttpOperationListener != null) {
                    mOnSendHttpOperationListener.sendHttp();
                }
            }
        });
    }


    /**
     * Reads wait_book and book_fail from the JSON and writes them into the two tab-0 filter
     * labels.
     */
    public void setNum(JSON json) {

        mNoBookTimeView.setText(String.format("未预约(%s)", json.getString("wait_book")));
        mBookTimeFailView.setText(String.format("预约失败(%s)", json.getString("book_fail")));
    }


    private void initSortTime() {

        // Only tab 0 shows the book-time filters, starting with the "19" button selected to match
        // the default mBookTimeStatus.
        if (mIndex == 0) {
            mBookTimeLayoutOpLayout.setVisibility(View.VISIBLE);
            mNoBookTimeView.setSelected(true);


            mNoBookTimeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Selecting one button deselects the other, sets the status and reloads the
                    // list.
                    mBookTimeFailView.setSelected(false);
                    v.setSelected(true);
                    mBookTimeStatus = "19";
                    onHttpRefresh();
                }
            });

            mBookTimeFailView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mNoBookTimeView.setSelected(false);
                    v.setSelected(true);
                    mBookTimeStatus = "20";
                    onHttpRefresh();

                }
            });

        }


        // Tabs 2 to 4 have no sort view; tab 1 gets visit-time labels and tab 0 gets accept-time
        // labels, matching the fields chosen in getHttpValue.
        if (mIndex >= 2 && mIndex <= 4) {
            mOrderSortView.setVisibility(View.GONE);
        } else {
            if (mIndex == 1) {
                mOrderSortView.setText(new String[]{"上门最早", "上门最晚"});
            } else {
                mOrderSortView.setText(new String[]{"接单最早", "接单最晚"});
            }
        }
    }

    public void setOnSendHttpOperationListener(OnSendHttpOperationListener onSendHttpOperationListener) {
        mOnSendHttpOperationListener = onSendHttpOperationListener;
    }


    @Override
    public void onNotFirstResume() {
        super.onNotFirstResume();

        // Each resume after the first triggers the swipe layout's refresh.
        mYNSwipeRefreshLayout.onRefresh();

    }

    @Override
    public void showLoadDataNullView() {

        mNullLayout.setVisibility(View.VISIBLE);


    }

    @Override
    public void closeLoadDataNullView() {
        mNullLayout.setVisibility(View.GONE);
    }


    public void setOnListPageSizeListener(OnListPageSizeListener onListPageSizeListener) {
        mOnListPageSizeListener = onListPageSizeListener;
    }

    @Override
    public void onHttpRefresh() {

        if (mOnSendHttpOperationListener != null) {
            mOnSendHttpOperationListener.sendHttp();
        }
        // The first-request flag is turned off only for this send and turned back on afterwards.
        mOrderListView.setFirstHttp(false);
        sendHttp();
        mOrderListView.setFirstHttp(true);

    }

    @Override
    public void sort(String order, String sort) {
        // Stored as given; getHttpValue may still swap a time-based field for the tab's own time
        // field.
        mOrder = order;
        mSort = sort;

        onHttpRefresh();
    }

    @Override
    public int getViewResource() {
        return R.layout.fragment_calendar_detail;
    }

    /**
     * Receives the tab index and the page-size string reported by the list.
     */
    public interface OnListPageSizeListener {
        void pageSize(int index, String page);
    }

}
