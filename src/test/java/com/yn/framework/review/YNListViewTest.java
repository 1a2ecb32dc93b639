/*
 * Checks paging of the main screen's orderListView. Twelve copies of order "5001" are added to the
 * server, and worker 0 is logged in by registering a token and saving its user info. The test
 * waits for a first page of 10 rows, selects row 9 to reach the page end, and then waits until the
 * list holds every order whose order_status is "300".
 */
package com.yn.framework.review;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.app.antmechanic.R;
import com.app.antmechanic.TestServer;
import com.app.antmechanic.activity.home.MainActivity;
import com.app.antmechanic.util.data.UserInfo;
import com.google.gson.JsonObject;
import com.yn.framework.data.UserSharePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import antserver.AntServer;

/** A list loads its rows page by page as the user scrolls (the order pool of the main screen). */
@RunWith(RobolectricTestRunner.class)
public class YNListViewTest {

    @Test
    public void loadsTheNextPageAtTheEndOfTheList() {
        AntServer server = TestServer.get();
        for (int i = 0; i < 12; i++) {
            JsonObject order = server.order("5001").deepCopy();
            order.addProperty("id", "61" + i);
            order.addProperty("order_id", "61" + i);
            server.mOrders.add(order);
        }
        // Counted after the copies are added, since the copies keep the status of order 5001.
        long pool = server.mOrders.stream().filter(o -> "300".equals(AntServer.str(o, "order_status"))).count();
        String token = "pool-token";
        // The token maps to worker 0's id, so requests made with it act as that worker.
        server.mTokens.put(token, AntServer.str(server.mWorkers.get(0), "id"));
        UserSharePreferences.saveToken(token);
        UserInfo.saveUserInfo(server.mWorkers.get(0).toString());
        UserInfo.setInfo(server.mWorkers.get(0).toString());
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        YNListView list = home.findViewById(R.id.orderListView);
        TestServer.await(() -> list.getSize() == 10);
        list.setSelection(9);
        // Selecting the last row of the page and idling the main looper triggers the next page's
        // load.
        shadowOf(Looper.getMainLooper()).idle();
        TestServer.await(() -> list.getSize() == pool);
    }
}
