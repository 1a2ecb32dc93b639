/*
 * Shows a collection confirmation for one order. The framework loads the data into R.id.layout
 * using the KEY_ID extra that open() puts in the intent, so the screen has no code of its own
 * beyond launching.
 */
package com.app.antmechanic.activity.order.repair;

import com.app.antmechanic.R;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.activity.YNAutomaticActivity;
import com.yn.framework.activity.YNCommonActivity;

/**
 * 收款确认单：商家自有订单技工代收款的详情
 */
@Layout(layoutId = R.layout.activity_own_money_detail, httpId = R.id.layout, values = "${KEY_ID}")
@TopBar(titleString = "收款确认单")
public class OwnMoneyDetailActivity extends YNAutomaticActivity {

    public static void open(YNCommonActivity activity, String orderId) {
        activity.openNewActivity(OwnMoneyDetailActivity.class, "KEY_ID", orderId);
    }
}
