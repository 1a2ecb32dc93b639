/*
 * Logs worker 1001 in, adds a new order in status 400 and counts the server's orders of that
 * worker that are not yet taken and in one of the listed statuses. On the home page's calendar tab
 * it waits for the floatView badge, checks that count, and follows the badge to GrabSheetActivity.
 * There the first row must be the new order, and its 确定接单 button opens OrderDetailActivity with
 * that orderId. In the detail the rules box and then the confirm box are accepted, after which the
 * button reads 开始预约 and the order's is_work_receipt is "1".
 */
package com.app.antmechanic.activity.grabsheet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.TestServer;
import com.app.antmechanic.activity.home.MainActivity;
import com.app.antmechanic.activity.order.OrderDetailActivity;
import com.app.antmechanic.view.home.OrderListView;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import antserver.AntServer;

/** An order the platform assigned: the 需接单 badge of the orders tab, its list, and 确定接单 in the order's detail. */
@RunWith(RobolectricTestRunner.class)
public class GrabSheetActivityTest {

    /**
     * Throws ClassCastException if the view with that id is not a TextView, and
     * NullPointerException if root has no such view.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void theBadgeListsAssignedOrdersAndTheDetailConfirmsOne() {
        AntServer server = TestServer.login();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        JsonObject order = TestServer.order("400");
        String id = AntServer.str(order, "id");
        // Counted after the new order is added, so the expected badge includes it; the status test
        // is a substring check, so "500" counts and "300" does not.
        long assigned = server.mOrders.stream().filter(o -> AntServer.str(o, "worker_id").equals(TestServer.WORKER)
                && "0".equals(AntServer.str(o, "is_work_receipt")) && "400,500,600,700,800".contains(AntServer.str(o, "order_status"))).count();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.calendar).performClick();
        View badge = home.findViewById(R.id.floatView);
        TestServer.await(() -> {
            // Each poll also moves the main looper clock on by 2 seconds, so work posted with a
            // delay runs before await's 30-second wall-clock limit.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
            return badge.getVisibility() == View.VISIBLE;
        });
        assertEquals(String.valueOf(assigned), text(badge, R.id.floatViewNum));
        // Earlier starts are dropped so the next started activity read is the one the badge click
        // starts.
        shadowOf(home).clearNextStartedActivities();
        badge.performClick();
        Intent sheet = shadowOf(home).getNextStartedActivity();
        assertEquals(GrabSheetActivity.class.getName(), sheet.getComponent().getClassName());

        GrabSheetActivity list = Robolectric.buildActivity(GrabSheetActivity.class, sheet).setup().get();
        OrderListView rows = list.findViewById(R.id.grabSheetListView);
        TestServer.await(() -> rows.getSize() > 0);
        // The order just added has the highest id, so it is the one expected in row 0.
        assertEquals(id, rows.json(rows.getItem(0)).getString("id")); // the newest first
        // A fresh row view is built from the adapter; its button's click runs whatever listener
        // the adapter set on it.
        View row = rows.getAdapter().getView(0, null, rows);
        assertEquals("确定接单", text(row, R.id.button1));
        row.findViewById(R.id.button1).performClick();
        Intent detail = shadowOf(list).getNextStartedActivity();
        assertEquals(id, detail.getStringExtra("orderId"));

        OrderDetailActivity page = Robolectric.buildActivity(OrderDetailActivity.class, detail).setup().get();
        TestServer.await(() -> page.getJSON() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the detail clicks 确定接单 itself
        assertEquals("确定接单", text(page.getWindow().getDecorView(), R.id.button));
        Dialog rules = ShadowDialog.getLatestDialog();
        assertEquals("接单严禁事项须知", text(rules.getWindow().getDecorView(), R.id.topTitle));
        // Accepting the rules box is what brings up the confirm box read next.
        rules.findViewById(R.id.rightButton).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定承接本订单？", text(confirm.getWindow().getDecorView(), R.id.msg));
        confirm.findViewById(R.id.rightButton).performClick();
        TestServer.await(() -> "开始预约".equals(text(page.getWindow().getDecorView(), R.id.button)));
        // order is the same JsonObject that TestServer.order put into mOrders, so the server's
        // change to it shows here.
        assertEquals("1", AntServer.str(order, "is_work_receipt"));
    }
}
