/*
 * Loads one order list, and its request parameters are the type and time set by the parent. When
 * the list delivers its JSON, the "list_count" value is posted to the page-size listener with
 * index 0. Parents call sendHttp(String) to reload the list for another date.
 */
package com.app.antmechanic.fragment.home;

import android.view.View;

import com.app.antmechanic.R;
import com.app.antmechanic.fragment.calendar.CalendarDetailFragment;
import com.app.antmechanic.view.PageListView;
import com.app.antmechanic.view.home.OrderListView;
import com.yn.framework.activity.YNAutomaticFragment;
import com.yn.framework.data.JSON;

public class NeedDeallItemFragment extends YNAutomaticFragment {
    private OrderListView mListView;
    /**
     * Request type, for example "1" to "4" depending on which parent creates the page.
     */
    private String mType;
    /**
     * Null until setTime or sendHttp(String) sets it; NeedDealReplyFragment only supplies it
     * through sendHttp(String).
     */
    private String mTime;
    private CalendarDetailFragment.OnListPageSizeListener mListener;

    @Override
    protected int[] getHttpId() {
        return new int[]{R.id.orderListView};
    }

    @Override
    protected String[][] getHttpValue() {
        // One row of values for the single id in getHttpId: type first, then time.
        return new String[][]{
                {mType, mTime}
        };
    }

    public void setOnListPageSizeListener(CalendarDetailFragment.OnListPageSizeListener onListPageSizeListener) {
        this.mListener = onListPageSizeListener;
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        mBarView.setVisibility(View.GONE);
    }

    @Override
    protected void initView() {
        super.initView();
        mListView = findById(R.id.orderListView);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        mListView.setOnDataJsonListener(new PageListView.OnDataJsonListener() {
            @Override
            public void onDataJson(final JSON json) {
                // The listener call is posted through the fragment's handler. The listeners parse
                // the "list_count" string as JSON.
                getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mListener != null)
                            mListener.pageSize(0, json.getString("list_count"));
                    }
                });
            }
        });
    }

    @Override
    public void onNotFirstResume() {
        super.onNotFirstResume();
        // Later resumes reload the list with the stored type and time.
        mListView.refresh();
    }

    @Override
    public int getViewResource() {
        return R.layout.fragment_need_deal_item;
    }

    public void setType(String type) {
        mType = type;
    }

    public void setTime(String time) {
        mTime = time;
    }

    public void sendHttp(String time) {
        mTime = time;
        // The list view's first-request flag is cleared just for this one request and set back to
        // true right after it.
        mListView.setFirstHttp(false);
        sendHttp();
        mListView.setFirstHttp(true);
    }

}
