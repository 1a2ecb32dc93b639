package com.app.antmechanic.activity.order;

import com.app.antmechanic.R;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.activity.YNAutomaticActivity;

/**
 * 加价信息
 */
@Layout(layoutId = R.layout.activity_add_money_list,
        httpId = R.id.addMoneyDetailItemList,
        values = "${KEY_ID}")
@TopBar(titleResourceId = R.string.ant_add_money_record)
public class AddMoneyListActivity extends YNAutomaticActivity {
}
