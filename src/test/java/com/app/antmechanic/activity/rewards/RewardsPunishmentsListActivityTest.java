/*
 * Walks the rewards and punishments screen. The rewards tab lists a cancelled punishment whose
 * status opens a web page, and the right button opens the rules. The punishments tab shows only
 * the chosen month. The month chooser is dragged back to last December, one row opens its detail
 * page, and its 申诉 opens the appeal. punishment adds server records built from an existing one,
 * and drag scrolls the chooser's year wheel with synthetic touches.
 */
package com.app.antmechanic.activity.rewards;

import static com.app.antmechanic.Views.find;
import static com.app.antmechanic.Views.rows;
import static com.app.antmechanic.Views.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.TestServer;
import com.app.antmechanic.activity.work.AddWorkOrderActivity;
import com.app.antmechanic.util.view.TimeView;
import com.google.gson.JsonObject;
import com.yn.framework.view.YNViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.LocalDate;

import antserver.AntServer;

@RunWith(RobolectricTestRunner.class)
public class RewardsPunishmentsListActivityTest {

    /**
     * The record at index 1 is deep-copied so the edits leave the template alone. Its id is 90000
     * plus the list size, and the size grows by one with each add, so every added record gets a
     * different id.
     */
    private static JsonObject punishment(AntServer server, String orderId, String date, String rule) {
        JsonObject a = server.mAssess.get(1).deepCopy();
        a.addProperty("assess_score_id", String.valueOf(90000 + server.mAssess.size()));
        a.addProperty("order_id", orderId);
        a.addProperty("date", date);
        a.addProperty("assess_rule_name", rule);
        server.mAssess.add(a);
        return a;
    }

    private static void drag(View v, int dy) {
        long t = SystemClock.uptimeMillis();
        // The finger goes down at y 200, then ten moves 100 ms apart each go dy/10 higher, then it
        // lifts at 2000 ms. For dy 66 that is steps of 6.6 px, ending at y 134.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 200, 0));
        for (int i = 1; i <= 10; i++) v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 100, MotionEvent.ACTION_MOVE, 10, 200 - dy * i / 10f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 2000, MotionEvent.ACTION_UP, 10, 200 - dy, 0));
    }

    @Test
    public void aMonthsPunishmentsOpenTheirDetailAndTheAppeal() {
        AntServer server = TestServer.login();
        // december is the previous year followed by "-12", the same yyyy-MM form that the
        // chooser's getYYMM and the list header show.
        String orderId = AntServer.str(TestServer.order("900"), "id"), december = (LocalDate.now().getYear() - 1) + "-12";
        punishment(server, orderId, LocalDate.now().toString(), "服务态度差");
        JsonObject old = punishment(server, orderId, december + "-05", "安装不规范");

        // assess_type "1" with status 已到账 puts this record in the rewards tab, where the test
        // waits for its amount row.
        JsonObject back = punishment(server, orderId, LocalDate.now().toString(), "撤销惩罚");
        back.addProperty("assess_type", "1");
        back.addProperty("status_str", "已到账");

        RewardsPunishmentsListActivity activity = Robolectric.buildActivity(RewardsPunishmentsListActivity.class).setup().get();
        YNViewPager pager = activity.findViewById(R.id.YNViewPager);
        // instantiateItem returns the tab's fragment, and the list is found in that fragment's
        // view.
        ListView rewards = ((Fragment) pager.getAdapter().instantiateItem(pager, 0)).getView().findViewById(R.id.listView);
        TestServer.await(() -> rows(rewards).contains("撤销惩罚|+50.00元，+2分|"));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.convenientBanner).getVisibility());
        find(rewards.getAdapter().getView(0, null, rewards), "已到账").performClick();
        assertTrue(shadowOf(activity).getNextStartedActivity().getStringExtra("KEY_URL").endsWith("worker/punish_back.html"));
        activity.findViewById(R.id.rightButton).performClick();
        RewardsRuleActivity rules = Robolectric.buildActivity(RewardsRuleActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        TestServer.await(() -> texts(rules.findViewById(R.id.layout3)).contains("惩罚 · 超时未预约：-50元，信誉分-2"));

        ((ViewGroup) activity.findViewById(R.id.titleLayout)).getChildAt(1).performClick();
        assertEquals(1, pager.getCurrentItem());
        View page = ((Fragment) pager.getAdapter().instantiateItem(pager, 1)).getView();
        ListView list = page.findViewById(R.id.listView);
        TestServer.await(() -> rows(list).contains("服务态度差"));
        // By default only the current month is listed, so the December record is absent.
        assertFalse(rows(list).contains("安装不规范"));
        TestServer.await(() -> "本月".equals(((TextView) page.findViewById(R.id.chooseTime)).getText().toString())); // the month's totals come by a request of their own

        // the month chooser: one year back gives December
        page.findViewById(R.id.chooseTime).performClick();
        Dialog chooser = ShadowDialog.getLatestDialog();
        // Idling first lets the chooser lay out its wheels, so the drag lands on a measured
        // scroller.
        shadowOf(Looper.getMainLooper()).idle();
        drag(chooser.findViewById(R.id.year).findViewById(R.id.itemScrollerView), 66); // one row of 50
        TestServer.await(() -> ((TimeView) chooser.findViewById(R.id.timeView)).getYYMM().equals(december));
        chooser.findViewById(R.id.okTime).performClick();
        TestServer.await(() -> rows(list).contains("安装不规范"));
        assertFalse(rows(list).contains("服务态度差"));
        TestServer.await(() -> december.equals(((TextView) page.findViewById(R.id.chooseTime)).getText().toString())
                && texts(page.findViewById(R.id.money)).contains("-50.00")); // the month's totals come by a request of their own

        // a row opens its detail
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Intent detail = shadowOf(activity).getNextStartedActivity();
        assertEquals(AntServer.str(old, "assess_score_id"), detail.getStringExtra("KEY_ID"));
        assertEquals("惩罚详情", detail.getStringExtra("title"));
        RewardsRecordsDetailsActivity details = Robolectric.buildActivity(RewardsRecordsDetailsActivity.class, detail).setup().get();
        ListView detailList = details.findViewById(R.id.listView);
        TestServer.await(() -> rows(detailList).contains("订单编号：|" + orderId)
                && rows(detailList).contains("平台惩罚|安装不规范|-50.00元|-2分|" + december + "-05|")); // the head, posted by itself, may come after the rows

        // its 申诉 opens the appeal
        find(list.getAdapter().getView(0, null, list), "申诉").performClick();
        Intent add = shadowOf(activity).getNextStartedActivity();
        assertEquals(AddWorkOrderActivity.class.getName(), add.getComponent().getClassName());
        assertEquals(orderId, add.getStringExtra("id"));
        assertEquals("1", add.getStringExtra("from"));
    }
}
