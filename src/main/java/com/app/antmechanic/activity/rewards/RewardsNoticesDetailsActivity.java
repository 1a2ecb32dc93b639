/*
 * Displays one notice. The detail request bound to R.id.detail takes the id extra through the
 * ${id} placeholder, while the time and the body text are copied straight from the time and value
 * extras, not from the response.
 */
package com.app.antmechanic.activity.rewards;

import android.widget.TextView;

import com.app.antmechanic.R;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.activity.YNAutomaticActivity;

@Layout(layoutId = R.layout.activity_rewards_notices_detail, httpId = R.id.detail, values = "${id}")
@TopBar(titleResourceId = R.string.ant_notice_detail)
public class RewardsNoticesDetailsActivity extends YNAutomaticActivity {

    private TextView mTimeView;
    private TextView mValueView;

    @Override
    protected void initView() {
        super.initView();
        mTimeView = (TextView) findView(R.id.time1);
        mValueView= (TextView) findView(R.id.value);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        mTimeView.setText(getIntentString("time"));
        mValueView.setText(getIntentString("value"));
    }
}
