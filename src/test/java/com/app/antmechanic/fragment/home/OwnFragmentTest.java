package com.app.antmechanic.fragment.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.TestServer;
import com.app.antmechanic.activity.home.MainActivity;
import com.app.antmechanic.activity.own.OwnEvaluateActivity;
import com.app.antmechanic.activity.own.OwnLevelActivity;
import com.app.antmechanic.activity.own.OwnLevelNewActivity;
import com.app.antmechanic.activity.own.ServiceScoreActivity;
import com.app.antmechanic.activity.own.ServiceScoreDetailActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;

import antserver.AntServer;

/** The mine tab's jobs, each from its entry on the tab. */
@RunWith(RobolectricTestRunner.class)
public class OwnFragmentTest {

    private AntServer mServer;
    private JsonObject mWorker;
    private MainActivity mMain;

    @Before
    public void keepWorker() {
        mServer = TestServer.get();
        mWorker = mServer.worker(TestServer.WORKER).deepCopy();
    }

    @After
    public void restoreWorker() {
        mServer.mWorkers.set(mServer.mWorkers.indexOf(mServer.worker(TestServer.WORKER)), mWorker);
    }

    /** The logged-in worker's mine tab, loaded. */
    private void own() {
        TestServer.login();
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        mMain.findViewById(R.id.own).performClick();
        TestServer.await(() -> shown(mMain, R.id.amount).length() > 0);
    }

    /** Clicks the view and builds the activity it starts. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Activity from, View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent intent = shadowOf(from).getNextStartedActivity();
        try {
            return (T) Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    private static View text(Activity activity, String text) {
        ArrayList<View> views = new ArrayList<>();
        activity.getWindow().getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        return views.get(0);
    }

    private static String shown(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        return view == null ? "" : view.getText().toString();
    }

    @Test
    public void serviceScoreItsDetailAndTheEvaluations() {
        own();
        ServiceScoreActivity score = open(mMain, (View) mMain.findViewById(R.id.serviceScore).getParent());
        TestServer.await(() -> shown(score, R.id.warn1).length() > 0);
        assertEquals("您现在处于【加速期】,\n享有城市优先订单权。", shown(score, R.id.warn1));

        ServiceScoreDetailActivity detail = open(score, text(score, "服务分明细"));
        TestServer.await(() -> detail.findViewById(R.id.listView) != null && ((ListView) detail.findViewById(R.id.listView)).getAdapter().getCount() == 2);

        OwnEvaluateActivity evaluate = open(mMain, (View) mMain.findViewById(R.id.ownStartView).getParent());
        TestServer.await(() -> "客户评价（1）".equals(shown(evaluate, R.id.a4)));
    }

    @Test
    public void membershipLevelsAndJoiningTheSpecialWorkers() {
        mServer.worker(TestServer.WORKER).addProperty("tips_type", "3"); // invited to 特优技工
        own();
        OwnLevelNewActivity level = open(mMain, mMain.findViewById(R.id.certification));
        TestServer.await(() -> level.getJson() != null);
        assertEquals(4, ((ViewPager) level.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals(1, ((ViewPager) level.findViewById(R.id.viewPager)).getCurrentItem());
        assertEquals("10单", ((TextView) ((ViewGroup) ((ViewGroup) level.findViewById(R.id.getSkillLayout)).getChildAt(0)).getChildAt(2)).getText());

        OwnLevelActivity special = open(level, text(level, "特优技工"));
        ShadowDialog.getLatestDialog().findViewById(R.id.nowJoin).performClick();
        TestServer.await(() -> "特优技工".equals(shown(special, R.id.titleName)));
        assertEquals("3", AntServer.str(mServer.worker(TestServer.WORKER), "contract"));
    }
}
