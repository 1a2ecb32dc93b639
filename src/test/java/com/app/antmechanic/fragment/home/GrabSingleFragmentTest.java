package com.app.antmechanic.fragment.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.TestServer;
import com.app.antmechanic.activity.home.MainActivity;
import com.google.gson.JsonObject;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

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
        mWorker.addProperty("is_working", 1);
        mWorker.remove("location");
        shadowOf((Application) RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        TencentLocationManager.setLocation(new TencentLocation(31.2, 121.4, 10, 0, "上海市徐汇区"));
        mHome = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theSwitchTakesTheWorkerOffDutyAndThePositionReachesTheServer() {
        TestServer.await(() -> "121.4,31.2".equals(AntServer.str(mWorker, "location")));
        TextView work = mHome.findViewById(R.id.work);
        assertEquals("工作中", work.getText().toString());
        work.performClick();
        TestServer.await(() -> "休息中".equals(work.getText().toString()));
        assertEquals("0", AntServer.str(mWorker, "is_working"));
        mHome.findViewById(R.id.grabSingle).performClick();
        TestServer.await(() -> mHome.findViewById(R.id.rest).getVisibility() == View.VISIBLE);
    }
}
