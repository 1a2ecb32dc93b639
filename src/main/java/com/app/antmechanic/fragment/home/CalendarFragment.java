/*
 * Shows the home calendar screen: a row of tabs drives a pager of order lists, and a header row
 * shows per-category counts that open a category list when tapped. initView finds the views,
 * initData builds the pager adapter, and setViewData tags every tab and header child with its
 * index and wires clicks, so it relies on both having run first. Counts come back through
 * onHttpSuccess for the title view and go both to the header and to the first pager page. A tab
 * click moves the pager, updates the highlight and asks for the data again.
 */
package com.app.antmechanic.fragment.home;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.home.MainActivity;
import com.app.antmechanic.activity.order.OrderExceptionClassifyActivity;
import com.app.antmechanic.adapter.home.OrderViewPagerAdapter;
import com.app.antmechanic.fragment.calendar.CalendarDetailFragment;
import com.yn.framework.activity.YNAutomaticFragment;
import com.yn.framework.data.JSON;
import com.yn.framework.review.YNLinearLayout;
import com.yn.framework.system.SystemUtil;
import com.yn.framework.view.YNViewPager;

public class CalendarFragment extends YNAutomaticFragment {


    private View mHeaderView;

    private ViewGroup mTitleViewGroup;

    private YNLinearLayout mTopTitleHead;

    private YNViewPager mYNViewPager;

    private OrderViewPagerAdapter mOrderViewPagerAdapter;

    /**
     * Parallel to NAME and indexed by the tag of a header child, so the header must have no more
     * than four children or a click throws ArrayIndexOutOfBoundsException.
     */
    private final int[] TYPE = {8, 11, 10, 12};
    private final String[] NAME = {"催单", "挂起", "预警", "售后"};

    /**
     * Sized to match the five ids in mNunId and filled in initView in the same order.
     */
    private TextView[] mNumTextView = new TextView[5];

    private int[] mNunId = new int[]{R.id.num1, R.id.num2,
            R.id.num3, R.id.num4, R.id.num5};

    private static int VIEW_PAGE_ID = -1;

    @Override
    protected int[] getHttpId() {
        // The id of the title tab container; onHttpSuccess only handles results whose view is that
        // same container.
        return new int[]{R.id.titleConText};
    }

    @Override
    public void onHttpSuccess(Object result, View view) {
        super.onHttpSuccess(result, view);
        // Results for any other view are left to the superclass.
        if (view == this.mTitleViewGroup) {
            String[] names = {"remind", "hang_up", "early_warning", "fix"};
            JSON js = new JSON(result.toString());
            for (String s : names) {
                // Zero counts become empty strings before display, e.g. {"remind":0,"fix":2} turns
                // into {"remind":"","fix":2}.
                if (js.getInt(s) == 0) {
                    js.put(s, "");
                }
            }
            this.mTopTitleHead.setData(js);
            // The first page may not have been created yet, hence the null check before passing
            // the counts on.
            CalendarDetailFragment calendarDetailFragment = (CalendarDetailFragment) this.mOrderViewPagerAdapter.getBaseFragment(0);
            if (calendarDetailFragment != null) {
                calendarDetailFragment.setNum(js);
            }
        }
    }


    @Override
    protected void initTopBar() {
        super.initTopBar();
        this.mBarView.setVisibility(View.GONE);
    }

    @Override
    public int getViewResource() {
        return R.layout.fragment_calendar;
    }

    @Override
    public void showLoadDataNullView() {
        findViewById(R.id.noOrder1).setVisibility(View.VISIBLE);
    }

    @Override
    public void closeLoadDataNullView() {
        findViewById(R.id.noOrder1).setVisibility(View.GONE);
    }


    @Override
    protected void initView() {
        super.initView();

        this.mYNViewPager = (YNViewPager) this.findViewById(R.id.viewPager);
        this.mTitleViewGroup = (ViewGroup) findViewById(R.id.titleConText);
        this.mHeaderView = findViewById(R.id.head);
        for (int i = 0; i < this.mNunId.length; i++) {
            mNumTextView[i] = (TextView) findViewById(mNunId[i]);
        }
        mTopTitleHead = (YNLinearLayout) findViewById(R.id.layout2);
    }

    @Override
    protected void initData() {
        super.initData();
        this.mOrderViewPagerAdapter = new OrderViewPagerAdapter(this.getChildFragmentManager());
    }

    @Override
    protected void setViewData() {
        super.setViewData();

        // Each header child gets its index as a tag; onClick reads it to choose the NAME and TYPE
        // entries.
        for (int i = 0; i < this.mTopTitleHead.getChildCount(); i++) {
            View view = this.mTopTitleHead.getChildAt(i);
            view.setTag(i);
            view.setOnClickListener(this);
        }


        // With a status bar the spacer view is shown and given the status bar height so content
        // starts below it.
        if (MainActivity.instance.isStatusBar()) {
            this.mHeaderView.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) this.mHeaderView.getLayoutParams();
            layoutParams.height = (int) SystemUtil.getStatusHeight();
            this.mHeaderView.setLayoutParams(layoutParams);
        }
        // Tabs are also tagged with their index, which onClick uses as the pager page.
        for (int i = 0; i < this.mTitleViewGroup.getChildCount(); i++) {
            View view = this.mTitleViewGroup.getChildAt(i);
            view.setTag(i);
            view.setOnClickListener(this);
        }
        this.mYNViewPager.setAdapter(this.mOrderViewPagerAdapter);
        this.mYNViewPager.setOnScrollerListener(new YNViewPager.OnScrollerListener() {
            @Override
            public void onScroller(float positionOffset, int position, int positionOffsetPixels) {

            }

            @Override
            public void onSelect(int position) {
                CalendarFragment.this.select(position);
            }
        });
        // Highlights the first tab to match the pager's starting page.
        this.select(0);
        this.mOrderViewPagerAdapter.setOnSendHttpOperationListener(this);
    }

    /**
     * Marks only the child at position as selected and clears all the others; a position outside
     * the range clears them all.
     */
    private void select(int position) {
        for (int i = 0; i < this.mTitleViewGroup.getChildCount(); i++) {
            View view = this.mTitleViewGroup.getChildAt(i);
            if (i == position) {
                view.setSelected(true);
            } else {
                view.setSelected(false);
            }

        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Header children are told apart from tabs by their parent, since both carry Integer tags.
        if (v.getParent() == this.mTopTitleHead) {
            int index = (int) v.getTag();
            OrderExceptionClassifyActivity.open(this.mActivity, this.NAME[index], this.TYPE[index]);
        } else {
            Object tag = v.getTag();
            // Views without an Integer tag are ignored.
            if (tag instanceof Integer) {
                int index = (int) tag;
                this.mYNViewPager.setCurrentItem(index, true);
                this.select(index);
                // Requests data again after a tab switch, hides the empty view and shows the pager
                // again in case showLoadDataNullView had hidden content.
                this.sendHttp();
                findViewById(R.id.noOrder1).setVisibility(View.GONE);
                this.mYNViewPager.setVisibility(View.VISIBLE);
            }
        }
    }
}
