package com.app.antmechanic.activity.order;

import com.app.antmechanic.R;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.activity.YNAutomaticActivity;

/**
 * 订单日志：订单从创建起的每一步（view/order/OrderLogListView）
 */
@TopBar(titleString = "订单日志")
@Layout(httpId = R.id.listView, layoutId = R.layout.activity_order_log, values = "${order_id}")
public class OrderLogActivity extends YNAutomaticActivity {
}
