/*
 * One tab of a seal order list whose request type comes from mType at this tab's mIndex. When the
 * list delivers its JSON, three counts are joined and passed up with mIndex. Each resume after the
 * first reloads the list.
 */
package com.app.antmechanic.fragment.order;

import android.view.View;

import com.app.antmechanic.R;
import com.app.antmechanic.fragment.calendar.CalendarDetailFragment;
import com.app.antmechanic.view.PageListView;
import com.app.antmechanic.view.home.OrderListView;
import com.yn.framework.activity.YNAutomaticFragment;
import com.yn.framework.data.JSON;

public class SealFragment extends YNAutomaticFragment {

    private OrderListView mListView;

    /**
     * Holds the request type for each tab, so mIndex must be 0 to 2.
     */
    private String[] mType = new String[]{
            "16", "17", "18"
    };

    private CalendarDetailFragment.OnListPageSizeListener mOnListPageSizeListener;

    @Override
    protected int[] getHttpId() {
        return new int[]{
                R.id.sealOrderListView
        };
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        mBarView.setVisibility(View.GONE);
    }

    @Override
    protected String[][] getHttpValue() {
        return new String[][]{
                {mType[mIndex]}
        };
    }

    @Override
    protected void initView() {
        super.initView();
        mListView = (OrderListView) findById(R.id.sealOrderListView);
    }

    public void setOnListPageSizeListener(CalendarDetailFragment.OnListPageSizeListener listener) {
        mOnListPageSizeListener = listener;
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        mListView.setOnDataJsonListener(new PageListView.OnDataJsonListener() {
            @Override
            public void onDataJson(JSON json) {
                // Joins the wait, paid and finished counts in that fixed order, so 3, 1 and 7 give
                // "3,1,7". The listener must already be set because it is called unguarded.
                String pageSize = json.getString("wait_pay") + "," + json.getString("paymented_pay") + "," + json.getString("finish_pay");
                mOnListPageSizeListener.pageSize(mIndex, pageSize);
            }
        });
    }

    @Override
    public void onNotFirstResume() {
        super.onNotFirstResume();
        // Every resume except the first reloads the list through its own request.
        mListView.refresh();
    }

    @Override
    public int getViewResource() {
        return R.layout.fragment_seal_order;
    }
}
