package com.app.antmechanic.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.TestServer;
import com.app.antmechanic.activity.home.MainActivity;
import com.app.antmechanic.view.order.ProductListView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import antserver.AntServer;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {
    private AntServer mServer;

    @Before
    public void login() {
        mServer = TestServer.login();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
    }

    /** The detail of an order, opened from the main screen as its order lists open it. */
    private static Intent detailIntent(JsonObject order) {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        OrderDetailActivity.open(main, AntServer.str(order, "id"));
        return shadowOf(main).getNextStartedActivity();
    }

    private static OrderDetailActivity open(JsonObject order) {
        OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class, detailIntent(order)).setup().get();
        TestServer.await(() -> activity.getJSON() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    private static JsonObject order(String status) {
        JsonObject order = TestServer.order(status);
        order.addProperty("is_work_receipt", "1");
        return order;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts shown in a window, in order. */
    private static String texts(View view) {
        if (view instanceof TextView) {
            return view.isShown() ? ((TextView) view).getText() + " " : "";
        }
        StringBuilder texts = new StringBuilder();
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void viewAnOrderWithItsStatusButtonsPriceAndLatestMessage() {
        JsonObject order = order("400");
        JsonObject message = new JsonObject();
        message.addProperty("order_id", AntServer.str(order, "id"));
        message.addProperty("content", "请明天上午来安装");
        mServer.mMessages.add(message);
        OrderDetailActivity activity = open(order);
        View page = activity.getWindow().getDecorView();

        TestServer.await(() -> texts(activity.findViewById(R.id.chatLayout)).startsWith("请明天上午来安装"));
        assertEquals("待预约  ", text(page, R.id.operationAlter));
        assertEquals("接单2小时内需联系业主预约安装。", text(page, R.id.contentAlter));
        assertEquals("开始预约", text(page, R.id.button));
        assertEquals("上海市闵行区七宝镇3号", text(page, R.id.address));
        assertEquals("商家电话：02164001234 ", texts(activity.findViewById(R.id.contactMainPeople)));
        assertEquals(1, ((ProductListView) activity.findViewById(R.id.listView)).getSize());

        click(activity.findViewById(R.id.priceDetail));
        View price = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("订单费用以平台结算为准。 下单产品总额 80.00 可得奖励：￥0.00 关闭 ", texts(price));
        click(activity.findViewById(R.id.moreButton));
        View more = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("申请转单", text(more, R.id.button1));
        assertEquals("申请退单", text(more, R.id.button2));
    }

    @Test
    public void withoutThePhonePermissionTheDetailAsksForItAndCloses() {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, null);
        JsonObject order = order("400");
        OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class, detailIntent(order)).setup().get();
        Dialog box = ShadowDialog.getLatestDialog();
        assertEquals("您必须要开启电话权限才能查看订单详情", text(box.getWindow().getDecorView(), R.id.msg));
        click(box.findViewById(R.id.leftButton));
        assertTrue(activity.isFinishing());
        assertFalse(mServer.mRequests.stream().anyMatch(r -> r.contains("order_id=" + AntServer.str(order, "id"))));
    }
}
