/*
 * Opens a RongIM conversation for the order id in the "id" extra and supplies user names and
 * avatars for it. OrderChatController is created in initData and is called on each resume and
 * pause of this screen.
 */
package com.app.antmechanic.activity.order.chat;

import android.net.Uri;

import com.app.antmechanic.R;
import com.app.antmechanic.controller.ChatManagerController;
import com.app.antmechanic.controller.OrderChatController;
import com.app.antmechanic.model.UserModel;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.system.SystemUtil;

import java.io.File;

import io.rong.imkit.RongIM;
import io.rong.imlib.model.UserInfo;

/**
 * 实时协助：和商家的融云会话；商家停止协助后关闭（结果17，close=1）
 */
@Layout(layoutId = R.layout.activity_order_chat)
@TopBar(titleString = "实时协助")
public class OrderChatActivity extends YNCommonActivity implements RongIM.UserInfoProvider {

    private OrderChatController mOrderChatController;

    @Override
    protected void initData() {
        super.initData();
        mOrderChatController = new OrderChatController(this);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        // Registered before the conversation starts, so the provider is in place when the chat
        // first asks for user info.
        ChatManagerController.getInstance().setUserInfoProvider(this);
        RongIM.startConversation(this, getIntentString("id"), "实时协助");
    }

    /** The worker himself, else the merchant (the head picture ChatManagerController saved) */
    @Override
    public UserInfo getUserInfo(String userId) {
        // Only the stored id maps to the worker. Every other id gets the merchant name and the
        // bus_head file under the SD card path.
        if (userId.equals(ChatManagerController.getInstance().mUserId)) {
            UserModel me = com.app.antmechanic.util.data.UserInfo.getUserMode();
            return new UserInfo(userId, me.getUname(), Uri.parse(me.getAvatar()));
        }
        return new UserInfo(userId, "商家", Uri.fromFile(new File(SystemUtil.getSDCardPath(), "bus_head")));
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
        // Request code 17 is the code the caller sees when this screen returns.
        activity.openNewActivityForResult(OrderChatActivity.class, 17, "id", orderId);
    }
}
