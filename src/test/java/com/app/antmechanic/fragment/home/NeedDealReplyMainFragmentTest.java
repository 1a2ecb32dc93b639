/*
 * Tests the to-do tab of MainActivity against the in-process AntServer, which each test logs into
 * and which gets one reminded order for today before each test. The helpers today() and
 * yesterday() work out from the server's own lists what the tab and its pop-up should show, so the
 * assertions follow whatever the seed holds. Records a test adds to the server lists are removed
 * in finally blocks, so the lists are left as the test found them. The notice tests keep an
 * ActivityController and pause and resume the main screen to make the tab load again. The last
 * test watches the notice bar's background threads by their names.
 */
package com.app.antmechanic.fragment.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.TestServer;
import com.app.antmechanic.activity.home.MainActivity;
import com.app.antmechanic.activity.home.NoticeListActivity;
import com.app.antmechanic.activity.util.WebActivity;
import com.app.antmechanic.view.home.CalendarRecyclerView;
import com.google.gson.JsonObject;
import com.yn.framework.review.YNListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;

import antserver.AntServer;

/** The 待办 tab: to-do lists by day with their counts, the notice bar and the notice list; the daily pop-ups. */
@RunWith(RobolectricTestRunner.class)
public class NeedDealReplyMainFragmentTest {
    private AntServer mServer;
    private MainActivity mHome;
    /**
     * Root view of the to-do fragment, set by openTab; text() reads from it, so openTab must run
     * before any text() call.
     */
    private View mTab;

    @Before
    public void open() {
        mServer = TestServer.login();
        TestServer.order("500"); // reminded, for today
    }

