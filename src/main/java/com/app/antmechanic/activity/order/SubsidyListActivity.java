/*
 * Shows an order's subsidy records; the @Layout request loads into listView with the launching
 * order_id, and each response is also set as the list's header data.
 */
package com.app.antmechanic.activity.order;

import android.view.View;

import com.app.antmechanic.R;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.activity.YNAutomaticActivity;
import com.yn.framework.review.YNListView;

@TopBar(titleString = "补贴记录")
@Layout(httpId = R.id.listView, layoutId = R.layout.activity_subsidy_list, values = "${order_id}")
public class SubsidyListActivity extends YNAutomaticActivity {

    private YNListView mListView;

    @Override
    public void onHttpSuccess(final Object data, final View view) {
        super.onHttpSuccess(data, view);
        // Relies on initView having assigned mListView before any response arrives.
        mListView.setHeadData(data);
    }

    @Override
    protected void initView() {
        super.initView();
        mListView = (YNListView) findView(R.id.listView);
    }

}
