/*
 * Shows the reward and penalty records for an order in a list, whose request is bound through the
 * Layout annotation using the order_id extra. Tapping a row opens its detail page, and pulling to
 * refresh reloads the list.
 */
package com.app.antmechanic.activity.order;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.rewards.RewardsRecordsDetailsActivity;
import com.app.antmechanic.view.order.MyRewardsListView;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.activity.YNAutomaticActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.review.manager.OnYNBackListener;

/**
 * 我的奖励列表
 */
@TopBar(titleString = "我的奖励")
@Layout(layoutId = R.layout.activity_my_rewards, values = {"${order_id}"}, httpId = R.id.myRewardsListView)
public class MyRewardsActivity extends YNAutomaticActivity{

    private MyRewardsListView mListView;

    @Override
    protected void initView() {
        super.initView();
        mListView = findView(R.id.myRewardsListView);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        mListView.setOnBackListener(new OnYNBackListener(){
            @Override
            public boolean onItemClick(View v, int position, Object data) {
                // Each row's data is JSON; assess_type 1 titles the detail page as reward details,
                // and any other value as penalty details.
                JSON json = new JSON(data.toString());
                String assess_score_id = json.getString("assess_score_id");
                int assess_type = json.getInt("assess_type");
                RewardsRecordsDetailsActivity.open(MyRewardsActivity.this,assess_score_id,assess_type==1?"奖励详情":"惩罚详情");
                return !super.onItemClick(v, position, data);
            }
        });
        mListView.setRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // A refresh restarts the list by calling its init.
                mListView.init();
            }
        });
    }
}
