/*
 * Builds the membership-level pager only after the framework's request for R.id.layout succeeds.
 * The response is kept in mJson, given to the controller for its icons, and used to pick the
 * starting page. Four card pages are shown, and the first is a trial card for trial users. The
 * controller is told the selected level whenever a page is selected and once after the starting
 * page is set.
 */
package com.app.antmechanic.activity.own;

import android.view.View;

import com.app.antmechanic.R;
import com.app.antmechanic.controller.OwnLevelController;
import com.app.antmechanic.fragment.own.level.BaseLevelCardFragment;
import com.app.antmechanic.fragment.own.level.LevelCard1Fragment;
import com.app.antmechanic.fragment.own.level.LevelCard2Fragment;
import com.app.antmechanic.fragment.own.level.LevelCard3Fragment;
import com.app.antmechanic.fragment.own.level.LevelCard4Fragment;
import com.app.antmechanic.fragment.own.level.LevelTryFragment;
import com.app.antmechanic.util.data.UserInfo;
import com.app.antmechanic.view.LevelViewPager;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.activity.YNAutomaticActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.view.YNFragmentStateClassPageAdapter;
import com.yn.framework.view.YNViewPager;

/**
 * 会员等级：等级卡片 + 所选等级的权益
 */
@Layout(layoutId = R.layout.activity_own_level_new, httpId = R.id.layout)
@TopBar(titleResourceId = R.string.ant_own_level)
public class OwnLevelNewActivity extends YNAutomaticActivity {

    private LevelViewPager mViewPager;
    private OwnLevelController mOwnLevelController;
    /**
     * Null until the first successful response. getMemberLevel falls back to 0 in that case, but
     * getMemberLevelName reads it directly.
     */
    private JSON mJson;

    @Override
    protected void initView() {
        super.initView();
        mViewPager = findView(R.id.viewPager);
        mOwnLevelController = new OwnLevelController(this);
    }

    @Override
    public void onHttpSuccess(Object data, View view) {
        super.onHttpSuccess(data, view);
        // Each successful response rebuilds the adapter and resets the page to the member level.
        mJson = new JSON(data.toString());
        mOwnLevelController.initIconArrays(mJson);
        mViewPager.setAdapter(new YNFragmentStateClassPageAdapter<BaseLevelCardFragment>(getSupportFragmentManager()) {
            @Override
            public void setData(BaseLevelCardFragment fragment, int position) {
            }

            @Override
            public Object getFragmentClass() {
                // The pager index equals the member level: index 0 is LevelCard1 or the trial
                // card, up to index 3 for LevelCard4.
                return new Class[]{UserInfo.isTryUse() ? LevelTryFragment.class : LevelCard1Fragment.class,
                        LevelCard2Fragment.class, LevelCard3Fragment.class, LevelCard4Fragment.class};
            }
        });
        mViewPager.setOnScrollerListener(new YNViewPager.OnScrollerListener() {
            @Override
            public void onScroller(float offset, int position, int offsetPixels) {
            }

            @Override
            public void onSelect(int position) {
                mOwnLevelController.setLevelIndex(position);
            }
        });
        // Example: member_level 2 opens the third card. setLevelIndex is also called directly
        // below, so the controller gets the starting level without waiting for a selection event.
        mViewPager.setCurrentItem(getMemberLevel());
        mOwnLevelController.setLevelIndex(getMemberLevel());
    }

    /** 当前会员等级 0-3 */
    public int getMemberLevel() {
        return mJson == null ? 0 : mJson.getInt("member_level");
    }

    public JSON getJson() {
        return mJson;
    }

    public String getMemberLevelName() {
        return mJson.getString("member_level_str");
    }
}