    /** The shown dialog that shows each of these texts. */
    private static Dialog dialog(String... texts) {
        // A dialog matches only while showing and only if every given text is found in its window;
        // called with no texts, any showing dialog matches. The first match is returned, or null,
        // so callers can poll it inside TestServer.await.
        return ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && Arrays.stream(texts).allMatch(text -> {
            ArrayList<View> found = new ArrayList<>();
            // findViewsWithText matches views whose text contains the given string, so a label
            // with a count in it still matches its prefix.
            d.getWindow().getDecorView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
            return !found.isEmpty();
        })).findFirst().orElse(null);
    }

    private String text(int id) {
        // Casts to TextView, so the id must name a text view inside the tab.
        return ((TextView) mTab.findViewById(id)).getText().toString();
    }

    private void openTab() {
        mHome.findViewById(R.id.needDealAndReply).performClick();
        // Idling the main looper runs the work the click posted, so the fragment's view exists
        // before it is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The to-do tab is taken as the fragment at index 1 of the app's fragment manager.
        mTab = mHome.getYNFragmentManager().getBaseFragment(1).getView();
    }

    private long today(String kind) {
        // Counts the worker's orders with a listed status that are due today. Appending today's
        // date to booking_at and testing the prefix accepts both cases: an empty booking_at gives
        // just today's date, and a booking today starts with it already. Any of is_remind,
        // is_urgent or is_hang_up equal to "1" makes the order "important"; all other orders are
        // "ordinary".
        return mServer.mOrders.stream().filter(o -> TestServer.WORKER.equals(AntServer.str(o, "worker_id"))
                && "400,500,600,700,800".contains(AntServer.str(o, "order_status")) // booked for today, or not booked
                && (AntServer.str(o, "booking_at") + LocalDate.now()).startsWith(LocalDate.now().toString())
                && kind.equals("1".equals(AntServer.str(o, "is_remind")) || "1".equals(AntServer.str(o, "is_urgent"))
                || "1".equals(AntServer.str(o, "is_hang_up")) ? "important" : "ordinary")).count();
    }

    /** The worker's rewards (1) or punishments (2) of yesterday in the stand-in (the seed has some too), as the pop-up shows their sum. */
    private String yesterday(String type) {
        // An array holds the two sums (score, amount) because the lambda below cannot assign to
        // local variables.
        double[] sum = new double[2];
        mServer.mAssess.stream().filter(a -> TestServer.WORKER.equals(AntServer.str(a, "worker_id")) && type.equals(AntServer.str(a, "assess_type"))
                && LocalDate.now().minusDays(1).toString().equals(AntServer.str(a, "date"))).forEach(a -> {
            sum[0] += Double.parseDouble(AntServer.str(a, "score"));
            sum[1] += Double.parseDouble(AntServer.str(a, "amount"));
        });
        // A plus sign goes only before a positive score, a negative score keeps its own minus, and
        // the score is cut to an int. Example: the added reward alone, score 2 and amount 20,
        // gives "+2分/20.00元".
        return (sum[0] > 0 ? "+" : "") + (int) sum[0] + "分/" + String.format("%.2f", sum[1]) + "元";
    }

    @Test
    public void theDaysPopUpsAndTheToDoListsWithTheirCounts() {
        mHome = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The greeting counts statuses 400 to 700, without the 800 that today() also accepts.
        long todo = mServer.mOrders.stream().filter(o -> TestServer.WORKER.equals(AntServer.str(o, "worker_id"))
                && "400,500,600,700".contains(AntServer.str(o, "order_status"))).count();
        TestServer.await(() -> dialog("张师傅，您好", "您有待处理订单：" + todo + "单") != null);
        Dialog first = dialog("张师傅，您好");
        // The greeting is closed before the tab opens, and dialog() only looks at dialogs that are
        // showing.
        first.findViewById(R.id.close).performClick();

        JsonObject reward = new JsonObject();
        reward.addProperty("worker_id", TestServer.WORKER);
        reward.addProperty("assess_type", "1");
        reward.addProperty("date", LocalDate.now().minusDays(1).toString());
        reward.addProperty("score", "2");
        reward.addProperty("amount", "20");
        // A reward dated yesterday is added so that the pop-up sum has a known part on top of the
        // seed.
        mServer.mAssess.add(reward);
        try {
            openTab();
            // The expected texts are worked out while the added reward is still in the list, so
            // both sums include it.
            TestServer.await(() -> dialog("昨日奖惩", "奖励：" + yesterday("1"), "处罚：" + yesterday("2")) != null);
        } finally {
            // Removed even when the await fails.
            mServer.mAssess.remove(reward);
        }
        CalendarRecyclerView days = mTab.findViewById(R.id.calendarRecyclerView);
        // The calendar lists seven days once it has loaded.
        TestServer.await(() -> days.getList() != null && days.getList().size() == 7);
        TestServer.await(() -> text(R.id.needDeal).equals("重要(" + today("important") + ")") && text(R.id.reply).equals("普通(" + today("ordinary") + ")"));
        // The tab title shows the same number as the important list.
        assertEquals("待办(" + today("important") + ")", text(R.id.title1));
    }

    @Test
    public void aNoticeReadInTheListLeavesTheBarWhichOpensANewerOne() {
        // The controller is kept so the test can pause and resume the main screen.
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        mHome = home.get();
        openTab();
        View bar = mTab.findViewById(R.id.noticeLayout);
        TestServer.await(() -> text(R.id.noticeClick).equals("抢单规则调整通知") && bar.getVisibility() == View.VISIBLE);
        // Cleared so that the next started activity is the one the list button opens.
        shadowOf(mHome).clearNextStartedActivities();
        mTab.findViewById(R.id.noticeList).performClick();
        NoticeListActivity notices = Robolectric.buildActivity(NoticeListActivity.class, shadowOf(mHome).getNextStartedActivity()).setup().get();
        YNListView list = notices.findViewById(R.id.noticeListView);
        // Every notice on the server is listed.
        TestServer.await(() -> list.getSize() == mServer.mNotices.size());
        assertEquals("抢单规则调整通知", list.json(list.getItem(0)).getString("title"));
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // Resuming makes the tab load its notices again; the notice read in the list no longer
        // shows in the bar.
        home.pause().resume(); // back to the tab
        TestServer.await(() -> bar.getVisibility() == View.GONE);

        JsonObject notice = new JsonObject();
        notice.addProperty("public_notice_id", "9");
        notice.addProperty("title", "五一服务安排");
        notice.addProperty("notice_link", "http://h5.service.example/notice/9.html");
        mServer.mNotices.add(notice);
        try {
            // Resuming again picks up the notice just added.
            home.pause().resume();
            TestServer.await(() -> text(R.id.noticeClick).equals("五一服务安排") && bar.getVisibility() == View.VISIBLE);
        } finally {
            mServer.mNotices.remove(notice);
        }
        bar.performClick();
        // Clicking the bar starts WebActivity with the notice's link in KEY_URL.
        Intent web = shadowOf(mHome).getNextStartedActivity();
        assertEquals(WebActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://h5.service.example/notice/9.html", web.getStringExtra("KEY_URL"));
        // After one second of main-looper time the bar is hidden again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, bar.getVisibility());
    }

    /** Whether a live thread has this name (the notice bar's timers: "http" asks each minute, "Scroller" turns the titles). */
    private static boolean running(String name) {
        // Checks a snapshot of all live threads for one whose name matches exactly.
        return Thread.getAllStackTraces().keySet().stream().anyMatch(t -> t.isAlive() && name.equals(t.getName()));
    }

    @Test
    public void theNoticeBarsTimersEndWithTheMainScreen() {
        ActivityController<MainActivity> home = Robolectric.buildActivity(MainActivity.class).setup();
        mHome = home.get();
        openTab();
        // Both timers run once the tab is open.
        TestServer.await(() -> running("http") && running("Scroller"));
        home.pause().stop().destroy();
        // Destroying the main screen ends both threads.
        TestServer.await(() -> !running("http") && !running("Scroller"));
    }
}
