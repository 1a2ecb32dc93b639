/*
 * Shows a wallet summary with a two-page chart pager and deposit, balance and activity-amount
 * figures. The pager switches between week and month pages, and mItemViews keeps each page's tab
 * and indicator views in step with the selected page. onResume rereads all figures from UserInfo
 * and OwnFragment.AMOUNT, so values changed on other screens show up when the user returns. A
 * button opens the retention money screen.
 */
package com.app.antmechanic.activity.own;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.adapter.own.BarTotalAdapter;
import com.app.antmechanic.fragment.home.OwnFragment;
import com.app.antmechanic.util.data.UserInfo;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.activity.YNAutomaticActivity;
import com.yn.framework.data.DataUtil;
import com.yn.framework.view.YNViewPager;

@Layout(layoutId = R.layout.activity_money_new_bar)
@TopBar(titleResourceId = R.string.ant_my_money)
public class MyMoneyNewActivity extends YNAutomaticActivity {
    private YNViewPager mViewPage;
    private BarTotalAdapter mBarTotalAdapter;
    private View mLeftView;
    private View mRightView;
    private View mWeekView;
    private View mMonthView;
    /**
     * Row 0 holds the week tab and left indicator, row 1 the month tab and right indicator;
     * onSelect selects one row and clears the other.
     */
    private View[][] mItemViews;
    private TextView mSignTextView;
    private TextView mGetMoneyTextView;

    @Override
    protected void initView() {
        super.initView();
        mViewPage = (YNViewPager) findViewById(R.id.pageView);
        mBarTotalAdapter = new BarTotalAdapter(getSupportFragmentManager());
        mWeekView = findViewById(R.id.week);
        mMonthView = findViewById(R.id.month);
        mLeftView = findViewById(R.id.left);
        mRightView = findViewById(R.id.right);
        mSignTextView = findView(R.id.signText);
        mGetMoneyTextView = findView(R.id.getMoney);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Users who are isZhiMoney or isAgents see their keep amount in dark grey; all others see
        // "未缴纳" in orange (ARGB 0xfff95732).
        if (UserInfo.isZhiMoney() || UserInfo.isAgents()) {
            mSignTextView.setText(DataUtil.getMoneyString(UserInfo.getUserMode().getKeep_amount()) + "元\t");
            mSignTextView.setTextColor(0xff333333);
        } else {
            mSignTextView.setText("未缴纳");
            mSignTextView.setTextColor(0xfff95732);
        }
        TextView amount = (TextView) findViewById(R.id.amount);
        // Reads the static OwnFragment.AMOUNT each resume, e.g. "0.00" right after
        // MyMoneyActivity.OnSuccess has reset it.
        amount.setText(OwnFragment.AMOUNT);
        mGetMoneyTextView.setText(DataUtil.getMoneyString(UserInfo.getUserMode().getActivityAmount()));
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        setClickListeners(R.id.getMoreOrder);
        // Built here rather than in initView's field setup because the four views are only found
        // in initView; the initial selection matches page 0.
        mItemViews = new View[][]{{mWeekView, mLeftView}, {mMonthView, mRightView}};
        mWeekView.setSelected(true);
        mLeftView.setSelected(true);
        mViewPage.setAdapter(mBarTotalAdapter);
        mViewPage.setOnScrollerListener(new YNViewPager.OnScrollerListener() {
            @Override
            public void onScroller(float offset, int position, int offsetPixels) {

            }

            @Override
            public void onSelect(int position) {
                // Page 0 selects the week row; any other position selects the month row.
                if (position == 0) {
                    mItemViews[0][0].setSelected(true);
                    mItemViews[0][1].setSelected(true);
                    mItemViews[1][0].setSelected(false);
                    mItemViews[1][1].setSelected(false);
                } else {
                    mItemViews[0][0].setSelected(false);
                    mItemViews[0][1].setSelected(false);
                    mItemViews[1][0].setSelected(true);
                    mItemViews[1][1].setSelected(true);
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.getMoreOrder) {
            QualityRetentionMoneyActivity.open(this);
        }
    }

    /**
     * Starts this screen from the given context with a plain intent and no extras.
     */
    public static void open(Context context) {
        Intent intent = new Intent(context, MyMoneyNewActivity.class);
        context.startActivity(intent);
    }
}
