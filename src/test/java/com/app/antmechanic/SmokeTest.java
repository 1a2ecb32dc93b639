package com.app.antmechanic;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SmokeTest {
    @Test
    public void runs() {
        Robolectric.buildActivity(FragmentActivity.class).setup();
        assertEquals("蚂蚁技工", RuntimeEnvironment.getApplication().getString(R.string.app_name));
    }
}
