/*
 * Tests the grab tab of MainActivity: the duty switch, position reporting, grabbing a pool order,
 * and the boxes shown when a grab is refused. The @Before hook marks the worker as working,
 * removes its stored location, grants fine location, fixes the Tencent position, and opens the
 * home page. poolOrder makes an unassigned order at that position and reopens the tab, and row
 * waits for the order's row before building its view. Worker fields changed by a test are restored
 * in finally, because the server is shared.
 */
package com.app.antmechanic.fragment.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.TestServer;
import com.app.antmechanic.activity.home.MainActivity;
import com.app.antmechanic.activity.order.OrderDetailActivity;
import com.app.antmechanic.view.home.OrderListView;
import com.google.gson.JsonObject;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import antserver.AntServer;

/** The 抢单 tab: duty switch, position, pool and grab. */
@RunWith(RobolectricTestRunner.class)
public class GrabSingleFragmentTest {
    private AntServer mServer;
    private JsonObject mWorker;
    private MainActivity mHome;

    @Before
    public void open() {
        mServer = TestServer.login();
        mWorker = mServer.worker(TestServer.WORKER);
        // Removing location lets the first test wait for the app to write it back.
        mWorker.addProperty("is_working", 1);
        mWorker.remove("location");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // Latitude 31.2 and longitude 121.4 are set here; the server stores them as "121.4,31.2".
        TencentLocationManager.setLocation(new TencentLocation(31.2, 121.4, 10, 0, "上海市徐汇区"));
        mHome = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(mHome).clearNextStartedActivities();
    }

    @Test
    public void theSwitchTakesTheWorkerOffDutyAndThePositionReachesTheServer() {
        TestServer.await(() -> "121.4,31.2".equals(AntServer.str(mWorker, "location")));
        TextView work = mHome.findViewById(R.id.work);
        assertEquals("工作中", work.getText().toString());
        // One tap must flip the label to 休息中 and set is_working to "0" on the server.
        work.performClick();
        TestServer.await(() -> "休息中".equals(work.getText().toString()));
        assertEquals("0", AntServer.str(mWorker, "is_working"));
        mHome.findViewById(R.id.grabSingle).performClick();
        // Reopening the grab tab while off duty shows the rest view.
        TestServer.await(() -> mHome.findViewById(R.id.rest).getVisibility() == View.VISIBLE);
    }

    /** A new pool order where the worker stands, its row on the pool tab. */
    private JsonObject poolOrder() {
        JsonObject order = TestServer.order("300");
        // An empty worker_id leaves the order unassigned, and worker_score "0" sets no score
        // limit.
        order.addProperty("worker_id", "");
        order.addProperty("location", "121.4,31.2");
        order.addProperty("worker_score", "0");
        // Tapping the tab again reloads the list so the new order appears.
        mHome.findViewById(R.id.grabSingle).performClick();
        return order;
    }

    private View row(String id) {
        OrderListView list = mHome.findViewById(R.id.orderListView);
        // The wait matches the row JSON by id, and only then is the position looked up and the
        // view built.
        TestServer.await(() -> list.getList().stream().anyMatch(r -> r.contains("\"id\":\"" + id + "\"")));
        for (int i = 0; i < list.getSize(); i++) {
            if (id.equals(list.json(list.getItem(i)).getString("id"))) {
                return list.getAdapter().getView(i, null, list);
            }
        }
        return null;
    }

    @Test
    public void theRowsButtonGrabsTheOrderAndOpensItsDetail() {
        JsonObject order = poolOrder();
        String id = AntServer.str(order, "id");
        assertEquals(View.GONE, row(id).findViewById(R.id.a_status).getVisibility()); // no 订单挂起 on a pool row
        row(id).findViewById(R.id.button).performClick();
        OrderListView list = mHome.findViewById(R.id.orderListView);
        // After a grab, the list holds a row with is_robbing "1".
        TestServer.await(() -> list.getList().stream().anyMatch(r -> r.contains("\"is_robbing\":\"1\"")));
        // On the server the order moves to status "400" and gets this worker, and the detail page
        // opens with its id as "orderId".
        assertEquals("400", AntServer.str(order, "order_status"));
        assertEquals(TestServer.WORKER, AntServer.str(order, "worker_id"));
        Intent detail = shadowOf(mHome).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(id, detail.getStringExtra("orderId"));
    }

    @Test
    public void aScoreLimitOrThePastDailyLimitOnlyShowABox() {
        JsonObject high = poolOrder();
        // The score is raised after creation, so the tab is reloaded for the row's button to read
        // 限99分+.
        high.addProperty("worker_score", "99");
        mHome.findViewById(R.id.grabSingle).performClick();
        TestServer.await(() -> ((TextView) row(AntServer.str(high, "id")).findViewById(R.id.button)).getText().toString().equals("限99分+"));
        row(AntServer.str(high, "id")).findViewById(R.id.button).performClick();
        TextView limit = ShadowDialog.getLatestDialog().findViewById(R.id.topTitle);
        assertEquals("限服务分99以上", limit.getText().toString());
        assertEquals(View.VISIBLE, limit.getVisibility());
        // order_day_num 0 sets the day's limit to zero, so the counter reads 0/0 and any grab is
        // refused; finally restores 10.
        mWorker.addProperty("order_day_num", 0);
        try {
            JsonObject order = poolOrder();
            View row = row(AntServer.str(order, "id"));
            TestServer.await(() -> ((TextView) mHome.findViewById(R.id.noticeTitle)).getText().toString().startsWith("您今日已抢单0/0"));
            row.findViewById(R.id.button).performClick();
            Dialog box = ShadowDialog.getLatestDialog();
            assertEquals("很抱歉，您的抢单数量已达上限（0/0)，无法再接新订单，您可提高会员等级来增加抢单数量！",
                    ((TextView) box.findViewById(R.id.msg)).getText().toString());
            // The looper is idled so that any request the box sent would have run; both orders
            // must still be in status "300".
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals("300", AntServer.str(order, "order_status"));
            assertEquals("300", AntServer.str(high, "order_status"));
        } finally {
            mWorker.addProperty("order_day_num", 10);
        }
    }
}
