/*
 * Shows key/value details for one record. open passes KEY_ID, which fills the list request through
 * the ${KEY_ID} placeholder, and a title that fills the top bar through ${title}. The list is
 * refreshed each time the notRunStartResume hook runs.
 */
package com.app.antmechanic.activity.rewards;

import com.app.antmechanic.R;
import com.app.antmechanic.view.KeyAndValueListView;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.activity.YNAutomaticActivity;
import com.yn.framework.activity.YNCommonActivity;

@Layout(layoutId = R.layout.activity_rewards_records_details, httpId = R.id.listView, values = "${KEY_ID}")
@TopBar(titleString = "${title}")
public class RewardsRecordsDetailsActivity extends YNAutomaticActivity {

    private KeyAndValueListView mListView;

    @Override
    protected void initView() {
        super.initView();
        mListView = (KeyAndValueListView) findView(R.id.listView);
    }

    @Override
    protected void notRunStartResume() {
        super.notRunStartResume();
        mListView.refresh();
    }

    public static void open(YNCommonActivity activity, String keyId, String title) {
        activity.openNewActivity(RewardsRecordsDetailsActivity.class, "KEY_ID", keyId, "title", title);
    }
}
