/*
 * Hosts a single RewardsDetailFragment inside the swipeRefresh container and configures it to load
 * the service score detail request and read its rows from the "list" key. The fragment manager is
 * created in initView and used in setViewData, so it must exist before the params are set.
 */
package com.app.antmechanic.activity.own;

import android.support.v4.app.Fragment;

import com.app.antmechanic.R;
import com.app.antmechanic.fragment.rewards.RewardsDetailFragment;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.manager.FragmentParams;
import com.yn.framework.manager.OnFragmentListener;
import com.yn.framework.manager.YNFragmentManager;

/**
 * 服务评分详细
 */
@Layout(layoutId = R.layout.activity_service_score_detail)
@TopBar(titleString = "服务分明细")
public class ServiceScoreDetailActivity extends YNCommonActivity {

    private YNFragmentManager mYNFragmentManager;

    @Override
    protected void initView() {
        super.initView();
        mYNFragmentManager = new YNFragmentManager(this);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        FragmentParams params = new FragmentParams();
        params.cls = new Class[]{RewardsDetailFragment.class};
        // The manager calls this callback for each fragment it creates; position is ignored
        // because only one fragment class is given.
        params.mOnFragmentListener = new OnFragmentListener() {
            @Override
            public void setFragmentData(Fragment fragment, int position) {
                RewardsDetailFragment tRewardsDetailFragment = (RewardsDetailFragment) fragment;
                tRewardsDetailFragment.setHttpId(R.array.ant_http_service_score_detail);
                tRewardsDetailFragment.setDataKey("list");
            }
        };
        params.contentViewId = R.id.swipeRefresh;
        mYNFragmentManager.setFragmentParams(params);

    }
}
