/*
 * Keeps a row of title views in step with a YNViewPager: tapping a title moves the pager to that
 * page and swiping to a page highlights its title, with exactly one title selected at a time.
 */
package com.app.antmechanic.controller;

import android.view.View;
import android.view.ViewGroup;

import com.app.antmechanic.R;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.view.YNViewPager;

public class ViewPagerController implements View.OnClickListener{

    public YNViewPager getViewPager() {
        return mViewPager;
    }

    private YNViewPager mViewPager;
    private ViewGroup mTitleView;
    public ViewPagerController(YNCommonActivity activity) {
        mViewPager = (YNViewPager) activity.findView(R.id.viewPager);
        mTitleView = (ViewGroup) activity.findViewById(R.id.titleLayout);
        // The first title starts selected.
        setSelect(0);
        // Each title's tag stores its index, which onClick reads back as the page number, so title
        // i must match page i.
        for(int i = 0; i < mTitleView.getChildCount(); i++){
            View child = mTitleView.getChildAt(i);
            child.setOnClickListener(this);
            child.setTag(i);
        }
        mViewPager.setOnScrollerListener(new YNViewPager.OnScrollerListener() {
            @Override
            public void onScroller(float positionOffset, int position, int positionOffsetPixels) {
            }

            @Override
            public void onSelect(int position) {
                // Swipes update the highlight here, since they don't pass through onClick.
                setSelect(position);
            }
        });
    }

    private void setSelect(int index) {
        for(int i = 0; i < mTitleView.getChildCount(); i++){
            if(index == i){
                mTitleView.getChildAt(i).setSelected(true);
            }else{
                mTitleView.getChildAt(i).setSelected(false);
            }
        }
    }

    @Override
    public void onClick(View view) {
        Object data = view.getTag();
        // Views without an Integer tag are ignored.
        if(data instanceof Integer){
            mViewPager.setCurrentItem((int) data);
            setSelect((int) data);
        }
    }
}
