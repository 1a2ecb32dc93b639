/*
 * Exercises the order detail page against a local test server: opening it from the main screen's
 * order list, its status texts and buttons, booking a visit or recording why none was booked,
 * signing in at the door with a faked position, the map route, calls, the top-bar links and the
 * merchant's real-time assistance. Orders from TestServer.order are JsonObjects that the tests
 * edit before opening and read back afterwards, so each assertion on the server's copy shows what
 * the page sent. The helpers idle the main looper after each click, collect the visible texts of a
 * view tree, and wait on asynchronous answers through TestServer.await. detailIntent is public and
 * reused by the money tests.
 */
package com.app.antmechanic.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.TestServer;
import com.app.antmechanic.activity.home.MainActivity;
import com.app.antmechanic.activity.leavemessage.LeaveMessageActivity;
import com.app.antmechanic.activity.order.chat.OrderChatActivity;
import com.app.antmechanic.activity.own.ServiceAndQuestionWebActivity;
import com.app.antmechanic.adapter.home.OrderViewPagerAdapter;
import com.app.antmechanic.view.home.OrderListView;
import com.app.antmechanic.util.data.UserInfo;
import com.app.antmechanic.view.order.ProductListView;
import com.google.gson.JsonObject;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;
import com.yn.framework.data.JSON;
import com.yn.framework.system.BuildConfig;
import com.yn.framework.view.YNViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.function.BooleanSupplier;

import antserver.AntServer;
import io.rong.imkit.RongIM;

@RunWith(RobolectricTestRunner.class)
public class OrderDetailActivityTest {
    /**
     * The server returned by TestServer.login. Tests add messages and rewards to its lists before
     * opening a page, and read its request log afterwards.
     */
    private AntServer mServer;

    @Before
    public void login() {
        mServer = TestServer.login();
        // The detail loads only with an ANDROID_ID set; the permission test clears it to get the
        // phone-permission box instead.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
    }

    /** The detail of an order as a user opens it: a tap on its row in the 全部 list of the main screen's 订单 tab (accepted first, it is on the first page). */
    public static Intent detailIntent(MainActivity main, JsonObject order) {
        String id = AntServer.str(order, "id");
        // Times are derived from the id, so orders with different ids get different times. For id
        // 12, acceptance is 12 minutes before the fixed moment, and creation is 30 minutes before
        // that, 42 minutes before it in all.
        LocalDateTime accepted = LocalDateTime.of(2000, 1, 1, 0, 0).minusMinutes(Long.parseLong(id));
        DateTimeFormatter time = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
        order.addProperty("create_time", accepted.minusMinutes(30).format(time));
        order.addProperty("accept_time", accepted.format(time));
        click(main.findViewById(R.id.calendar));
        YNViewPager pager = main.getYNFragmentManager().getBaseFragment(2).getView().findViewById(R.id.viewPager);
        pager.setCurrentItem(4);
        shadowOf(Looper.getMainLooper()).idle();
        OrderListView list = ((OrderViewPagerAdapter) pager.getAdapter()).getBaseFragment(4).getView().findViewById(R.id.orderListView);
        // The list fills from the server asynchronously, so the search below waits until some row
        // carries this order's id.
        TestServer.await(() -> list.getList().stream().anyMatch(r -> id.equals(list.json(r).getString("id"))));
        int row = 0;
        while (!id.equals(list.json(list.getItem(row)).getString("id"))) row++;
        // Drops the intents started while the main screen set itself up, so the intent returned is
        // the one from the row tap.
        shadowOf(main).clearNextStartedActivities();
        // Adapter positions count header views first, so the row index is shifted past them before
        // the row's view is built and tapped.
        click(list.getAdapter().getView(list.getHeaderViewsCount() + row, null, list));
        return shadowOf(main).getNextStartedActivity();
    }

