/*
 * Shows the user's bills as three swipeable pages: the current month and the two months before it.
 * Each page is an OwnOrderInfoFragment given its month as yyyy-MM. Three tab items and three
 * underline views stay in step with the pager: clicking an item moves the pager, and a page change
 * moves the underline. The right button opens HistoryOrderActivity for last month. The top bar is
 * restyled with white text and a white back icon on an orange background.
 */
package com.app.antmechanic.activity.own.money;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.fragment.own.money.OwnOrderInfoFragment;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.system.TimeUtil;
import com.yn.framework.view.YNFragmentStateClassPageAdapter;
import com.yn.framework.view.YNViewPager;

import java.util.Calendar;
import java.util.Date;

/**
 * OwnOrderInfoActivity
 *
 *  我的账单
 */
@Layout(layoutId = R.layout.activity_own_order_info)
@TopBar(titleString = "我的账单", rightButtonString = "历史账单")
public class OwnOrderInfoActivity extends YNCommonActivity {

    /**
     * One underline per tab; the index matches the item tag and the pager page.
     */
    private View[] mLineViews = new View[3];
    private YNViewPager mViewPager;
    private TextView mTotalTextView;
    private TextView mDay1TextView;
    private TextView mDay2TextView;
    private String mLastMonth;

    @Override
    protected void initView() {
        super.initView();
        // onClick reads each item's tag as a page index into three-slot arrays, so the tags must
        // be 0 to 2.
        setClickListenersAndSetTagNum(R.id.item1, R.id.item2, R.id.item3);
        mViewPager = (YNViewPager) findView(R.id.viewPager);
        int[] lineIds = {R.id.line1, R.id.line2, R.id.line3};
        for (int i = 0; i < lineIds.length; i++) {
            mLineViews[i] = findView(lineIds[i]);
        }
        // These label the second and third tabs with the months computed in setViewData.
        mDay1TextView = (TextView) findView(R.id.day2);
        mDay2TextView = (TextView) findView(R.id.day3);
    }

    @Override
    protected void initTopBarView() {
        super.initTopBarView();
        mBarView.getRightTextView().setTextColor(Color.WHITE);
        mBarView.setBackgroundColor(0xfffb7511);
        mBarView.findViewById(R.id.topBarLine).setVisibility(View.GONE);
        mBarView.getTitle().setTextColor(Color.WHITE);
        mBarView.setLeftImage(R.drawable.ant_white_back);
    }

    @Override
    public void onRightButtonClick(View v) {
        super.onRightButtonClick(v);
        // mLastMonth is only set in setViewData, so this sends whatever value it held at the time
        // of the click.
        openNewActivity(HistoryOrderActivity.class, "time", mLastMonth);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        mViewPager.setOnScrollerListener(new YNViewPager.OnScrollerListener() {
            @Override
            public void onScroller(float percentage, int position, int positionOffsetPixels) {

            }

            @Override
            public void onSelect(int select) {
                setSelect(select);
            }
        });
        int length = 3;
        final String[] moneys = new String[length];
        final Calendar instance = Calendar.getInstance();
        String[] days = new String[length];
        for (int i = 0; i < length; i++) {
            // The first pass keeps the current month, and each later pass steps back one month
            // from the previous one. Example: in a March, moneys holds months 03, 02 and 01 and
            // days holds 3, 2, 1. Calendar rolls over the year, so in a January the earlier pages
            // are 12 and 11 of the year before.
            instance.add(Calendar.MONTH, i == 0 ? 0 : -1);
            moneys[i] = TimeUtil.formatDate(instance.getTime(), "yyyy-MM");
            days[i] = TimeUtil.formatDate(instance.getTime(), "M");
        }
        mDay1TextView.setText(days[1] + "月账单");
        mDay2TextView.setText(days[2] + "月账单");
        // Index 1 is the month before the current one.
        mLastMonth = moneys[1];
        mViewPager.setAdapter(new YNFragmentStateClassPageAdapter<OwnOrderInfoFragment>(getSupportFragmentManager()) {
            @Override
            public void setData(OwnOrderInfoFragment fragment, int position) {
                // Each page gets the month at its own position: 0 is the current month, 2 is two
                // months back.
                fragment.setMoney(moneys[position]);
            }

            @Override
            public Object getFragmentClass() {
                // Three classes make three pages, matching the three months, tabs and underlines.
                return new Class[]{OwnOrderInfoFragment.class, OwnOrderInfoFragment.class, OwnOrderInfoFragment.class};
            }
        });
    }

    private String getMoney(TextView view, Date date, int index) {
        Date date1 = new Date(date.getTime() - (TimeUtil.getDay(31) * index));
        view.setText(date1.getMonth() + 1 + "月账单");
        return TimeUtil.formatDate(date1, "yyyy-M");
    }

    /**
     * Hides every underline first, so exactly one stays visible.
     */
    private void setSelect(int index) {
        for (View v : mLineViews) {
            v.setVisibility(View.INVISIBLE);
        }
        mLineViews[index].setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Object tag = v.getTag();
        // Views without a tag are ignored, since the cast below needs an Integer.
        if (tag == null) {
            return;
        }
        int index = (Integer) tag;
        setSelect(index);
        mViewPager.setCurrentItem(index);
    }
}
