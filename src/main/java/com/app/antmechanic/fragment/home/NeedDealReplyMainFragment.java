/*
 * Hosts three top-level tabs, "待办", "留言" and "客诉", in a pager. The first page is a
 * NeedDealReplyFragment. The other two are NeedDeallItemFragment pages with types "3" and "4",
 * stamped with the time at which they are created. Every page reports its counts to pageSize,
 * which rewrites all three title labels from the JSON keys "important", "message" and "complain".
 * Title clicks and pager swipes both lead to setSelect, which highlights one title.
 */
package com.app.antmechanic.fragment.home;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.home.MainActivity;
import com.app.antmechanic.fragment.calendar.CalendarDetailFragment;
import com.yn.framework.activity.YNAutomaticFragment;
import com.yn.framework.data.JSON;
import com.yn.framework.system.SystemUtil;
import com.yn.framework.system.TimeUtil;
import com.yn.framework.view.YNViewPager;

import java.util.Date;

public class NeedDealReplyMainFragment extends YNAutomaticFragment implements CalendarDetailFragment.OnListPageSizeListener {
    private YNViewPager mViewPager;
    private View mHeaderView;
    private ViewGroup mTitleLayout;
    /**
     * Base labels to which setTitleNum appends the counts; the order matches the pager positions.
     */
    private String[] TITLE_TEXT = new String[]{"待办", "留言", "客诉"};
    private TextView[] mTitleView = new TextView[3];
    private View[] mLineView = new View[3];

    @Override
    protected void initTopBar() {
        super.initTopBar();
        mBarView.setVisibility(View.GONE);
    }

    @Override
    protected void initView() {
        super.initView();
        mViewPager = findById(R.id.viewPager);
        mHeaderView = findById(R.id.head);
        mTitleLayout = findById(R.id.titleLayout);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        // When MainActivity reports a status bar, the header spacer is shown and given the
        // status-bar height so the titles sit below it.
        if (MainActivity.instance.isStatusBar()) {
            mHeaderView.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mHeaderView.getLayoutParams();
            params.height = (int) SystemUtil.getStatusHeight();
            mHeaderView.setLayoutParams(params);
        }
        int[] textIds = new int[]{R.id.title1, R.id.title2, R.id.title3};
        int[] lineIds = new int[]{R.id.titleLine1, R.id.titleLine2, R.id.titleLine3};
        // Both id arrays have three entries, which fill the three-slot title and line arrays.
        for (int i = 0; i < textIds.length; i++) {
            mTitleView[i] = findById(textIds[i]);
            mLineView[i] = findById(lineIds[i]);
        }
        mViewPager.setAdapter(new FragmentPagerAdapter(getChildFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                YNAutomaticFragment fragment;
                if (position == 0) {
                    fragment = new NeedDealReplyFragment();
                    ((NeedDealReplyFragment) fragment).setOnListPageSizeListener(NeedDealReplyMainFragment.this);
                } else {
                    fragment = new NeedDeallItemFragment();
                    ((NeedDeallItemFragment) fragment).setOnListPageSizeListener(NeedDealReplyMainFragment.this);
                    ((NeedDeallItemFragment) fragment).setType(position + 2 + "");
                    ((NeedDeallItemFragment) fragment).setTime(TimeUtil.formatDate(new Date(), "yyyy-MM-dd HH:mm:ss"));
                }
                fragment.setIndex(position);
                return fragment;
            }

            @Override
            public int getCount() {
                // Three pages, one for each entry in TITLE_TEXT.
                return 3;
            }
        });
        mViewPager.setOnScrollerListener(new YNViewPager.OnScrollerListener() {
            @Override
            public void onScroller(float p, int ps, int ow) {

            }

            @Override
            public void onSelect(int index) {
                setSelect(index);
            }
        });
        // Each child's tag is its position, and onClick passes that tag to the pager. The title
        // layout must hold at most three children, because setSelect indexes mTitleView by the
        // same loop counter.
        for (int i = 0; i < mTitleLayout.getChildCount(); i++) {
            mTitleLayout.getChildAt(i).setOnClickListener(this);
            mTitleLayout.getChildAt(i).setTag(i);
        }
        setSelect(0);
    }

    /**
     * Resets every title to 15 and deselects it, then enlarges the chosen title to 18 and selects
     * its child.
     */
    private void setSelect(int index) {
        for (int i = 0; i < mTitleLayout.getChildCount(); i++) {
            mTitleLayout.getChildAt(i).setSelected(false);
            mTitleView[i].setTextSize(15);
        }
        mTitleView[index].setTextSize(18);
        mTitleLayout.getChildAt(index).setSelected(true);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        Object tag = view.getTag();
        // Only views with an Integer tag, which here are the title children, change the page.
        if (tag != null && tag instanceof Integer) {
            mViewPager.setCurrentItem((Integer) tag);
        }
    }

    @Override
    public int getViewResource() {
        return R.layout.fragment_nee_deal_reply_main;
    }

    @Override
    public void pageSize(int index, String page) {
        // The reporting page's index is ignored; every call rewrites all three titles from the
        // same JSON.
        JSON json = new JSON(page);
        setTitleNum(0, json.getString("important"));
        setTitleNum(1, json.getString("message"));
        setTitleNum(2, json.getString("complain"));
    }

    private void setTitleNum(int index, String num) {
        // For example index 1 with "5" gives "留言(5)".
        mTitleView[index].setText(String.format("%s(%s)", TITLE_TEXT[index], num));
    }
}
