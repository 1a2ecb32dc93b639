/*
 * One tab of an income bar chart. The request sends mIndex, and the response's four periods fill
 * the chart's income and reward bars. The latest period's income plus reward becomes the headline
 * total. mIndex also sets the chart type and picks the week or month title, so only indexes 0 and
 * 1 are valid.
 */
package com.app.antmechanic.fragment.own;

import android.view.View;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.util.data.NumberUtil;
import com.app.antmechanic.view.statistical.BarTotalView;
import com.yn.framework.activity.YNAutomaticFragment;
import com.yn.framework.data.JSON;
import com.yn.framework.review.YNMoneyTextView;
import com.yn.framework.system.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class TotalBarFragment extends YNAutomaticFragment {

    private BarTotalView mBarTotalView;
    private YNMoneyTextView mMoneyTextView;
    private TextView mTitleBarTextView;

    private String[] mKeys = new String[]{
            "周收入（元）", "月收入（元）",
    };

    /**
     * Set after the first successful response. Later responses are then ignored, so the chart
     * keeps its first data.
     */
    private boolean mIsFirst = false;

    @Override
    protected int[] getHttpId() {
        return new int[]{
                R.id.layout
        };
    }

    @Override
    protected String[][] getHttpValue() {
        return new String[][]{
                {mIndex+""}
        };
    }

    @Override
    public void onHttpSuccess(Object result, View view) {
        super.onHttpSuccess(result, view);

        if (mIsFirst) {
            return;
        }
        mIsFirst = true;
        JSON json = new JSON(result.toString());
        // The periods are in oldest-to-newest order, so the last list entry is always the current
        // one.
        String[] keys = new String[] {
                "old3", "old2", "old1", "current"
        };
        List<Float> money = new ArrayList<>();
        List<Float> rewardMoney = new ArrayList<>();
        for (String key : keys) {
            // Each period adds its income and reward at the same list position, which keeps the
            // two series aligned for setProgress.
            double monthAll = StringUtil.parseDouble(json.getStrings(key + ".income"));
            double monthAll2 = StringUtil.parseDouble(json.getStrings(key + ".reward"));
            money.add((float)monthAll);
            rewardMoney.add((float)monthAll2);
        }
        mBarTotalView.setProgress(money, rewardMoney);
        if (!StringUtil.isEmpty(money)) {
            float allMoney = money.get(money.size() - 1);
            float rewardAllMoney = rewardMoney.get(rewardMoney.size() - 1);
            // The headline adds the current income and reward through NumberUtil, so 300 and 20
            // give 320.
            allMoney = (float) NumberUtil.add(allMoney, rewardAllMoney);
            mMoneyTextView.setMoney(allMoney);
        }
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        mBarView.setVisibility(View.GONE);
    }

    @Override
    protected void initView() {
        super.initView();
        mBarTotalView = (BarTotalView) findViewById(R.id.barTotalView);
        mMoneyTextView = (YNMoneyTextView) findViewById(R.id.allMoney);
        mTitleBarTextView = (TextView) findViewById(R.id.title_bar);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        mBarTotalView.setType(mIndex);
        mTitleBarTextView.setText(mKeys[mIndex]);
    }

    @Override
    public int getViewResource() {
        return R.layout.fragment_money_new_bar;
    }
}