    /** The detail page, once its order has come and the answers it starts have settled. */
    public static OrderDetailActivity open(JsonObject order) {
        Intent intent = detailIntent(Robolectric.buildActivity(MainActivity.class).setup().get(), order);
        OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class, intent).setup().get();
        // getJSON stays null until the order's answer has arrived; the extra second then lets the
        // requests that this answer starts settle.
        TestServer.await(() -> activity.getJSON() != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    private static JsonObject order(String status) {
        // Every order in these tests is marked is_work_receipt "1" before it is opened.
        JsonObject order = TestServer.order(status);
        order.addProperty("is_work_receipt", "1");
        return order;
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** The texts shown in a window, in order. */
    private static String texts(View view) {
        if (view instanceof TextView) {
            // A shown text view contributes its text plus one space and a hidden one contributes
            // nothing, which is why expected strings end in a space: "本单奖惩 20.00 " comes from two
            // views.
            return view.isShown() ? ((TextView) view).getText() + " " : "";
        }
        StringBuilder texts = new StringBuilder();
        // Views that are neither text views nor groups add nothing; children are walked in order,
        // depth first, so texts come out in layout order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            texts.append(texts(((ViewGroup) view).getChildAt(i)));
        }
        return texts.toString();
    }

    private static void click(View view) {
        view.performClick();
        // Idling after the click runs what the click posted to the main thread before the test
        // looks at the result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void viewAnOrderWithItsStatusButtonsPriceAndLatestMessage() {
        JsonObject order = order("400");
        JsonObject message = new JsonObject();
        message.addProperty("order_id", AntServer.str(order, "id"));
        message.addProperty("content", "请明天上午来安装");
        mServer.mMessages.add(message);
        OrderDetailActivity activity = open(order);
        View page = activity.getWindow().getDecorView();

        // The latest message comes in its own answer, so the test waits for it before the
        // synchronous checks of the status texts.
        TestServer.await(() -> texts(activity.findViewById(R.id.chatLayout)).startsWith("请明天上午来安装"));
        assertEquals("待预约  ", text(page, R.id.operationAlter));
        assertEquals("接单2小时内需联系业主预约安装。", text(page, R.id.contentAlter));
        assertEquals("开始预约", text(page, R.id.button));
        assertEquals("上海市闵行区七宝镇3号", text(page, R.id.address));
        assertEquals("商家电话：02164001234 ", texts(activity.findViewById(R.id.contactMainPeople)));
        assertEquals(1, ((ProductListView) activity.findViewById(R.id.listView)).getSize());
        // Clears earlier starts so that the next started intent is the one from the chat tap.
        shadowOf(activity).clearNextStartedActivities();
        click(activity.findViewById(R.id.chatLayout));
        Intent messages = shadowOf(activity).getNextStartedActivity();
        assertEquals(LeaveMessageActivity.class.getName(), messages.getComponent().getClassName());
        assertEquals(AntServer.str(order, "id"), messages.getStringExtra("order_id"));
        click(activity.findViewById(R.id.call1));
        assertEquals("tel:13900139000", shadowOf(activity).getNextStartedActivity().getDataString());

        // The price dialog's visible texts are compared as one string in view order, including the
        // closing button's label.
        click(activity.findViewById(R.id.priceDetail));
        View price = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("订单费用以平台结算为准。 下单产品总额 80.00 可得奖励：￥0.00 关闭 ", texts(price));
        click(activity.findViewById(R.id.moreButton));
        View more = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("申请转单", text(more, R.id.button1));
        assertEquals("申请退单", text(more, R.id.button2));
    }

    @Test
    public void theRewardOfTheOrderIsShownWithItsAmount() {
        JsonObject order = order("400"), reward = new JsonObject();
        reward.addProperty("order_id", AntServer.str(order, "id"));
        reward.addProperty("assess_type", "1");
        reward.addProperty("amount", "20.00");
        mServer.mAssess.add(reward);
        OrderDetailActivity detail = open(order);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.myJC).getVisibility());
        assertEquals("本单奖惩 20.00 ", texts(detail.findViewById(R.id.myJC)));
    }

    @Test
    public void withoutThePhonePermissionTheDetailAsksForItAndCloses() {
        // With ANDROID_ID cleared, the detail shows the phone-permission box instead of loading
        // the order.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, null);
        JsonObject order = order("400");
        OrderDetailActivity activity = Robolectric.buildActivity(OrderDetailActivity.class, detailIntent(Robolectric.buildActivity(MainActivity.class).setup().get(), order)).setup().get();
        Dialog box = ShadowDialog.getLatestDialog();
        assertEquals("您必须要开启电话权限才能查看订单详情", text(box.getWindow().getDecorView(), R.id.msg));
        click(box.findViewById(R.id.leftButton));
        assertTrue(activity.isFinishing());
        // Leaving through the box closes the page before any request for this order reaches the
        // server: its request log holds none with this order_id.
        assertFalse(mServer.mRequests.stream().anyMatch(r -> r.contains("order_id=" + AntServer.str(order, "id"))));
    }

    /** The booking page, opened from the detail's large button of an order to book. */
    private BookingTimeOperationActivity booking(OrderDetailActivity detail) {
        click(detail.findViewById(R.id.button));
        // The large button starts booking for a result, so its intent is taken from the for-result
        // queue and is later passed back through backTo.
        Intent intent = shadowOf(detail).getNextStartedActivityForResult().intent;
        BookingTimeOperationActivity booking = Robolectric.buildActivity(BookingTimeOperationActivity.class, intent).setup().get();
        // The reasons list fills from the server; a non-empty list means the booking page's data
        // has arrived.
        TestServer.await(() -> ((ListView) booking.findViewById(R.id.questionGridView)).getCount() > 0);
        return booking;
    }

    /** The page's own box: the main screen's answers may open theirs later (its daily pop-up, the update). */
    private static Dialog box(Activity page) {
        // Keeps the dialogs whose context wraps this page and returns the last of them, or null
        // when the page shows none.
        return ShadowDialog.getShownDialogs().stream().filter(d -> ((ContextWrapper) d.getContext()).getBaseContext() == page).reduce((a, b) -> b).orElse(null);
    }

    /** The booking page's result handed back to the detail, which reloads the order. */
    private static void backTo(OrderDetailActivity detail, BookingTimeOperationActivity booking) {
        assertTrue(booking.isFinishing());
        // The booking page's own intent is used as the request, and its result code and data go to
        // the detail's result handling, which reloads the order.
        shadowOf(detail).receiveResult(booking.getIntent(), shadowOf(booking).getResultCode(), shadowOf(booking).getResultIntent());
    }

    @Test
    public void bookTheServiceTimeAfterCallingTheCustomer() {
        JsonObject order = order("400");
        OrderDetailActivity detail = open(order);
        BookingTimeOperationActivity booking = booking(detail);
        Dialog box = box(booking);
        assertEquals("请确认已和客户电话预约上门时间并确认以下事项：", text(box.getWindow().getDecorView(), R.id.topTitle));
        click(box.findViewById(R.id.rightButton));
        assertEquals("tel:13900139000", shadowOf(booking).getNextStartedActivity().getDataString());
        // The call is recorded on the server asynchronously; the order gains call_record once that
        // has happened.
        TestServer.await(() -> order.has("call_record"));

        click(((ViewGroup) booking.findViewById(R.id.timeOkLayout1)).getChildAt(1));
        click(booking.findViewById(R.id.submit));
        // Submitting with the time-agreed option chosen but no time picked is refused with a
        // toast, and nothing is sent.
        assertEquals("请选择预约时间", ShadowToast.getTextOfLatestToast());
        click(booking.findViewById(R.id.selectTimeLayout));
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(texts(picker.findViewById(R.id.hour)).trim().startsWith("8-10点")); // the first slot, the one chosen
        click(picker.findViewById(R.id.okTime));
        String time = text(booking.getWindow().getDecorView(), R.id.selectTimeValue).trim();
        // The picked first slot shows as the chosen date followed by " 08:00".
        assertTrue(time.endsWith(" 08:00"));
        click(booking.findViewById(R.id.submit));
        TestServer.await(booking::isFinishing);
        assertEquals("500", AntServer.str(order, "order_status"));
        // The server keeps seconds: a shown value ending in " 08:00" is stored ending in "
        // 08:00:00".
        assertEquals(time + ":00", AntServer.str(order, "booking_at"));

        backTo(detail, booking);
        // Once reloaded after the result, the detail shows the texts of a 500 order: the
        // waiting-for-visit status and the sign-in button.
        TestServer.await(() -> text(detail.getWindow().getDecorView(), R.id.operationAlter).equals("待上门  "));
        assertEquals("上门签到", text(detail.getWindow().getDecorView(), R.id.button));
    }

    @Test
    public void recordWhyTheTimeIsNotBookedAndWhenToTryAgain() {
        JsonObject order = order("400");
        OrderDetailActivity detail = open(order);
        BookingTimeOperationActivity booking = booking(detail);
        // The left button of the confirm box closes it without calling the customer.
        click(box(booking).findViewById(R.id.leftButton));
        click(booking.findViewById(R.id.timeNo));
        click(booking.findViewById(R.id.submit));
        // The submit checks run in order: the reason first, then the next booking time, each
        // refused with its own toast.
        assertEquals("请选择再次预约原因", ShadowToast.getTextOfLatestToast());

        ListView reasons = booking.findViewById(R.id.questionGridView);
        assertEquals("业主电话无人接听", new JSON(reasons.getItemAtPosition(0).toString()).getString("name"));
        reasons.performItemClick(reasons.getChildAt(0), 0, 0);
        ((EditText) booking.findViewById(R.id.remarkInput)).setText("下午再打");
        click(booking.findViewById(R.id.submit));
        assertEquals("请选择下次预约的时间", ShadowToast.getTextOfLatestToast());
        click(booking.findViewById(R.id.selectNextTimeLayout));
        // Picks the second entry of the next-time menu; the server then stores a reminder time
        // that the detail shows below.
        click(((ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.listMenuLayout)).getChildAt(1));
        click(booking.findViewById(R.id.submit));
        TestServer.await(booking::isFinishing);
        assertEquals("业主电话无人接听", AntServer.str(order, "question_sname"));
        assertEquals("下午再打", AntServer.str(order, "book_fail_remark"));

        backTo(detail, booking);
        TestServer.await(() -> text(detail.getWindow().getDecorView(), R.id.button).equals("重新预约"));
        assertEquals("预约失败(业主电话无人接听)", text(detail.getWindow().getDecorView(), R.id.errorMsg));
        // The delay line appears only after the reload has brought the server's
        // booking_remind_time, so the test waits for both its visibility and its text.
        TestServer.await(() -> detail.findViewById(R.id.yanLayout).getVisibility() == View.VISIBLE
                && text(detail.getWindow().getDecorView(), R.id.yanValue).equals("订单延期至" + AntServer.str(order, "booking_remind_time") + "再次预约"));
    }

    /** The device's position as the Tencent location service reports it (null: no fix yet), GPS on and allowed. */
    private static void position(TencentLocation location) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager gps = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(gps).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The Tencent location manager reports this location to listeners; null leaves them
        // without a fix.
        TencentLocationManager.setLocation(location);
    }

    @Test
    public void signInAtTheDoorWithThePosition() {
        position(new TencentLocation(31.1190, 121.3880, 15, 0, "七宝镇"));
        JsonObject order = order("500");
        OrderDetailActivity detail = open(order);
        // The fix reaches UserInfo asynchronously, and the sign-in is tapped only after it has
        // arrived.
        TestServer.await(() -> UserInfo.getLocations() != null);
        assertEquals("上门签到", text(detail.getWindow().getDecorView(), R.id.button));
        click(detail.findViewById(R.id.button));
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定现在上门签到？", text(confirm.getWindow().getDecorView(), R.id.topTitle));
        click(confirm.findViewById(R.id.rightButton));
        TestServer.await(() -> "600".equals(AntServer.str(order, "order_status")));
        // The server records the latitude 31.1190 as "31.119", the double's shortest string form.
        assertEquals("31.119", AntServer.str(order.getAsJsonArray("sign_in_record").get(0).getAsJsonObject(), "lat"));
        TestServer.await(() -> text(detail.getWindow().getDecorView(), R.id.button).equals("确定上传服务前照片"));
        assertEquals("服务中  ", text(detail.getWindow().getDecorView(), R.id.operationAlter));
    }

    @Test
    public void withoutAPositionYetTheSignInWaits() {
        position(null);
        JsonObject order = order("500");
        OrderDetailActivity detail = open(order);
        click(detail.findViewById(R.id.button));
        assertEquals("还未获取经纬度，请稍后在试", ShadowToast.getTextOfLatestToast());
        // The order stays at 500, because the toast comes before any sign-in request.
        assertEquals("500", AntServer.str(order, "order_status"));
    }

    /** The button with this text among the visible ones of the order's status rows (OrderManagerLayout). */
    private static View button(OrderDetailActivity detail, String text) {
        // Both rows are searched in order. A hidden row or button is skipped, so the first visible
        // button whose whole text equals the label is returned, and no match fails the test.
        for (int id : new int[]{R.id.buttons1, R.id.buttons2}) {
            ViewGroup row = detail.findViewById(id);
            for (int i = 0; i < row.getChildCount(); i++) {
                if (row.getVisibility() == View.VISIBLE && row.getChildAt(i).getVisibility() == View.VISIBLE && text.equals(((TextView) row.getChildAt(i)).getText().toString())) {
                    return row.getChildAt(i);
                }
            }
        }
        throw new AssertionError("no button " + text);
    }

    @Test
    public void seeTheRouteNavigateAndCallTheCustomer() {
        position(new TencentLocation(31.1190, 121.3880, 15, 0, "七宝镇"));
        JsonObject order = order("500"), dividend = new JsonObject();
        // The order is marked as hung and given one increase entry before opening; this is the
        // state in which the test finds the contact button.
        order.addProperty("is_hang_up", "1");
        dividend.addProperty("dividend_status", "1");
        dividend.addProperty("user_type", "2");
        order.add("increase_arr", dividend);
        // The controller is kept so that the page can be paused, stopped and destroyed at the end.
        ActivityController<OrderDetailActivity> page = Robolectric.buildActivity(OrderDetailActivity.class, detailIntent(Robolectric.buildActivity(MainActivity.class).setup().get(), order)).setup();
        OrderDetailActivity detail = page.get();
        TencentMap map = ((MapView) detail.findViewById(R.id.map)).getMap();
        // The route is drawn once the answers arrive: one polyline from the worker's position, as
        // the first point, to the destination, as the second.
        TestServer.await(() -> map.mPolylines.size() == 1);
        assertEquals(31.1190, map.mPolylines.get(0).mPoints.get(0).getLatitude(), 1e-4);
        assertEquals(121.39, map.mPolylines.get(0).mPoints.get(1).getLongitude(), 1e-4);
        for (double lat : new double[]{31.1192, 31.1194}) { // the worker walks on: his one marker and circle follow him
            TencentLocationManager.setLocation(new TencentLocation(lat, 121.3880, 15, 0, "七宝镇"));
            shadowOf(Looper.getMainLooper()).idle();
        }
        // After two position updates there are three markers and a single circle, now centred on
        // the last latitude, 31.1194.
        assertEquals(3, map.mMarkers.size());
        assertEquals(1, map.mCircles.size());
        assertEquals(31.1194, map.mCircles.get(0).mOptions.mCenter.getLatitude(), 1e-6);

        Intent geo = new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=" + Uri.encode("上海市闵行区七宝镇3号")));
        ResolveInfo maps = new ResolveInfo();
        maps.activityInfo = new ActivityInfo();
        maps.activityInfo.packageName = "com.tencent.map";
        maps.activityInfo.name = "MapActivity";
        // Registers an activity that answers this geo intent, so the package manager can resolve
        // it when the address is tapped.
        shadowOf(detail.getPackageManager()).addResolveInfoForIntent(geo, maps);
        click(detail.findViewById(R.id.address));
        // Only the data URI is compared; it carries the encoded address as the query.
        assertEquals(geo.getData(), shadowOf(detail).getNextStartedActivity().getData());

        click(button(detail, "联系业主"));
        assertEquals("tel:13900139000", shadowOf(detail).getNextStartedActivity().getDataString());
        page.pause().stop().destroy(); // closed, the page no longer follows the position
        TencentLocationManager.setLocation(new TencentLocation(31.1196, 121.3880, 15, 0, "七宝镇"));
        shadowOf(Looper.getMainLooper()).idle();
        // After destruction the circle stays at 31.1194, although the position moved on to
        // 31.1196.
        assertEquals(31.1194, map.mCircles.get(0).mOptions.mCenter.getLatitude(), 1e-6);
    }

    @Test
    public void callTheMerchantOfAHungOrderOrHearThatThereIsNoNumber() {
        JsonObject order = order("500"), business = new JsonObject();
        order.addProperty("is_hang_up", "1");
        OrderDetailActivity detail = open(order);
        click(button(detail, "联系商家"));
        assertEquals("tel:02164001234", shadowOf(detail).getNextStartedActivity().getDataString());

        JsonObject other = order("500");
        other.addProperty("is_hang_up", "1");
        // An empty business cellphone on the second order leads to the no-number toast instead of
        // a call.
        business.addProperty("cellphone", "");
        other.add("business", business);
        detail = open(other);
        // Empties the queue of intents started while the main screen and the detail opened, so the
        // null check below sees only what the button did.
        while (shadowOf(detail).getNextStartedActivity() != null) {
            // what the pages started before
        }
        click(button(detail, "联系商家"));
        assertEquals("没有商家电话，请联系客户", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).getNextStartedActivity());
    }

    @Test
    public void chatWithCustomerServiceOrReadTheHelpCentreFromTheTopBar() {
        OrderDetailActivity detail = open(order("500"));
        click(detail.findViewById(R.id.rightImageViewButton1));
        assertEquals(com.m7.imkfsdk.MainActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
        // The customer-service chat receives the worker's name and number through static fields of
        // its activity, read here after the start.
        assertEquals("张建国", com.m7.imkfsdk.MainActivity.NAME);
        assertEquals("AM1001", com.m7.imkfsdk.MainActivity.WORKER_NO);

        click(detail.findViewById(R.id.rightImageViewButton2));
        Intent help = shadowOf(detail).getNextStartedActivity();
        ServiceAndQuestionWebActivity web = Robolectric.buildActivity(ServiceAndQuestionWebActivity.class, help).setup().get();
        // The help page loads host 4 of BuildConfig followed by the help-centre path.
        assertEquals(BuildConfig.getHost(4) + "worker/help_center.html", shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    @Test
    public void askTheMerchantForRealTimeAssistanceAndChatUntilTheMerchantStops() throws InterruptedException {
        JsonObject order = order("500");
        OrderDetailActivity detail = open(order);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.xieLayout).getVisibility());
        View xie = detail.findViewById(R.id.xieButton);
        click(xie);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.rightButton));
        TestServer.await(() -> order.has("assistance")
                && "等待商家接通中....".equals(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.msg)));
        Dialog waiting = ShadowDialog.getLatestDialog();
        click(waiting.findViewById(R.id.leftButton));
        // The left button of the waiting box cancels the request, and the server then sets the
        // assistance status to "0".
        TestServer.await(() -> "0".equals(AntServer.str(order.getAsJsonObject("assistance"), "status")));
        Thread.sleep(300); // answers come back in any order: the cancel's answer (it stops the polling) lands before assistance is asked again
        shadowOf(Looper.getMainLooper()).idle();

        Context im = RongIM.CONTEXT;
        RongIM.CONTEXT = null; // the chat service fails once; asked again, the chat connects anew
        click(xie);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.rightButton));
        TestServer.await(() -> "1".equals(AntServer.str(order.getAsJsonObject("assistance"), "status")));
        // The server sets status "1" when assistance is asked for; switching it to "2" here is the
        // merchant's answer, which fails while the chat context is null.
        order.getAsJsonObject("assistance").addProperty("status", 2);
        poll(() -> "加载远程协助异常，请重试".equals(ShadowToast.getTextOfLatestToast()));
        RongIM.CONTEXT = im;
        // The token is cleared so that the next connection sets it anew, which the check after the
        // chat starts relies on.
        RongIM.TOKEN = null;

        click(xie);
        click(ShadowDialog.getLatestDialog().findViewById(R.id.rightButton));
        TestServer.await(() -> "1".equals(AntServer.str(order.getAsJsonObject("assistance"), "status")));
        order.getAsJsonObject("assistance").addProperty("status", 2); // the merchant answers
        Intent[] chat = new Intent[1];
        poll(() -> (chat[0] = shadowOf(detail).getNextStartedActivity()) != null && new ComponentName(detail, OrderChatActivity.class).equals(chat[0].getComponent()));
        // The chat token is "rong-1001-" followed by the order id.
        assertEquals("rong-1001-" + AntServer.str(order, "id"), RongIM.TOKEN);

        ActivityController<OrderChatActivity> controller = Robolectric.buildActivity(OrderChatActivity.class, chat[0]).setup();
        // The chat targets the order id, and the user provider names both the worker's token and
        // "merchant".
        assertEquals(AntServer.str(order, "id"), RongIM.TARGET_ID);
        assertEquals("张建国", RongIM.PROVIDER.getUserInfo(RongIM.TOKEN).mName);
        assertEquals("商家", RongIM.PROVIDER.getUserInfo("merchant").mName);
        order.getAsJsonObject("assistance").addProperty("status", 0); // the merchant stops
        // With the status set back to 0, the chat's polling shows the stopped-assistance box;
        // closing it finishes the chat with result code 17.
        poll(() -> "商家已停止实时协助".equals(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.msg)));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.leftButton));
        assertTrue(controller.get().isFinishing());
        assertEquals(17, shadowOf(controller.get()).getResultCode());
        Thread.sleep(300); // a polling answer still on its way lands in this test, not in the next one's setup
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets the 3-second polling of the assistance run until the condition holds. */
    private static void poll(BooleanSupplier condition) {
        TestServer.await(() -> {
            // Each check first moves the main looper on by one second, so one 3-second polling
            // round takes about three checks.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            return condition.getAsBoolean();
        });
    }
}
