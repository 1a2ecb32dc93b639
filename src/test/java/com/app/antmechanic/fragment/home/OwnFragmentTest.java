/*
 * Tests the mine tab of MainActivity, one entry per test. Each test follows the entry through the
 * activities it starts and builds every next activity from the intent the click started. Before
 * each test the worker record is deep-copied, and after each test the copy is put back. This lets
 * tests change fields such as score, tips_type or keep_amount straight on the server's live worker
 * object. Records added to seed arrays are removed in finally blocks. WeChat is played by
 * installing a package that carries the SDK's own certificate, and for login by sending the SDK's
 * response message back to the app. Views and dialogs are found by their text and polled through
 * TestServer.await while boxes come and go.
 */
package com.app.antmechanic.fragment.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.TestServer;
import com.app.antmechanic.Views;
import com.app.antmechanic.activity.home.MainActivity;
import com.app.antmechanic.activity.own.AddWeChatNoticeActivity;
import com.app.antmechanic.activity.own.AntStudyActivity;
import com.app.antmechanic.activity.own.AntStudyListActivtiy;
import com.app.antmechanic.activity.own.HelpActivity;
import com.app.antmechanic.activity.own.InvitationFriendsActivity;
import com.app.antmechanic.activity.own.InvitationFriendsJoinActivity;
import com.app.antmechanic.activity.own.MyMoneyActivity;
import com.app.antmechanic.activity.own.MyMoneyNewActivity;
import com.app.antmechanic.activity.own.QualityRetentionMoneyActivity;
import com.app.antmechanic.activity.own.WithdrawOperationActivity;
import com.app.antmechanic.activity.own.money.HistoryOrderActivity;
import com.app.antmechanic.activity.own.money.OwnOrderInfoActivity;
import com.app.antmechanic.activity.sign.SignMasterMoneyActivity;
import com.app.antmechanic.activity.own.OwnEvaluateActivity;
import com.app.antmechanic.activity.own.OwnLevelActivity;
import com.app.antmechanic.activity.own.OwnLevelNewActivity;
import com.app.antmechanic.activity.own.ServiceScoreActivity;
import com.app.antmechanic.activity.own.ServiceScoreDetailActivity;
import com.app.antmechanic.wxapi.WXEntryActivity;
import com.google.gson.JsonArray;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.google.gson.JsonObject;
import com.yn.framework.review.YNListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.shadows.ShadowPath;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.time.LocalDate;
import java.time.YearMonth;
import java.util.ArrayList;

import antserver.AntServer;

/** The mine tab's jobs, each from its entry on the tab. */
@RunWith(RobolectricTestRunner.class)
public class OwnFragmentTest {

    private AntServer mServer;
    /**
     * The worker as it was before the test; restoreWorker puts it back.
     */
    private JsonObject mWorker;
    private MainActivity mMain;

    @Before
    public void keepWorker() {
        // Only gets the server; the login happens in own().
        mServer = TestServer.get();
        // A deep copy, so edits made to the live object during the test do not reach it.
        mWorker = mServer.worker(TestServer.WORKER).deepCopy();
    }

    @After
    public void restoreWorker() {
        // Puts the copy in place of the live worker object at the same index, which undoes every
        // field edit made during the test.
        mServer.mWorkers.set(mServer.mWorkers.indexOf(mServer.worker(TestServer.WORKER)), mWorker);
    }

    /** The logged-in worker's mine tab, loaded. */
    private void own() {
        TestServer.login();
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
        mMain.findViewById(R.id.own).performClick();
        // A non-empty balance marks the tab as loaded. shown() gives "" for a missing view, so the
        // poll keeps waiting instead of throwing.
        TestServer.await(() -> shown(mMain, R.id.amount).length() > 0);
    }

    /** Clicks the view: the activity it starts. */
    private static Intent started(Activity from, View view) {
        view.performClick();
        // Runs the work the click posted, so a start request made from a posted task is caught as
        // well.
        shadowOf(Looper.getMainLooper()).idle();
        // Takes the next intent from the shadow's queue, so a later call does not see it again;
        // the result is null if the click started nothing.
        return shadowOf(from).getNextStartedActivity();
    }

    /** Clicks the view and builds the activity it starts. */
    @SuppressWarnings("unchecked")
    private static <T extends Activity> T open(Activity from, View view) {
        Intent intent = started(from, view);
        try {
            // The class comes from the intent's component name. The unchecked cast means the
            // caller's variable type must match that class, or a ClassCastException follows.
            return Robolectric.buildActivity((Class<T>) Class.forName(intent.getComponent().getClassName()), intent).setup().get();
        } catch (ClassNotFoundException e) {
            // A missing class fails the test as an assertion.
            throw new AssertionError(e);
        }
    }

