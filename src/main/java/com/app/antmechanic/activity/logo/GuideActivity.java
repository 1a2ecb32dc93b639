/*
 * Shows the first-run guide: the layout's view pager gets a GuideViewPagerAdapter built on the
 * support fragment manager, and the status bar is made translucent.
 */
package com.app.antmechanic.activity.logo;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.app.antmechanic.R;
import com.app.antmechanic.adapter.logo.GuideViewPagerAdapter;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.system.SystemUtil;
import com.yn.framework.view.YNViewPager;

public class GuideActivity extends YNCommonActivity {
    private GuideViewPagerAdapter mAdapter;
    private YNViewPager mYNViewPager;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_guide);
    }

    @Override
    protected void initView() {
        super.initView();
        mYNViewPager = (YNViewPager) findViewById(R.id.viewPager);
    }

    @Override
    protected void initData() {
        super.initData();
        mAdapter = new GuideViewPagerAdapter(getSupportFragmentManager());
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        SystemUtil.setTranslucentStatus(this,true);
        // The adapter from initData is attached here, after initView has found the pager.
        mYNViewPager.setAdapter(mAdapter);
    }

}
