/*
 * Tests the order tab of MainActivity and the history reached from the own tab, all against the
 * shared AntServer. Expected counters come from mine, which counts the logged-in worker's server
 * orders with the same filters the screens should apply. Lists fill asynchronously, so checks wait
 * on the first row's id through first. The @Before hook idles the main looper and clears started
 * intents, so later getNextStartedActivity calls see only what the test triggers.
 */
package com.app.antmechanic.fragment.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.TestServer;
import com.app.antmechanic.activity.home.MainActivity;
import com.app.antmechanic.activity.order.OrderExceptionClassifyActivity;
import com.app.antmechanic.activity.own.OwnOrderActivity;
import com.app.antmechanic.adapter.home.OrderViewPagerAdapter;
import com.app.antmechanic.view.home.OrderListView;
import com.google.gson.JsonObject;
import com.yn.framework.view.YNViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.function.Predicate;

import antserver.AntServer;

/** The 订单 tab: my orders by status with their counters and sorting, the exception chips; history from 我的. */
@RunWith(RobolectricTestRunner.class)
public class CalendarFragmentTest {
    private AntServer mServer;
    private MainActivity mHome;

    @Before
    public void open() {
        mServer = TestServer.login();
        mHome = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(mHome).clearNextStartedActivities();
    }

    private long mine(Predicate<JsonObject> filter) {
        // Only orders whose worker_id is TestServer.WORKER count, so orders of other workers in
        // the seed never change the expected numbers.
        return mServer.mOrders.stream().filter(o -> TestServer.WORKER.equals(AntServer.str(o, "worker_id"))).filter(filter).count();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String first(OrderListView list) {
        // An empty list gives "", so the waits can compare without throwing before rows arrive.
        return list.getSize() == 0 ? "" : list.json(list.getItem(0)).getString("id");
    }

    @Test
    public void myOrdersSortAndTheRemindChipOpensTheRemindedOrders() {
        JsonObject order = TestServer.order("400"); // reminded, not booked yet, the first accepted
        order.addProperty("accept_time", "1900-01-01 08:00:00"); // before the orders the detail tests open from the 全部 list
        mHome.findViewById(R.id.calendar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The 未预约 counter must equal the status "400" orders with an empty question_sname.
        long booking = mine(o -> "400".equals(AntServer.str(o, "order_status")) && AntServer.str(o, "question_sname").isEmpty());
        long reminded = mine(o -> "400,500,600,700,800".contains(AntServer.str(o, "order_status")) && "1".equals(AntServer.str(o, "is_remind")));
        // Fragment 2 of the home fragment manager is the tab the calendar click showed, and page 0
        // of its pager holds the list.
        View tab = mHome.getYNFragmentManager().getBaseFragment(2).getView();
        YNViewPager pager = tab.findViewById(R.id.viewPager);
        View page = ((OrderViewPagerAdapter) pager.getAdapter()).getBaseFragment(0).getView();
        OrderListView list = page.findViewById(R.id.orderListView);
        // Under the default sort, the order with the oldest accept_time comes first.
        TestServer.await(() -> first(list).equals(AntServer.str(order, "id")) && text(page.findViewById(R.id.noBookTime)).equals("未预约(" + booking + ")"));
        // Toggling the sort must move a different order to the top and relabel the button 接单最晚.
        page.findViewById(R.id.timeSort).performClick();
        TestServer.await(() -> !first(list).equals(AntServer.str(order, "id")));
        assertEquals("接单最晚", text(page.findViewById(R.id.timeSort)));

        ViewGroup chips = tab.findViewById(R.id.layout2);
        TestServer.await(() -> text(((ViewGroup) chips.getChildAt(0)).getChildAt(1)).equals(String.valueOf(reminded))); // the counters' own request
        // The first chip opens OrderExceptionClassifyActivity, whose title carries the same
        // reminded count.
        chips.getChildAt(0).performClick();
        Intent intent = shadowOf(mHome).getNextStartedActivity();
        OrderExceptionClassifyActivity exceptions = Robolectric.buildActivity(OrderExceptionClassifyActivity.class, intent).setup().get();
        TestServer.await(() -> text(exceptions.findViewById(R.id.topBarTitle)).equals("催单(" + reminded + ")"));
        OrderListView rows = exceptions.findViewById(R.id.listView);
        TestServer.await(() -> first(rows).equals(AntServer.str(order, "id"))); // the rows come after the title's count
        // Every row on that page must have is_remind "1".
        assertTrue(rows.getList().stream().allMatch(r -> rows.json(r).getString("is_remind").equals("1")));
    }

    @Test
    public void finishedOrdersAreTheHistoryOfMyOrders() {
        JsonObject done = TestServer.order("900");
        // The first title of the history page must count the worker's status "900" orders.
        long finished = mine(o -> "900".equals(AntServer.str(o, "order_status")));
        mHome.findViewById(R.id.own).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        mHome.findViewById(R.id.ownOrder).performClick();
        OwnOrderActivity history = Robolectric.buildActivity(OwnOrderActivity.class, shadowOf(mHome).getNextStartedActivity()).setup().get();
        ViewGroup titles = history.findViewById(R.id.titleLayout);
        TestServer.await(() -> text(titles.getChildAt(0)).equals("已完成(" + finished + ")"));
        OrderListView rows = history.findViewById(R.id.listView);
        // The order just created must be the first row of the history list.
        TestServer.await(() -> first(rows).equals(AntServer.str(done, "id")));
    }
}