    private static View text(Activity activity, String text) {
        return text(activity.getWindow(), text);
    }

    private static View text(Window window, String text) {
        ArrayList<View> views = new ArrayList<>();
        window.getDecorView().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
        // Only the first matching view is returned.
        return views.isEmpty() ? null : views.get(0);
    }

    /** The shown dialog showing this text; other boxes (update, permissions) may come and go meanwhile. */
    private static Dialog dialog(String text) {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.isShowing() && text(dialog.getWindow(), text) != null) {
                return dialog;
            }
        }
        return null;
    }

    private static String shown(Activity activity, int id) {
        TextView view = activity.findViewById(id);
        // A view that is not there reads as "", so polls on its text wait instead of failing.
        return view == null ? "" : view.getText().toString();
    }

    @Test
    public void serviceScoreItsDetailAndTheEvaluations() {
        mServer.worker(TestServer.WORKER).addProperty("score", "4.3"); // four stars and a half
        own();
        // With a score of 4.3 the fifth star is expected to show the ant_start_ban drawable.
        assertEquals(R.drawable.ant_start_ban, shadowOf(((ImageView) mMain.findViewById(R.id.ownStartView).findViewById(R.id.start5)).getDrawable()).getCreatedFromResId());
        // The click goes to the parent of the serviceScore view, the row that holds it.
        ServiceScoreActivity score = open(mMain, (View) mMain.findViewById(R.id.serviceScore).getParent());
        TestServer.await(() -> shown(score, R.id.warn1).length() > 0);
        assertEquals("您现在处于【加速期】,\n享有城市优先订单权。", shown(score, R.id.warn1));
        assertTrue(score.findViewById(R.id.warn1).isShown());
        JsonObject today = mServer.mSeed.getAsJsonArray("scores").get(0).getAsJsonObject().deepCopy(); // a day under 60: the warning period
        today.addProperty("grade_date", LocalDate.now().toString());
        // Five items of 10 each make 50, which is below the 60 named in the warning.
        for (String key : new String[]{"yyjs", "smjs", "yzpf", "shts", "zbyj"}) today.getAsJsonObject("info").addProperty(key, 10);
        mServer.mSeed.getAsJsonArray("scores").add(today);
        try {
            // Opened again so that the page loads the new day.
            ServiceScoreActivity warned = open(mMain, (View) mMain.findViewById(R.id.serviceScore).getParent());
            TestServer.await(() -> "您现在处于【警告期】，\n请尽快提升服务分至60分以上。".equals(shown(warned, R.id.warn1)) && warned.findViewById(R.id.warn1).isShown());
            // The same object stays in the seed array, so removing its info changes what the
            // server answers from then on.
            today.remove("info"); // a day not yet scored: its items count 0
            ServiceScoreActivity unscored = open(mMain, (View) mMain.findViewById(R.id.serviceScore).getParent());
            TestServer.await(() -> "您现在处于【警告期】，\n请尽快提升服务分至60分以上。".equals(shown(unscored, R.id.warn1)));
        } finally {
            mServer.mSeed.getAsJsonArray("scores").remove(today);
        }

        ServiceScoreDetailActivity detail = open(score, text(score, "服务分明细"));
        // Polls until the list exists and has two rows.
        TestServer.await(() -> detail.findViewById(R.id.listView) != null && ((ListView) detail.findViewById(R.id.listView)).getAdapter().getCount() == 2);

        // The evaluations open from the parent of the star row.
        OwnEvaluateActivity evaluate = open(mMain, (View) mMain.findViewById(R.id.ownStartView).getParent());
        TestServer.await(() -> "客户评价（1）".equals(shown(evaluate, R.id.a4)));
    }

    /** A finger on the view's middle. */
    private static void touch(Activity activity, View view, int action) {
        int[] at = new int[2];
        // The position is taken in window coordinates, so the event is aimed at the view's centre
        // from the decor view down.
        view.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        // Sent to the decor view, so the event passes through the whole view tree the way a real
        // touch does.
        activity.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
    }

    @Test
    public void theScorePageShownAfterTheScreenWentOffAndItsChartTouchedAsItGrows() throws InterruptedException {
        own();
        ActivityController<ServiceScoreActivity> page = Robolectric.buildActivity(ServiceScoreActivity.class,
                started(mMain, (View) mMain.findViewById(R.id.serviceScore).getParent())).create().start().resume().pause().stop(); // the screen went off before it was drawn
        TestServer.await(() -> shown(page.get(), R.id.warn1).length() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the bars' turn comes while nothing is laid out
        View chart = page.get().findViewById(R.id.brokenLine);
        JsonObject today = mServer.mSeed.getAsJsonArray("scores").get(0).getAsJsonObject().deepCopy();
        today.addProperty("grade_date", LocalDate.now().toString());
        for (String key : new String[]{"yyjs", "smjs", "yzpf", "shts", "zbyj"}) today.getAsJsonObject("info").addProperty(key, 10);
        mServer.mSeed.getAsJsonArray("scores").add(today);
        try {
            synchronized (mServer) { // on again: the page loads anew, with today's score, answered once it is shown
                page.restart().start().resume().visible();
            }
            // The finger goes down on the chart before it has finished growing.
            touch(page.get(), chart, MotionEvent.ACTION_DOWN);
            // Ends when the score reads 50分 or after 30 seconds of wall-clock time, whichever
            // comes first.
            for (long end = System.currentTimeMillis() + 30000; !"50分".equals(shown(page.get(), R.id.score)) && System.currentTimeMillis() < end; ) {
                // Each step runs a single main-looper task, so the chart moves one step between
                // two touch moves.
                shadowOf(Looper.getMainLooper()).runOneTask(); // the finger stays on the line while it grows, step by step
                touch(page.get(), chart, MotionEvent.ACTION_MOVE);
                Thread.sleep(1);
            }
            touch(page.get(), chart, MotionEvent.ACTION_UP);
            // Checked after the loop, which can also end when the time runs out.
            assertEquals("50分", shown(page.get(), R.id.score));
        } finally {
            mServer.mSeed.getAsJsonArray("scores").remove(today);
        }
        ProgressBar door = page.get().findViewById(R.id.door).findViewById(R.id.progress);
        // 33 is 10 of 30 as a percentage with the fraction dropped.
        TestServer.await(() -> door.getProgress() == 33); // 10 of 30

        // The bitmap takes the chart's laid-out size; Bitmap.createBitmap rejects a width or
        // height of 0, so the chart must already be laid out.
        Canvas canvas = new Canvas(Bitmap.createBitmap(chart.getWidth(), chart.getHeight(), Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        chart.draw(canvas); // drawn again, as when the page scrolls
        ShadowLegacyCanvas drawn = Shadow.extract(canvas);
        // The last path in the history comes from the second draw, so points kept over from the
        // first draw would raise the count above four.
        ShadowPath line = Shadow.extract(drawn.getDrawnPath(drawn.getPathPaintHistoryCount() - 1));
        assertEquals(4, line.getPoints().size()); // its start, then each of the three days
    }

    @Test
    public void membershipLevelsAndJoiningTheSpecialWorkers() {
        mServer.worker(TestServer.WORKER).addProperty("tips_type", "3"); // invited to 特优技工
        own();
        OwnLevelNewActivity level = open(mMain, mMain.findViewById(R.id.certification));
        // A non-null JSON means the level page has loaded.
        TestServer.await(() -> level.getJson() != null);
        assertEquals(4, ((ViewPager) level.findViewById(R.id.viewPager)).getAdapter().getCount());
        assertEquals(1, ((ViewPager) level.findViewById(R.id.viewPager)).getCurrentItem());
        // The first row of the skill layout shows "10单" in its third child.
        assertEquals("10单", ((TextView) ((ViewGroup) ((ViewGroup) level.findViewById(R.id.getSkillLayout)).getChildAt(0)).getChildAt(2)).getText());

        // Clicking the 特优技工 text opens OwnLevelActivity and shows a box with 立即加入.
        OwnLevelActivity special = open(level, text(level, "特优技工"));
        String offer = Views.texts(dialog("立即加入").getWindow().getDecorView());
        // The offer must contain 订单多 and no raw <font markup, so the markup is rendered rather
        // than shown as text.
        assertTrue(offer, offer.contains("订单多") && !offer.contains("<font"));
        dialog("立即加入").findViewById(R.id.nowJoin).performClick();
        // After joining, the page title shows the level that was joined.
        TestServer.await(() -> "特优技工".equals(shown(special, R.id.titleName)));
        // The contract saved on the server matches the tips_type 3 set at the start.
        assertEquals("3", AntServer.str(mServer.worker(TestServer.WORKER), "contract"));
    }

    @Test
    public void withdrawPartOfTheBalanceThenAllOfItAndSeeTheBills() {
        own();
        MyMoneyNewActivity wallet = open(mMain, (View) mMain.findViewById(R.id.amount).getParent());
        // The wallet shows the worker's seed balance.
        assertEquals("1280.50", shown(wallet, R.id.amount));
        View week = wallet.findViewById(R.id.barTotalView).findViewById(R.id.d4).findViewById(R.id.left); // this week's income: its number over its bar
        // A non-empty total marks the wallet's answer as arrived.
        TestServer.await(() -> shown(wallet, R.id.allMoney).length() > 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); // the bars rise 0.3 s after the answer
        assertEquals("200", ((TextView) week.findViewById(R.id.num)).getText().toString());
        // The bar has risen once the second of looper time has passed.
        assertTrue(week.findViewById(R.id.bar).getHeight() > 0);
        MyMoneyActivity money = open(wallet, text(wallet, "提现"));
        TestServer.await(() -> "账户余额：1280.50元".equals(shown(money, R.id.balance)));

        WithdrawOperationActivity part = open(money, text(money, "输入金额提现"));
        // The whole balance can be withdrawn.
        assertEquals("1280.50", shown(part, R.id.money));
        ((EditText) part.findViewById(R.id.edit)).setText("1300");
        // 1300 is more than 1280.50, so a toast is shown.
        part.findViewById(R.id.button).performClick();
        assertTrue(ShadowToast.showedToast("输入的金额大于可提现金额"));
        ((EditText) part.findViewById(R.id.edit)).setText("80.50");
        // 1280.50 minus 80.50 leaves 1200.00, both on the page and on the server.
        part.findViewById(R.id.button).performClick();
        TestServer.await(() -> "1200.00".equals(shown(part, R.id.money)));
        assertEquals("1200.00", AntServer.str(mServer.worker(TestServer.WORKER), "amount"));

        // Withdrawing everything asks for a confirmation in a box first.
        money.findViewById(R.id.cashWithdrawal).performClick();
        TestServer.await(() -> dialog("提现确认") != null);
        dialog("提现确认").findViewById(R.id.rightButton).performClick();
        TestServer.await(() -> "账户余额：0.00元".equals(shown(money, R.id.balance)));
        assertEquals("0.00", AntServer.str(mServer.worker(TestServer.WORKER), "amount"));
        money.findViewById(R.id.cashWithdrawal).performClick(); // nothing left
        // The refusal box is there at once, without polling.
        assertNotNull(dialog("很抱歉，您的余额为0，不能提现！"));

        OwnOrderInfoActivity bills = open(wallet, text(wallet, "我的账单"));
        YNListView month = bills.findViewById(R.id.listView);
        TestServer.await(() -> month.getSize() >= 2);
        // Rows are compared as JSON strings; one row is the 80.50 withdrawal just made, with type
        // 3.
        assertTrue(month.getList().stream().anyMatch(row -> row.contains("\"amount\":\"80.50\"") && row.contains("\"type\":\"3\"")));
        // The history opens from the right-hand text of the bills page's bar.
        HistoryOrderActivity history = open(bills, bills.getBarView().getRightTextView());
        String last = YearMonth.now().minusMonths(1).toString();
        // Last month as yyyy-MM becomes yyyy年MM月:￥, the label the history shows.
        TestServer.await(() -> text(history, last.replace("-", "年") + "月:￥") != null);
    }

    /** WeChat installed, played by the test: its package with its certificate and its pay entry. */
    private static void installWeChat(Activity activity) throws ReflectiveOperationException {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        weChat.applicationInfo.metaData = new Bundle();
        // The pay entry class goes in as meta-data under the SDK's BuildInfo key, next to the
        // package name.
        weChat.applicationInfo.metaData.putString("com.tencent.mm.BuildInfo.OPEN_SDK_PAY_ENTRY_CLASSNAME", "com.tencent.mm.plugin.base.stub.WXPayEntryActivity");
        // The certificate is read by reflection from the SDK's private static field, so the
        // package carries the signature the SDK compares against.
        Field certificate = Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm").getDeclaredField("WX_APP_SIGNATURE");
        certificate.setAccessible(true);
        weChat.signatures = new Signature[]{new Signature((String) certificate.get(null))};
        // Installed through Robolectric's shadow package manager, so the app's package queries
        // find it.
        shadowOf(activity.getPackageManager()).installPackage(weChat);
    }

    @Test
    public void theDepositIsPaidOnlyWhenWeChatPayHasIt() throws Exception {
        mServer.worker(TestServer.WORKER).addProperty("keep_amount", "0");
        // With no deposit and no contract, the wallet shows 未缴纳.
        mServer.worker(TestServer.WORKER).addProperty("contract", "0");
        own();
        MyMoneyNewActivity wallet = open(mMain, (View) mMain.findViewById(R.id.amount).getParent());
        assertEquals("未缴纳", shown(wallet, R.id.signText));
        QualityRetentionMoneyActivity deposit = open(wallet, wallet.findViewById(R.id.getMoreOrder));
        // Built from the intent the deposit page started. The controller is kept so the test can
        // pause and resume it like coming back from WeChat.
        ActivityController<SignMasterMoneyActivity> pay = Robolectric.buildActivity(SignMasterMoneyActivity.class,
                started(deposit, deposit.findViewById(R.id.button))).setup();
        // With no WeChat installed, paying stops with a toast.
        pay.get().findViewById(R.id.giveMoneyButton).performClick();
        TestServer.await(() -> ShadowToast.showedToast("请安装微信"));
        pay.pause().resume(); // back without paying
        TestServer.await(() -> ShadowToast.showedToast("支付未完成，请重新支付"));
        // A payment that did not finish leaves the deposit at 0.
        assertEquals("0", AntServer.str(mServer.worker(TestServer.WORKER), "keep_amount"));

        JsonArray payments = mServer.mSeed.getAsJsonArray("payments");
        // The index the new payment record will take, because the server appends it to the end of
        // the array.
        int paid = payments.size();
        // Cleared so that later toast checks only see toasts from the paid run.
        ShadowToast.reset();
        installWeChat(pay.get());
        pay.get().findViewById(R.id.giveMoneyButton).performClick();
        Intent[] toWeChat = new Intent[1]; // the pay request, signed by the stand-in's WeChat Pay
        // The intent is kept in an array because the lambda cannot assign to a local. Each poll
        // takes one intent from the queue, until one targets the WeChat package.
        TestServer.await(() -> (toWeChat[0] = shadowOf(pay.get()).getNextStartedActivity()) != null && toWeChat[0].getComponent() != null
                && "com.tencent.mm".equals(toWeChat[0].getComponent().getPackageName()));
        // The sign in the pay request equals the sign the server stored with the new payment
        // record.
        assertEquals(AntServer.str(payments.get(paid).getAsJsonObject(), "sign"), toWeChat[0].getStringExtra("_wxapi_payreq_sign"));
        shadowOf(Looper.getMainLooper()).idle();
        // Starting WeChat alone does not change the deposit.
        assertEquals("0", AntServer.str(mServer.worker(TestServer.WORKER), "keep_amount"));
        payments.get(paid).getAsJsonObject().addProperty("status", "paid"); // WeChat Pay's notice
        // Resuming after the payment is marked paid makes the page finish with a success toast.
        pay.pause().resume();
        TestServer.await(() -> pay.get().isFinishing());
        assertTrue(ShadowToast.showedToast("支付成功"));
        // After payment the server holds a deposit of 499.00.
        assertEquals("499.00", AntServer.str(mServer.worker(TestServer.WORKER), "keep_amount"));
        // The deposit page is started again once payment is done.
        assertEquals(QualityRetentionMoneyActivity.class.getName(), shadowOf(pay.get()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void inviteFriendsWithoutWeChatAndSeeTheRedPackets() {
        own();
        InvitationFriendsJoinActivity invite = open(mMain, mMain.findViewById(R.id.makeMoney));
        // The page has loaded once it shows the invitation code and the reward total.
        TestServer.await(() -> text(invite, "我的邀请码：AM1001") != null && text(invite, "已获奖励：￥30.00") != null);
        invite.findViewById(R.id.button).performClick();
        // Sharing through the 微信邀请 box without WeChat ends in a toast.
        dialog("微信邀请").findViewById(R.id.shareWeChat).performClick();
        assertTrue(ShadowToast.showedToast("请安装微信"));

        InvitationFriendsActivity packets = open(invite, text(invite, "我的红包"));
        YNListView all = packets.findViewById(R.id.listView);
        // The red packet list shows two rows.
        TestServer.await(() -> all.getSize() == 2);
    }

    @Test
    public void bindWeChatForNoticesWhenWeChatAnswersTheLogin() throws Exception {
        own();
        AddWeChatNoticeActivity notice = open(mMain, mMain.findViewById(R.id.weChatNotice));
        notice.findViewById(R.id.button).performClick();
        // With no WeChat installed, binding stops with a toast.
        assertTrue(ShadowToast.showedToast("请安装微信"));

        // WeChat installed, played by the test, then its answer to the login
        installWeChat(notice);
        notice.findViewById(R.id.button).performClick();
        // Clicking again now starts an activity in the WeChat package, which is the login request.
        assertEquals("com.tencent.mm", shadowOf(notice).getNextStartedActivity().getComponent().getPackageName());
        SendAuth.Resp answer = new SendAuth.Resp();
        answer.code = "0a1b2c";
        answer.state = "ant_wx_login";
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = notice.getPackageName();
        args.bundle = new Bundle();
        // The response is written into the bundle the SDK's messaging class sends back to the
        // app's package, with the WeChat token key added.
        answer.toBundle(args.bundle);
        args.bundle.putString("wx_token_key", "com.tencent.mm.openapi.token");
        MMessageActV2.send(notice, args);
        // The app's WXEntryActivity is built from the intent that the send started, and it handles
        // the login response.
        Robolectric.buildActivity(WXEntryActivity.class, shadowOf(notice).getNextStartedActivity()).setup();
        TestServer.await(() -> notice.findViewById(R.id.addSuccess).getVisibility() == View.VISIBLE);
        // The server saves an openid made from the login code: code 0a1b2c gives wx_0a1b2c.
        assertEquals("wx_0a1b2c", AntServer.str(mServer.worker(TestServer.WORKER), "openid"));
        for (int visit = 0; visit < 2; visit++) { // each later visit shows it bound
            AddWeChatNoticeActivity again = open(mMain, mMain.findViewById(R.id.weChatNotice));
            assertEquals(View.VISIBLE, again.findViewById(R.id.addSuccess).getVisibility());
        }
    }

    @Test
    public void studyTheCoursesThenFindHelp() {
        // The worker starts without a passed exam.
        mServer.worker(TestServer.WORKER).addProperty("is_exam_pass", 0);
        own();
        // The controller is kept so the course list can be resumed and load again.
        ActivityController<AntStudyActivity> school = Robolectric.buildActivity(AntStudyActivity.class, started(mMain, mMain.findViewById(R.id.antStudy))).setup();
        YNListView courses = school.get().findViewById(R.id.studyListView);
        TestServer.await(() -> courses.getSize() == 3);
        // Items are JSON strings; the second course offers the 学习 button.
        assertTrue(courses.getItem(1).contains("\"ynbutton\":\"学习\""));
        // Adapter positions count the header views, so the second course sits at the header count
        // plus 1.
        Intent page = started(school.get(), courses.getAdapter().getView(courses.getHeaderViewsCount() + 1, null, courses).findViewById(R.id.study));
        assertEquals("http://h5.service.example/worker/parts.html?course_id=2", page.getStringExtra("KEY_URL"));
        JsonObject studied = new JsonObject(); // what the course page tells the server
        studied.addProperty("worker_id", TestServer.WORKER);
        studied.addProperty("course_id", "2");
        mServer.mSeed.getAsJsonArray("studies").add(studied);
        school.pause().resume();
        TestServer.await(() -> courses.getItem(1).contains("\"is_already_study\":1")); // reloaded from the server
        // After studying, the server reports the exam as passed.
        assertEquals("1", AntServer.str(mServer.worker(TestServer.WORKER), "is_exam_pass"));
        // The rules list opens from the serviceGF view in the course list's header and shows one
        // entry.
        AntStudyListActivtiy rules = open(school.get(), courses.getHeadView().findViewById(R.id.serviceGF));
        YNListView rulesList = rules.findViewById(R.id.antStudy);
        TestServer.await(() -> rulesList.getSize() == 1);

        // The help entry starts a web page with the help center address in KEY_URL.
        assertEquals("http://h5.service.example/worker/help_center.html", started(mMain, mMain.findViewById(R.id.helpCenter)).getStringExtra("KEY_URL"));
        HelpActivity help = open(mMain, text(mMain, "帮助中心"));
        // Inside HelpActivity, iNeedHelp starts a web page with its own address.
        assertEquals("http://app-api.service.example/app/helpadd.html", started(help, help.findViewById(R.id.iNeedHelp)).getStringExtra("KEY_URL"));
    }
}
