/*
 * Shows the bills and the income summary for one month, given as a yyyy-MM string in the "time"
 * extra. The request bound to the list view sends mTime as its only value. Each successful
 * response is reshaped by OwnOrderInfoFragment.dealAmountJSON and shown in the title layout. The
 * right top-bar button opens a month picker. Picking a month stores it in mTime and resends the
 * request, so the list and the header follow the chosen month.
 */
package com.app.antmechanic.activity.own.money;

import android.os.Bundle;
import android.view.View;

import com.app.antmechanic.R;
import com.app.antmechanic.floatwindow.order.ChooseTimeFloatWindow;
import com.app.antmechanic.fragment.own.money.OwnOrderInfoFragment;
import com.app.antmechanic.view.own.money.OwnOrderInfoListView;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.activity.YNAutomaticActivity;
import com.yn.framework.data.DataUtil;
import com.yn.framework.data.JSON;
import com.yn.framework.review.YNLinearLayout;
import com.yn.framework.system.TimeUtil;

/**
 * HistoryOrderActivity
 * <p>
 * 历史账单
 */

@Layout(httpId = R.id.ownInfoListView, layoutId = R.layout.activity_history_order)
@TopBar(titleString = "历史账单", rightButtonString = "选择月份", rightButtonResourceId = R.drawable.ant_choose_time)
public class HistoryOrderActivity extends YNAutomaticActivity {

    private OwnOrderInfoListView mListView;
    /**
     * Month in yyyy-MM form; it is read from the intent and replaced by the picker, and
     * TimeUtil.parseDate in onHttpSuccess expects that format.
     */
    private String mTime;
    private ChooseTimeFloatWindow mChooseTimeFloatWindow;
    private YNLinearLayout mLayout;

    @Override
    protected String[][] getHttpValue() {
        // One request with one value, so mTime must hold the wanted month before sendHttp runs.
        return new String[][]{
                {mTime}
        };
    }

    @Override
    protected void initView() {
        super.initView();
        mChooseTimeFloatWindow = new ChooseTimeFloatWindow(this);
        mListView = (OwnOrderInfoListView) findView(R.id.ownInfoListView);
        mLayout = (YNLinearLayout) findView(R.id.ownTitle);
    }

    @Override
    protected void initIntentSave(Bundle savedInstanceState) {
        super.initIntentSave(savedInstanceState);
        mTime = getIntentString("time");
    }

    @Override
    public void onHttpSuccess(Object data, View v) {
        super.onHttpSuccess(data, v);
        JSON json = OwnOrderInfoFragment.dealAmountJSON(data);
        // The already formatted money is built into the date pattern, so incomeMoney becomes the
        // year and month, a colon, ￥ and the amount in one string.
        json.put("incomeMoney", TimeUtil.formatDate(TimeUtil.parseDate(mTime, "yyyy-MM"), "yyyy年MM月:￥" + DataUtil.getMoneyString(json.getString("incomeMoney"))));
        mLayout.setData(json);
    }

    @Override
    public void onRightButtonClick(View v) {
        super.onRightButtonClick(v);
        mChooseTimeFloatWindow.show(10, new ChooseTimeFloatWindow.OnSelectTimeListener() {
            @Override
            public void onSelectYYYYMM(String yyyymm) {
                mTime = yyyymm;
                showProgressDialog();
                // The list's first-request flag is turned off only for this sendHttp call and
                // turned back on right after it.
                mListView.setFirstHttp(false);
                sendHttp();
                mListView.setFirstHttp(true);
                // The picker closes once the new request has been sent.
                mChooseTimeFloatWindow.close();
            }

            @Override
            public void onSelect(long showTime) {
            }
        });

    }
}
