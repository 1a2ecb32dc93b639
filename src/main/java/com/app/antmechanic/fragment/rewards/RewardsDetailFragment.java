/*
 * Lists reward or penalty records, with tab 0 meaning rewards. By default it requests the list and
 * the title summary, and a row click opens the record's details page. If setHttpId is called
 * before setViewData and getHttpId, the list uses that request and data key instead, and only the
 * list is requested.
 */
package com.app.antmechanic.fragment.rewards;

import android.view.View;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.rewards.RewardsRecordsDetailsActivity;
import com.app.antmechanic.view.rewards.RewardsDetailListView;
import com.yn.framework.data.JSON;
import com.yn.framework.review.YNTextView;
import com.yn.framework.review.manager.OnYNBackListener;

public class RewardsDetailFragment extends BaseRewardsFragment {
    private RewardsDetailListView mListView;
    /**
     * -1 selects the default mode with the title summary and the details page.
     */
    private int mHttpId = -1;
    private String mDataKey = "";

    @Override
    protected void initView() {
        super.initView();

        mListView = (RewardsDetailListView) findById(R.id.listView);
    }

    @Override
    protected void setViewData() {
        super.setViewData();

        if (mHttpId != -1) {
            mListView.setHttpId(mHttpId);
            mListView.setDataName(mDataKey);
            mListView.setIsNewDeal(true);
        }
        // Status is shown only on the rewards tab.
        mListView.setShowStatus(mIndex == 0);
        mListView.setOnBackListener(new OnYNBackListener() {
            @Override
            public boolean onItemClick(View view, int position, Object data) {
                if (view instanceof YNTextView) return false; // 行内的申诉、说明：打开自己的页面
                if (mHttpId == -1) {
                    String id = new JSON(data.toString()).getString("assess_score_id");
                    RewardsRecordsDetailsActivity.open(mActivity, id, mIndex == 0 ? "奖励详情" : "惩罚详情");
                }
                // Returns the opposite of the default listener's result.
                return !super.onItemClick(view, position, data);
            }
        });
    }

    @Override
    protected int[] getHttpId() {
        // Read when requests are built, so setHttpId must be called before that.
        return mHttpId == -1 ? new int[]{R.id.listView, R.id.moneyTitleLayout} : new int[]{R.id.listView};
    }

    public void setHttpId(int mHttpId) {
        this.mHttpId = mHttpId;
    }

    public void setDataKey(String mDataKey) {
        this.mDataKey = mDataKey;
    }

    @Override
    public int getViewResource() {
        return R.layout.fragment_rewards_detail;
    }
}
