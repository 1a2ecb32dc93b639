/*
 * One tab of payment records for a chosen month; the list header shows the month label and a money
 * summary. The request pairs the tab's type with mTime, which starts as the current year-month.
 * Picking another month in the time float window replaces mTime and resends the request. Each
 * successful list response rewrites the summary line with income, payout or both, depending on
 * mIndex.
 */
package com.app.antmechanic.fragment.own;

import android.view.View;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.floatwindow.order.ChooseTimeFloatWindow;
import com.app.antmechanic.view.PageListView;
import com.yn.framework.activity.YNAutomaticFragment;
import com.yn.framework.data.DataUtil;
import com.yn.framework.data.JSON;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.TimeUtil;

public class PaymentDetailFragment extends YNAutomaticFragment {

    private PageListView mPageListView;
    /**
     * mNowTime keeps the month at construction. It is used only to decide when the header should
     * read "本月" (this month).
     */
    private String mNowTime;
    private String mTime;

    private ChooseTimeFloatWindow mChooseTimeFloatWindow;
    private TextView mTimeTextView;
    private TextView mTitleMoneyTextView;

    /**
     * Holds the type for each tab, so mIndex must be 0 to 2. The first tab's empty string is sent
     * as it is.
     */
    private final String[] TYPES = new String[]{
            "", "1", "2"
    };

    @Override
    protected int[] getHttpId() {
        return new int[]{
                R.id.listView
        };
    }

    public PaymentDetailFragment() {
        // Both month fields start from the same year-month string, so the first request asks for
        // the current month.
        mNowTime = TimeUtil.getYearAndMonth(System.currentTimeMillis());
        mTime = mNowTime;
    }

    @Override
    protected String[][] getHttpValue() {
        return new String[][] {
                {TYPES[mIndex],
                        mTime}
        };
    }

    @Override
    public void onHttpSuccess(Object result, View view) {
        super.onHttpSuccess(result, view);
        switch (view.getId()) {
            case R.id.listView:
                JSON json = new JSON(result.toString());
                // Both sums are read from the nested amount_sum object, parsed to doubles and
                // formatted again as money text before they go into the summary.
                String income = json.getStrings("amount_sum.income");
                double inDouble = StringUtil.parseDouble(income);
                String out = json.getStrings("amount_sum.payout");
                double outDouble = StringUtil.parseDouble(out);
                income = DataUtil.getMoneyString(inDouble);
                out = DataUtil.getMoneyString(outDouble);
                String money;
                // Tab 0 shows income and payout together, tab 1 shows only income, and any other
                // tab shows only payout. For example, on tab 1 an income of 120.5 gives a line
                // with just that sum.
                if (mIndex == 0) {
                    money = String.format("总计收入￥%s，支出￥%s", income, out);
                } else if (mIndex == 1) {
                    money = String.format("总计收入￥%s", income);
                } else {
                    money = String.format("总计支出￥%s", out);
                }
                mTitleMoneyTextView.setText(money);
                break;
        }
    }

    @Override
    protected void initView() {
        super.initView();
        mPageListView = (PageListView) findViewById(R.id.listView);
        // Both text views live in the list's header view rather than the fragment layout, so they
        // are looked up through getHeadView.
        mTimeTextView = (TextView) mPageListView.getHeadView().findViewById(R.id.titleTime);
        mTitleMoneyTextView = (TextView) mPageListView.getHeadView().findViewById(R.id.titleMoney);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        mPageListView.getHeadView().findViewById(R.id.chooseTime).setOnClickListener(this);
        mTimeTextView.setText("本月");
    }

    @Override
    protected void initData() {
        super.initData();
        mChooseTimeFloatWindow = new ChooseTimeFloatWindow(getContext());
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        mBarView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.chooseTime) {
            showChooseTime();
        }
    }

    private void showChooseTime() {
        mChooseTimeFloatWindow.show(1, new ChooseTimeFloatWindow.OnSelectTimeListener() {
            @Override
            public void onSelect(long time) {

            }

            @Override
            public void onSelectYYYYMM(String yyyymm) {
                mTime = yyyymm;
                if (mTime.equals(mNowTime)) {
                    mTimeTextView.setText("本月");
                } else {
                    mTimeTextView.setText(mTime);
                }
                // The list's first-request flag is cleared only around this one sendHttp call and
                // restored afterwards. getHttpValue reads the new mTime during that call.
                showProgressDialog();
                mPageListView.setFirstHttp(false);
                sendHttp();
                mPageListView.setFirstHttp(true);
                mChooseTimeFloatWindow.close();
            }
        });
    }

    public void setTime(String time) {
        mTime = time;
    }

    @Override
    public int getViewResource() {
        return R.layout.fragment_payment_detail;
    }
}
