/*
 * Lists reward notices with only the list requested. A row click marks that notice as read in the
 * list's own data and refreshes the rows before the default click handling runs.
 */
package com.app.antmechanic.fragment.rewards;

import android.view.View;

import com.app.antmechanic.R;
import com.app.antmechanic.view.rewards.RewardsNoticeListView;
import com.yn.framework.review.manager.OnYNBackListener;

public class RewardsNoticeFragment extends BaseRewardsFragment {
    private RewardsNoticeListView mListView;

    @Override
    protected int[] getHttpId() {
        return new int[]{R.id.listView};
    }

    @Override
    protected void initData() {
        super.initData();

        // Bound in initData, which must run before setViewData adds the click listener.
        mListView = (RewardsNoticeListView) findById(R.id.listView);
    }

    @Override
    protected void setViewData() {
        super.setViewData();

        mListView.setOnBackListener(new OnYNBackListener() {
            @Override
            public boolean onItemClick(View view, int position, Object data) {
                // Changes only the local row data; no request is sent here.
                mListView.changeData("is_read", "1", position);
                mListView.notifyDataSetChanged();
                return super.onItemClick(view, position, data);
            }
        });
    }

    @Override
    public int getViewResource() {
        return R.layout.fragment_rewards_notice;
    }
}
