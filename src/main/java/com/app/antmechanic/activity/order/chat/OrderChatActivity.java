package com.app.antmechanic.activity.order.chat;

import com.app.antmechanic.R;
import com.app.antmechanic.controller.OrderChatController;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.data.JSON;

import io.rong.imkit.RongIM;

/**
 * 实时协助：和商家的融云会话；商家停止协助后关闭（结果17，close=1）
 */
@Layout(layoutId = R.layout.activity_order_chat)
@TopBar(titleString = "实时协助")
public class OrderChatActivity extends YNCommonActivity {

    private OrderChatController mOrderChatController;

    @Override
    protected void initData() {
        super.initData();
        mOrderChatController = new OrderChatController(this);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        RongIM.startConversation(this, getIntentString("id"), "实时协助");
    }

    @Override
    protected void onResume() {
        super.onResume();
        mOrderChatController.onXieRemuse();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mOrderChatController.onXieStop();
    }

    /** json：协助请求的回应（status=2 已接通） */
    public static void open(YNCommonActivity activity, String orderId, JSON json) {
        activity.openNewActivityForResult(OrderChatActivity.class, 17, "id", orderId);
    }
}
