/*
 * Shows a repair order's return-shipping details by binding the "courier" extra string straight
 * into the layout's YNLinearLayout. open() also passes the order id as KEY_ID.
 */
package com.app.antmechanic.activity.order.repair;

import com.app.antmechanic.R;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.review.YNLinearLayout;

/**
 * 维修单回寄信息（订单的 courier）
 */
@Layout(layoutId = R.layout.activity_back_info)
@TopBar(titleString = "回寄信息")
public class BackInfoActivity extends YNCommonActivity {

    @Override
    protected void setViewData() {
        super.setViewData();
        ((YNLinearLayout) findView(R.id.layout)).setData(getIntentString("courier"));
    }

    public static void open(YNCommonActivity activity, String orderId, String courier) {
        activity.openNewActivity(BackInfoActivity.class, "KEY_ID", orderId, "courier", courier);
    }
}
