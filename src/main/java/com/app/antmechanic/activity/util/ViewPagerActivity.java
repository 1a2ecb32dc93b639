/*
 * Base screen that pairs a YNViewPager with a row of title views and keeps the selected title in
 * step with the current page. Each child of titleLayout is tagged with its index and uses this
 * activity as its click listener, so a tap moves the pager to that page. A page change reported by
 * onSelect selects the matching title. Both directions rely on the children being in the same
 * order as the pages.
 */
package com.app.antmechanic.activity.util;

import android.view.View;
import android.view.ViewGroup;

import com.app.antmechanic.R;
import com.yn.framework.activity.YNAutomaticActivity;
import com.yn.framework.view.YNViewPager;

/**
 * View pager Activity
 */
public class ViewPagerActivity extends YNAutomaticActivity {

    //操作view
    protected YNViewPager mYNViewPager;
    protected ViewGroup mTitleView;


    @Override
    protected void initView() {
        super.initView();
        mYNViewPager = (YNViewPager) findViewById(R.id.YNViewPager);
        mTitleView = (ViewGroup) findViewById(R.id.titleLayout);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        // The first title starts selected before any page change is reported.
        setSelect(0);
        for (int i = 0; i < mTitleView.getChildCount(); i++) {
            View view = mTitleView.getChildAt(i);
            view.setOnClickListener(this);
            view.setTag(i);
        }
        mYNViewPager.setOnScrollerListener(new YNViewPager.OnScrollerListener() {
            @Override
            public void onScroller(float positionOffset, int position, int positionOffsetPixels) {}

            @Override
            public void onSelect(int select) {
                setSelect(select);
            }
        });
    }

    /**
     * 设置当前选择
     *
     * @param select
     */
    private void setSelect(int select) {
        for (int i = 0; i < mTitleView.getChildCount(); i++) {
            if (select == i) {
                mTitleView.getChildAt(i).setSelected(true);
            } else {
                mTitleView.getChildAt(i).setSelected(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        Object object = v.getTag();
        // Only views with an Integer tag, which here means the title children, move the pager;
        // other clicks only reach the inherited handler.
        if (object != null && object instanceof Integer){
            mYNViewPager.setCurrentItem((Integer)object);
            setSelect((Integer)object);
        }
    }
}
