/*
 * Loads the list for a money figure passed in from outside and turns the response's income and
 * payout totals into the list's header data. setMoney must be called before the request is built,
 * since the single request value comes from mMoney.
 */
package com.app.antmechanic.fragment.own.money;

import android.view.View;

import com.app.antmechanic.R;
import com.yn.framework.activity.YNAutomaticFragment;
import com.yn.framework.data.DataUtil;
import com.yn.framework.data.JSON;
import com.yn.framework.review.YNListView;

import java.math.BigDecimal;

public class OwnOrderInfoFragment extends YNAutomaticFragment {
    private String mMoney;
    private YNListView mListView;

    @Override
    protected int[] getHttpId() {
        return new int[]{R.id.listView};
    }

    @Override
    protected String[][] getHttpValue() {
        // One request row for the list view; it holds null if setMoney was not called first.
        return new String[][]{{mMoney}};
    }

    public void setMoney(String money) {
        mMoney = money;
    }

    @Override
    public void onHttpSuccess(Object data, View view) {
        super.onHttpSuccess(data, view);

        mListView.setHeadData(dealAmountJSON(data));
    }

    /**
     * BigDecimal subtracts exactly, e.g. income "100.50" and payout "20.25" give "80.25" before
     * formatting; text that is not a number makes the constructor throw NumberFormatException.
     */
    public static JSON dealAmountJSON(Object data) {
        JSON jsonData = new JSON(data.toString());
        jsonData.put("income", DataUtil.getMoneyString(jsonData.getStrings("amount_sum.income")));
        jsonData.put("payout", DataUtil.getMoneyString(jsonData.getStrings("amount_sum.payout")));
        jsonData.put("incomeMoney", DataUtil.getMoneyString(new BigDecimal(jsonData.getStrings("amount_sum.income")).subtract(new BigDecimal(jsonData.getStrings("amount_sum.payout"))).toString()));
        return jsonData;
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();

        mBarView.setVisibility(View.GONE);
    }

    @Override
    protected void initView() {
        super.initView();

        mListView = (YNListView) findById(R.id.listView);
    }

    @Override
    public int getViewResource() {
        return R.layout.fragment_own_order_info;
    }
}
