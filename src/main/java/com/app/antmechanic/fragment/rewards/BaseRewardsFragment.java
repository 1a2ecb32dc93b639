/*
 * Base for the reward pages: it builds request values from the tab index and chosen month,
 * rewrites the title summary with arrows and colors, and reloads when a month is picked.
 * Subclasses choose which views send requests through getHttpId.
 */
package com.app.antmechanic.fragment.rewards;

import android.graphics.Color;
import android.view.View;

import com.app.antmechanic.R;
import com.app.antmechanic.floatwindow.order.ChooseTimeFloatWindow;
import com.yn.framework.activity.YNAutomaticFragment;
import com.yn.framework.data.JSON;
import com.yn.framework.review.YNListView;
import com.yn.framework.review.YNTextView;
import com.yn.framework.system.TimeUtil;

public abstract class BaseRewardsFragment extends YNAutomaticFragment {
    /**
     * Worked out once when the fragment is created, as the current year and month.
     */
    private String mNowTime = TimeUtil.getYearAndMonth(System.currentTimeMillis());//本月
    /**
     * Holds either the label for the current month or a month picked in the chooser.
     */
    protected String mTime = "本月";
    private YNTextView mMoneyTextView, mScoreTextView;            //奖励   /      信誉分
    private YNListView mPageListView;
    private ChooseTimeFloatWindow mChooseTimeFloatWindow;

    @Override
    protected String[][] getHttpValue() {
        // Evaluated left to right, so mIndex 0 gives "1" rather than "01"; the current-month label
        // is swapped for mNowTime before sending.
        String[] values = {mIndex + 1 + "", "本月".equals(mTime) ? mNowTime : mTime}; // 类型, 选择的月份
        // Both rows share the same array, so a second request view gets the same type and month.
        return new String[][]{values, values};
    }

    @Override
    public Object onHttpDetailSuccess(Object data, View targetView) {
        // Only the title summary response is rewritten; list data passes through unchanged.
        if (targetView.getId() == R.id.moneyTitleLayout) {
            JSON json = new JSON(data.toString());

            putTitleDown(json, "amount_total", "moneyDown", mMoneyTextView);
            putTitleDown(json, "score_total", "scoreDown", mScoreTextView);

            // Puts the label, not the sent month, into the data shown in the title.
            json.put("time", mTime);
            return json.toString();
        } else {
            return data;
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

        mPageListView = (YNListView) findById(R.id.listView);
    }

    @Override
    protected void initData() {
        super.initData();

        mChooseTimeFloatWindow = new ChooseTimeFloatWindow(getContext());
    }

    @Override
    protected void setViewData() {
        super.setViewData();

        // The two text views are bound here, so putTitleDown relies on setViewData having run
        // before the title response arrives.
        findViewById(R.id.chooseTime).setOnClickListener(this);
        mMoneyTextView = (YNTextView) findViewById(R.id.money);
        mScoreTextView = (YNTextView) findViewById(R.id.serviceScore);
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
            public void onSelectYYYYMM(String time) {
                // Picking the current month stores the label so getHttpValue sends mNowTime again.
                if (time.equals(mNowTime)) mTime = "本月";
                else mTime = time;

                showProgressDialog();
                // The list's first-request flag is switched off only for this reload and then
                // turned back on.
                mPageListView.setFirstHttp(false);
                sendHttp();
                mPageListView.setFirstHttp(true);

                mChooseTimeFloatWindow.close();
            }

            @Override
            public void onSelect(long time) {
            }
        });
    }

    /**
     * Example: -3 keeps "-3" and adds a red down arrow, 5 becomes "+5" with a green up arrow, and
     * 0 adds no arrow and leaves the color as it was.
     */
    private void putTitleDown(JSON json, String key, String downKey, YNTextView textView) {
        int value = json.getInt(key);
        if (value < 0) {
            json.put(downKey, "↓");
            textView.setEndStringColor(Color.RED);
        } else if (value > 0) {
            json.put(key, "+" + value);
            json.put(downKey, "↑");
            textView.setEndStringColor(0xff00b675);
        }
    }
}
