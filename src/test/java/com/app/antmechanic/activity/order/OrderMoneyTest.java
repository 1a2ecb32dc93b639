/*
 * Tests the money and exception flows that start from an order's detail page, each against the
 * local test server: extra fees, problems that hang the order, empty-run claims, arbitration,
 * transfer, return, refunds, shipment, after-sales and repair. A main screen built before each
 * test opens details through OrderDetailActivityTest.detailIntent. Each later page is built from
 * the intent the page before it started, and results are handed back by hand, innermost page
 * first, each with the intent that opened it. Helpers find visible texts by exact match, click and
 * then idle the main looper for 600 ms, wait for toasts and list rows, and pick and upload photos.
 * The server's order JsonObject is read back to check what each page sent.
 */
package com.app.antmechanic.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.TestPhoto;
import com.app.antmechanic.TestServer;
import com.app.antmechanic.activity.home.MainActivity;
import com.app.antmechanic.activity.order.repair.BackInfoActivity;
import com.app.antmechanic.activity.order.repair.ServiceMaintenanceListActivity;
import com.app.antmechanic.view.UploadImageView;
import com.google.gson.JsonObject;
import com.tencent.map.geolocation.TencentLocation;
import com.tencent.map.geolocation.TencentLocationManager;
import com.tencent.mapsdk.raster.model.LatLng;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.tencent.tencentmap.mapsdk.map.TencentMap;
import com.yn.framework.review.YNListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

import antserver.AntServer;

/** Money and exceptions on an order: extra fees, problems and hang, empty run, transfer, return, refund, logistics, after-sales. */
@RunWith(RobolectricTestRunner.class)
public class OrderMoneyTest {
    private AntServer mServer;
    /**
     * Built anew before each test and used by detail() as the screen whose order list is tapped.
     */
    private MainActivity mMain;

    @Before
    public void login() {
        mServer = TestServer.login();
        // A set ANDROID_ID lets the detail load instead of asking for the phone permission.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        mMain = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** Answers still on their way reach this test's pages, not the next test's. */
    @After
    public void settle() throws InterruptedException {
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static JsonObject order(String status) {
        JsonObject order = TestServer.order(status);
        order.addProperty("is_work_receipt", "1");
        return order;
    }

    private static String id(JsonObject o) {
        return AntServer.str(o, "id");
    }

    private static void idle() {
        // 600 ms of main-looper time lets posted and short-delayed work run; this is done after
        // each open, click and handed-back result.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
    }

    private static <T extends Activity> T open(Class<T> page, Intent intent) {
        T activity = Robolectric.buildActivity(page, intent).setup().get();
        idle();
        return activity;
    }

    /** The page the last one opened, after it was built from its intent. */
    private static <T extends Activity> T next(Activity from, Class<T> page) {
        // Fails unless the last page started exactly this page, then builds and idles it from that
        // intent.
        return open(page, started(from, page));
    }

    private static Intent started(Activity from, Class<?> page) {
        // Waits until the head of the started queue is an intent with a component, since only such
        // an intent names the page to build.
        TestServer.await(() -> shadowOf(from).peekNextStartedActivity() != null && shadowOf(from).peekNextStartedActivity().getComponent() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The started page must be the one asked for, or the test fails here with both class
        // names.
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The page's result handed to the one that opened it with intent. */
    private static void result(Activity page, Activity opener, Intent intent) {
        TestServer.await(page::isFinishing);
        // The opener receives the page's result code and data as the answer to the given intent,
        // and then the main looper is idled so it can react.
        shadowOf(opener).receiveResult(intent, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        idle();
    }

    /** The order's detail, opened by a tap on its row in the main screen's 订单 tab. */
    private OrderDetailActivity detail(JsonObject order) {
        OrderDetailActivity detail = open(OrderDetailActivity.class, OrderDetailActivityTest.detailIntent(mMain, order));
        // getJSON is null until the order's answer has arrived, so the detail is returned only
        // after that.
        TestServer.await(() -> detail.getJSON() != null);
        idle();
        return detail;
    }

    /** The visible text view with this text below root, else null. */
    private static TextView find(View root, String text) {
        // A hidden root ends the search with null, which prunes its whole subtree; a visible text
        // view whose whole text equals the label is returned.
        if (root.getVisibility() != View.VISIBLE || root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root.getVisibility() == View.VISIBLE ? (TextView) root : null;
        }
        // Otherwise children are searched in order, depth first, and the first match wins:
        // find(page, "撤销") returns the first visible view reading exactly "撤销", not one that
        // merely contains it.
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            TextView found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static void click(View root, String text) {
        TextView view = find(root, text);
        // A missing label fails with the label itself as the message.
        assertNotNull(text, view);
        view.performClick();
        idle();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static View page(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    private static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    private static View row(YNListView list, int position) {
        // Rows come from the server, so the test waits until the list holds the position before
        // asking the adapter for its view, shifted past the headers.
        TestServer.await(() -> list.getSize() > position);
        return list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
    }

    /** The page went back to the order's detail below it. */
    private static void back(Activity page, OrderDetailActivity detail) {
        TestServer.await(page::isFinishing);
        // The detail below must still be open, so the page went back to it rather than closing
        // both.
        assertFalse(detail.isFinishing());
    }

    private static void toast(String text) {
        // The toast can follow an asynchronous answer, so the test waits for its exact text
        // instead of reading it at once.
        TestServer.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** 相册 in the photo menu that shows, then the picked photo uploaded. */
    private static void photo(Activity page, View images) throws Exception {
        click(dialog(), "相册");
        TestPhoto.pick(page);
        // The first image slot appears once the photo is picked, and status 1 on it is taken as
        // the upload having finished.
        TestServer.await(() -> images.findViewById(R.id.img0) != null && ((UploadImageView) images.findViewById(R.id.img0)).getStatus() == 1);
    }

    /** The order's extra-fee page: an item added, asked for without a photo (refused), then with its photo and description. */
    private static AddMoneyNewActivity apply(JsonObject order, int item, String remark) throws Exception {
        // The page is opened directly, with the order id under KEY_ID.
        AddMoneyNewActivity apply = open(AddMoneyNewActivity.class, new Intent().putExtra("KEY_ID", id(order)));
        YNListView items = apply.findViewById(R.id.addMoneyDetailItemList);
        row(items, item).findViewById(R.id.add).performClick();
        // The first submit, without a proof photo, goes through the confirm box and is refused
        // with a toast; the photo and remark then go into the list's footer.
        apply.findViewById(R.id.button).performClick();
        click(dialog(), "确定");
        assertEquals("请添加凭证照片", ShadowToast.getTextOfLatestToast());
        photo(apply, items.getFootView());
        ((EditText) items.getFootView().findViewById(R.id.editRemark)).setText(remark);
        // The second submit leaves its confirm box open, and the caller answers it.
        apply.findViewById(R.id.button).performClick();
        return apply;
    }

    @Test
    public void anExtraFeeAskedOfTheMerchantIsListedShownAndCancelled() throws Exception {
        JsonObject order = order("600");
        OrderDetailActivity detail = detail(order);
        AddMoneyNewActivity apply = apply(order, 0, "业主家在七楼无电梯"); // 二次上门, borne by the merchant
        assertNotNull(find(row(apply.findViewById(R.id.addMoneyDetailItemList), 0), "二次上门-书桌"));
        // The button text and the total are read together: "向商家加价" and "￥50.00".
        assertEquals("向商家加价 ￥50.00", text(apply, R.id.button) + " " + text(apply, R.id.money));
        click(dialog(), "确定");
        toast("成功向商家\n申请额外费用");
        back(apply, detail);
        // The server adds the fee to the order's dividends array; this order has no earlier fee,
        // so the first entry is this one.
        JsonObject fee = order.getAsJsonArray("dividends").get(0).getAsJsonObject();
        assertEquals("50.00", AntServer.str(fee, "dividend_total"));
        assertEquals("业主家在七楼无电梯", AntServer.str(fee, "cost_description"));
        // The fee's first image name must be a file the server received, which links the upload to
        // this fee.
        assertTrue(mServer.mFiles.containsKey(fee.getAsJsonArray("img").get(0).getAsString()));

        // Reopened so that the detail shows the fee now waiting for the merchant.
        detail = detail(order); // the merchant reviews it: no 收款 from the owner
        assertNull(find(detail.findViewById(R.id.orderManagerLayout), "收款"));
        assertNotNull(find(detail.findViewById(R.id.orderManagerLayout), "在线沟通"));
        detail.findViewById(R.id.addMoneyLayout).performClick();
        AddMoneyListActivity list = next(detail, AddMoneyListActivity.class);
        View record = row(list.findViewById(R.id.addMoneyDetailItemList), 0);
        assertNotNull(find(record, "商家付款-待审核"));
        record.performClick();
        AddMoneyDetailNewActivity shown = next(list, AddMoneyDetailNewActivity.class);
        TestServer.await(() -> find(page(shown), "￥50.00") != null);
        assertNotNull(find(page(shown), "商家承担费用"));
        assertNotNull(find(page(shown), "书桌 二次上门"));
        assertNotNull(find(page(shown), "￥50"));
        assertNull(find(page(shown), "收款"));
        click(page(shown), "撤销");
        back(shown, detail);
        // After cancelling, the server marks the fee with status "3", and the order is no longer
        // hung.
        assertEquals("3", AntServer.str(fee, "dividend_status"));
        assertEquals("0", AntServer.str(order, "is_hang_up"));
    }

    @Test
    public void anExtraFeeChargedToTheOwnerGoesToThePayTypeBox() throws Exception {
        JsonObject order = order("700");
        OrderDetailActivity detail = detail(order);
        AddMoneyNewActivity apply = apply(order, 2, "需要加长配件"); // 加长配件, paid by the owner
        assertEquals("向业主收款", text(apply, R.id.button));
        View box = dialog();
        assertNotNull(find(box, "二维码收款"));
        click(box, "确定");
        back(apply, detail);
        // The payment-type page is started by the apply page itself, not by the detail.
        started(apply, CodePayTypeActivity.class);
        JsonObject fee = order.getAsJsonArray("dividends").get(0).getAsJsonObject();
        // Total 35.00, user_type 2 and pay_type 1, checked as one joined string.
        assertEquals("35.00 2 1", AntServer.str(fee, "dividend_total") + " " + AntServer.str(fee, "user_type") + " " + AntServer.str(fee, "pay_type"));
    }

    /** The owner's charge: an extra installation of 25.50 opened, added and folded away again, then its price raised by fifty cents. */
    @Test
    public void anOwnersChargeKeepsItsCentsWhenInstallationsFoldAndItsPriceIsEdited() throws Exception {
        JsonObject order = order("700");
        detail(order);
        AddMoneyNewActivity apply = apply(order, 2, "需要加长配件");
        YNListView items = apply.findViewById(R.id.addMoneyDetailItemList);
        // Row 3 is the folded section's first row; selecting it unfolds the section, so row 4
        // becomes the item to add.
        assertNotNull(find(row(items, 3), "额外安装-书桌")); // the folded section shows its first row
        row(items, 3).findViewById(R.id.select).performClick();
        row(items, 4).findViewById(R.id.add).performClick(); // 拆旧
        // 35.00 for the earlier item plus 25.50 for the added installation gives 60.50, cents
        // kept.
        assertEquals("￥60.50", text(apply, R.id.money));
        row(items, 3).findViewById(R.id.select).performClick();
        // Folding the section again drops its 25.50, and the total returns to 35.00.
        assertEquals("￥35.00", text(apply, R.id.money));
        apply.findViewById(R.id.changePrice).performClick();
        ((EditText) dialog().findViewById(R.id.edit)).setText("35.50");
        dialog().findViewById(R.id.button).performClick();
        // The edited price sets the total to 35.50, which must reach the server unchanged.
        assertEquals("￥35.50", text(apply, R.id.money));
        apply.findViewById(R.id.button).performClick();
        click(dialog(), "确定");
        TestServer.await(() -> order.has("dividends"));
        assertEquals("35.50", AntServer.str(order.getAsJsonArray("dividends").get(0).getAsJsonObject(), "dividend_total"));
    }

    @Test
    public void aRefusedOlderAddMoneyRequestGoesToArbitrationAndBack() {
        JsonObject order = order("500"), increase = new JsonObject();
        // The id is the order id with "7" in front, so it cannot equal the order's own id.
        increase.addProperty("order_increase_id", "7" + id(order));
        increase.addProperty("increase_status", "2"); // the merchant refused it
        increase.addProperty("increase_status_name", "已拒绝");
        increase.addProperty("reject_reason", "业主不同意加价");
        increase.add("detail", new com.google.gson.JsonArray());
        order.add("order_increase", increase);
        OrderDetailActivity detail = detail(order);
        assertEquals("申请未通过", text(detail, R.id.operationStatus));
        detail.findViewById(R.id.operationResult).performClick();
        AddMoneyDetailActivity refused = next(detail, AddMoneyDetailActivity.class);
        TestServer.await(() -> find(page(refused), "业主不同意加价") != null);
        assertNotNull(find(page(refused), "您的加价申请被拒绝，您可以联系商家或申请客服介入"));
        click(page(refused), "申请客服介入");
        click(dialog(), "确定");
        TestServer.await(refused::isFinishing);
        // The refused page finishes with result code 1014, checked as it stands.
        assertEquals(1014, shadowOf(refused).getResultCode());
        // The server marks the increase as under arbitration ("1") and hangs the order ("1").
        assertEquals("1 1", AntServer.str(increase, "arbitrate_status") + " " + AntServer.str(order, "is_hang_up"));

        cancelArbitration(order, AddMoneyDetailActivity.class, "order_increase");
    }

    /** 仲裁中 on the detail: the request's page, opened with its type under extra "1", shows the arbitration, which is cancelled. */
    private void cancelArbitration(JsonObject order, Class<? extends Activity> page, String request) {
        OrderDetailActivity detail = detail(order);
        assertEquals("仲裁中", text(detail, R.id.operationStatus));
        detail.findViewById(R.id.operationResult).performClick();
        Activity shown = next(detail, page);
        TestServer.await(() -> find(page(shown), "客服正在介入处理，将会在三个工作日内给出答复，请耐心等待") != null);
        click(page(shown), "撤销仲裁");
        click(dialog(), "确定");
        TestServer.await(shown::isFinishing);
        // The arbitration page finishes with result code 1015, checked as it stands.
        assertEquals(1015, shadowOf(shown).getResultCode());
        // Cancelling removes the request from the order and lifts the hang.
        assertTrue(!order.has(request) && AntServer.str(order, "is_hang_up").equals("0"));
    }

    /** 遇到问题 of the detail: the question tree; a question that hangs the order, with its checks; 恢复服务. */
    @Test
    public void aProblemHangsTheOrderUntilTheWorkerResumesIt() throws Exception {
        JsonObject order = order("600");
        OrderDetailActivity detail = detail(order);
        click(detail.findViewById(R.id.orderManagerLayout), "遇到问题");
        Intent asked = started(detail, SeeQuestionActivity.class);
        SeeQuestionActivity questions = open(SeeQuestionActivity.class, asked);
        ListView list = questions.findViewById(R.id.listView);
        // Row 7 of the question tree is the extra-fee question; tapping it starts the extra-fee
        // page, which is checked but not opened.
        assertNotNull(find(row((YNListView) list, 7), "需要额外费用"));
        list.performItemClick(row((YNListView) list, 7), 7, 7);
        started(questions, AddMoneyNewActivity.class);
        list.performItemClick(row((YNListView) list, 4), 4, 4); // 商品问题 / 商品破损
        Intent hanging = started(questions, HangGuaOrderActivity.class);
        HangGuaOrderActivity hang = open(HangGuaOrderActivity.class, hanging);
        assertNotNull(find(page(hang), "将在7天后恢复正常服务状态"));
        click(page(hang), "提交");
        // The checks on submitting run in order: the description first, then the proof photo, each
        // refused with its own toast.
        assertEquals("请描述您的问题", ShadowToast.getTextOfLatestToast());
        ((EditText) hang.findViewById(R.id.backEditText)).setText("柜门破损无法安装");
        click(page(hang), "提交");
        assertEquals("请上传凭证照片", ShadowToast.getTextOfLatestToast());
        hang.findViewById(R.id.add).performClick();
        photo(hang, hang.findViewById(R.id.images));
        click(page(hang), "提交");
        // Results go back innermost first: the hang page to the questions, then the questions to
        // the detail.
        result(hang, questions, hanging);
        result(questions, detail, asked);
        // Hang flag, question name and remark are checked as one joined string.
        assertEquals("1 商品破损 柜门破损无法安装", AntServer.str(order, "is_hang_up") + " " + AntServer.str(order, "question_sname") + " "
                + AntServer.str(order, "hang_remark"));

        detail = detail(order);
        assertEquals("商品破损", text(detail, R.id.errorMsg));
        // Reopened, the detail shows the problem and the line with the automatic resumption.
        assertTrue(text(detail, R.id.yanValue).endsWith("自动恢复正常服务"));
        click(detail.findViewById(R.id.orderManagerLayout), "恢复服务");
        click(dialog(), "确定");
        TestServer.await(() -> AntServer.str(order, "is_hang_up").equals("0"));
    }

    /** 上门空跑 / 业主不在家 of the order's questions: the claim page (its photo and description checks), its result on the detail. */
    private static EmptyRunApplyMoneyActivity claim(OrderDetailActivity detail) throws Exception {
        click(detail.findViewById(R.id.orderManagerLayout), "遇到问题");
        Intent asked = started(detail, SeeQuestionActivity.class);
        SeeQuestionActivity questions = open(SeeQuestionActivity.class, asked);
        ListView list = questions.findViewById(R.id.listView);
        // Row 9 of the question tree starts the empty-run claim.
        list.performItemClick(row((YNListView) list, 9), 9, 9);
        Intent claiming = started(questions, EmptyRunApplyMoneyActivity.class);
        EmptyRunApplyMoneyActivity claim = open(EmptyRunApplyMoneyActivity.class, claiming);
        TestServer.await(() -> find(page(claim), "空跑费：￥30.00") != null);
        click(page(claim), "提交");
        // The claim checks the photo before the description, each refused with its own toast.
        assertEquals("请添加照片", ShadowToast.getTextOfLatestToast());
        claim.findViewById(R.id.add).performClick();
        photo(claim, claim.findViewById(R.id.images));
        click(page(claim), "提交");
        assertEquals("请详细描述您的问题，限50字", ShadowToast.getTextOfLatestToast());
        ((EditText) claim.findViewById(R.id.content)).setText("按约上门业主不在家");
        click(page(claim), "提交");
        result(claim, questions, claiming);
        result(questions, detail, asked);
        return claim;
    }

    @Test
    public void anEmptyRunClaimWaitsForTheMerchantAndIsCancelled() throws Exception {
        JsonObject order = order("500");
        claim(detail(order));
        JsonObject futile = order.getAsJsonObject("shipping_futile");
        // A claim before the door sign-in waits with status "0", and the order is hung meanwhile.
        assertEquals("0 1 按约上门业主不在家", AntServer.str(futile, "status") + " " + AntServer.str(order, "is_hang_up") + " " + AntServer.str(futile, "reason"));
        OrderDetailActivity detail = detail(order);
        assertEquals("待审核", text(detail, R.id.operationStatus));
        detail.findViewById(R.id.operationResult).performClick();
        EmptyRunDetailActivity shown = next(detail, EmptyRunDetailActivity.class);
        click(page(shown), "撤销申请");
        click(dialog(), "取消"); // 空跑费 / 是否取消空跑费 [不取消|取消]
        TestServer.await(shown::isFinishing);
        // The claim's page finishes with result code 1020, checked as it stands.
        assertEquals(1020, shadowOf(shown).getResultCode());
        // The withdrawn claim gets status "3", and the hang is lifted.
        assertEquals("3 0", AntServer.str(futile, "status") + " " + AntServer.str(order, "is_hang_up"));
    }

    @Test
    public void anEmptyRunClaimAfterTheDoorSignInIsAgreedAtOnce() throws Exception {
        JsonObject order = order("600");
        claim(detail(order));
        // At status 600, after the door sign-in, the merchant's agreement comes at once, and the
        // fee is set on the order.
        assertEquals("商家自动同意空跑费申请", ShadowToast.getTextOfLatestToast());
        assertEquals("30.00", AntServer.str(order, "futile_amount"));
    }

    /** A claim under arbitration. */
    @Test
    public void anEmptyRunArbitrationIsCancelledFromItsDetail() {
        JsonObject order = order("500"), futile = new JsonObject();
        // The claim's id is the order id with "2" in front, so it differs from the order's own id.
        futile.addProperty("id", "2" + id(order));
        futile.addProperty("status", "2"); // refused by the merchant, then taken to arbitration
        futile.addProperty("arbitrate_status", "1");
        order.add("shipping_futile", futile);
        order.addProperty("futile_status", "2");
        order.addProperty("is_hang_up", "1");
        cancelArbitration(order, EmptyRunDetailActivity.class, "shipping_futile");
    }

    /** 申请转单 of the more menu: the colleague looked up by phone, the confirm box, the order his. */
    @Test
    public void anOrderIsTransferredToAColleagueFoundByPhone() {
        // The colleague is added only if no worker has this mobile, so the server's worker list
        // holds him once.
        if (mServer.mWorkers.stream().noneMatch(w -> AntServer.str(w, "mobile").equals("13900001111"))) {
            JsonObject colleague = new JsonObject(); // a colleague who registered
            colleague.addProperty("id", "2001");
            colleague.addProperty("mobile", "13900001111");
            colleague.addProperty("uname", "王建军");
            colleague.add("work_info", new JsonObject()); // as every worker of the stand-in (its ID card check reads them all)
            mServer.mWorkers.add(colleague);
        }
        JsonObject order = order("400");
        OrderDetailActivity detail = detail(order);
        detail.findViewById(R.id.moreButton).performClick();
        click(dialog(), "申请转单");
        TurnSingleActivity turn = next(detail, TurnSingleActivity.class);
        EditText phone = turn.findViewById(R.id.input);
        phone.setText("13900002222");
        click(page(turn), "查询");
        // An unknown number is refused with a toast, and the name stays empty.
        toast("未找到该手机号的师傅");
        phone.setText("13900001111");
        click(page(turn), "查询");
        // The name field fills from the lookup's answer.
        TestServer.await(() -> ((EditText) turn.findViewById(R.id.name)).getText().toString().equals("王建军"));
        click(page(turn), "确定转单");
        assertNotNull(find(dialog(), "确定将本订单转给\n王建军/13900001111\n转单之后本订单收入将全额转给对方"));
        click(dialog(), "确定");
        toast("转单成功");
        // The order now belongs to the colleague's id, and the transfer page goes back to the main
        // screen.
        assertEquals("2001", AntServer.str(order, "worker_id"));
        started(turn, MainActivity.class);
    }

    /** 申请退单 of the more menu: a reason is required, then the order goes back to the pool. */
    @Test
    public void anOrderIsReturnedWithItsReason() {
        JsonObject order = order("500");
        OrderDetailActivity detail = detail(order);
        detail.findViewById(R.id.moreButton).performClick();
        click(dialog(), "申请退单");
        SingleBackActivity back = next(detail, SingleBackActivity.class);
        back.findViewById(R.id.okSingleBack).performClick();
        assertEquals("请选择退单原因", ShadowToast.getTextOfLatestToast());
        click(page(back), "无法联系客户");
        back.findViewById(R.id.okSingleBack).performClick();
        click(dialog(), "确定"); // 是否确定退单
        TestServer.await(() -> AntServer.str(order, "order_status").equals("300"));
        // The server clears worker_id, so the joined string starts with a space before the reason.
        assertEquals(" 无法联系客户", AntServer.str(order, "worker_id") + " " + AntServer.str(order, "back_reason"));
        started(back, MainActivity.class);
    }

    /** The customer's refund request on the order, reviewed from 退单审核 of its detail. */
    private ApplyRefundActivity refund(JsonObject order) {
        return review(refunding(order));
    }

    /** The order's detail, its customer asking for a refund. */
    private OrderDetailActivity refunding(JsonObject order) {
        JsonObject refund = new JsonObject();
        refund.addProperty("id", "3" + id(order));
        refund.addProperty("status", "0");
        refund.addProperty("amount", "80.00");
        refund.addProperty("reason", "业主不装了");
        // The request was made an hour ago, in seconds since the epoch.
        refund.addProperty("created_at", System.currentTimeMillis() / 1000 - 3600);
        order.add("refund_info", refund);
        order.addProperty("is_refund", "1");
        order.addProperty("is_hang_up", "1");
        return detail(order);
    }

    private ApplyRefundActivity review(OrderDetailActivity detail) {
        click(detail.findViewById(R.id.orderManagerLayout), "退单审核");
        ApplyRefundActivity review = next(detail, ApplyRefundActivity.class);
        TestServer.await(() -> find(page(review), "退款金额：￥80.00") != null);
        return review;
    }

    @Test
    public void aRefundRefusedWithoutAReasonAsksForIt() {
        JsonObject order = order("600");
        ApplyRefundActivity review = refund(order);
        click(page(review), "拒绝");
        Intent asking = started(review, ApplyRefundReplyEditActivity.class);
        ApplyRefundReplyEditActivity reason = open(ApplyRefundReplyEditActivity.class, asking);
        ((EditText) reason.findViewById(R.id.edit)).setText("已在安装中");
        click(page(reason), "确定");
        result(reason, review, asking);
        TestServer.await(review::isFinishing);
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        assertEquals("2 已在安装中 0", AntServer.str(order.getAsJsonObject("refund_info"), "status") + " "
                + AntServer.str(order.getAsJsonObject("refund_info"), "reply") + " " + AntServer.str(order, "is_hang_up"));
    }

    @Test
    public void aRefundOfTheWholeOrderAgreedClosesIt() {
        JsonObject order = order("600");
        OrderDetailActivity detail = refunding(order);
        ApplyRefundActivity review = review(detail);
        // peek leaves the entry queued, so the detail can still be handed its result later.
        assertEquals(1010, shadowOf(detail).peekNextStartedActivityForResult().requestCode); // opened for the result that the detail handles
        click(page(review), "同意");
        click(dialog(), "确定"); // 是否同意退单
        TestServer.await(review::isFinishing);
        // The result handed back carries status "1" for the agreed refund.
        assertEquals("1", shadowOf(review).getResultIntent().getStringExtra("status"));
        // Order status 1000 and a shipping amount of 0.00, checked as one joined string.
        assertEquals("1000 0.00", AntServer.str(order, "order_status") + " " + AntServer.str(order, "shipping_amount"));
        result(review, detail, review.getIntent()); // the detail, which opened it for its result, shows the closed order
        // Once the closed order has reloaded, the refund button is gone from the detail.
        TestServer.await(() -> find(detail.findViewById(R.id.orderManagerLayout), "退单审核") == null);
    }

    /** 物流 of the detail's order information: the shipment's state, its traces, the walk from the merchant to the customer. */
    @Test
    public void theShipmentShowsItsTracesAndTheRouteFromTheMerchant() {
        // The shipment map ends its route at this position.
        TencentLocationManager.setLocation(new TencentLocation(31.12, 121.39, 10, 0, "七宝"));
        JsonObject order = order("400");
        order.addProperty("shipping_no", "SF1234567890");
        OrderDetailActivity detail = detail(order);
        View shipping = detail.findViewById(R.id.shippingLayout);
        // The order information is expanded first, because find skips hidden views.
        detail.findViewById(R.id.orderInfoDownUp).performClick();
        assertNotNull(find(shipping, "派件"));
        shipping.performClick();
        ShippingActivity page = next(detail, ShippingActivity.class);
        YNListView traces = page.findViewById(R.id.listView);
        assertNotNull(find(row(traces, 0), "快递员正在派件"));
        // Three traces and the carrier's name are checked as one joined string.
        assertEquals("3 顺丰速运", traces.getSize() + " " + text(page, R.id.name));
        TencentMap map = ((MapView) page.findViewById(R.id.map)).getMap();
        TestServer.await(() -> map.mPolylines.size() == 1);
        LatLng from = map.mPolylines.get(0).mPoints.get(0), to = map.mPolylines.get(0).mPoints.get(1);
        // Both points are formatted to four decimals; the second equals the position set at the
        // start of the test.
        assertEquals("31.1127,121.3817 31.1200,121.3900", String.format("%.4f,%.4f %.4f,%.4f", from.getLatitude(), from.getLongitude(), to.getLatitude(), to.getLongitude()));
    }

    /** An after-sale order: its after-sales request, its subsidies, its rewards and its log, each from its line on the detail. */
    @Test
    public void anAfterSaleOrderShowsItsRequestSubsidiesAndRewards() {
        JsonObject order = order("600"), reward = new JsonObject();
        order.addProperty("order_type", "3");
        order.addProperty("fix_remark", "柜门脱落");
        order.addProperty("urgent_amount", "20");
        // The reward's id is the order id with "8" in front, and the reward is tied to the order
        // through order_id.
        reward.addProperty("assess_score_id", "8" + id(order));
        reward.addProperty("order_id", id(order));
        reward.addProperty("assess_type", "1");
        reward.addProperty("assess_rule_name", "按时上门");
        reward.addProperty("amount", "10.00");
        mServer.mAssess.add(reward);
        OrderDetailActivity detail = detail(order);
        detail.findViewById(R.id.afterClick).performClick();
        AfterSalesRepairActivity request = next(detail, AfterSalesRepairActivity.class);
        assertNotNull(find(row(request.findViewById(R.id.afterListView), 0), "柜门脱落"));
        detail.findViewById(R.id.btMoneyLayout).performClick();
        SubsidyListActivity subsidies = next(detail, SubsidyListActivity.class);
        YNListView list = subsidies.findViewById(R.id.listView);
        assertNotNull(find(row(list, 0), "加急补贴"));
        assertNotNull(find(list.getHeadView(), "补贴合计：￥20.00"));
        detail.findViewById(R.id.myJC).performClick();
        MyRewardsActivity rewards = next(detail, MyRewardsActivity.class);
        assertNotNull(find(row(rewards.findViewById(R.id.myRewardsListView), 0), "按时上门"));
        // The log entry sits next to the after-sales line under the same parent, so the search
        // starts from that parent.
        click((View) detail.findViewById(R.id.afterClick).getParent(), "订单日志");
        OrderLogActivity log = next(detail, OrderLogActivity.class);
        assertNotNull(find(row(log.findViewById(R.id.listView), 0), "已接单"));
    }

    /** A repair order: the courier's return information and the faults of its product. */
    @Test
    public void aRepairOrderShowsItsReturnInformationAndTheProductsFaults() {
        JsonObject order = order("600"), courier = new JsonObject();
        order.addProperty("order_type", "6");
        order.getAsJsonArray("products").get(0).getAsJsonObject().addProperty("product_id", "61");
        courier.addProperty("take_courier", "顺丰 SF998877");
        courier.addProperty("back_name", "上海市闵行区沪闵路7000号");
        order.add("courier", courier);
        OrderDetailActivity detail = detail(order);
        detail.findViewById(R.id.backInfo).performClick();
        BackInfoActivity back = next(detail, BackInfoActivity.class);
        assertNotNull(find(page(back), "取件快递：顺丰 SF998877"));
        ListView products = detail.findViewById(R.id.listView);
        // The click position counts the list's headers, so row 0 is passed as the header count,
        // with item id 0.
        products.performItemClick(row((YNListView) products, 0), products.getHeaderViewsCount(), 0);
        ServiceMaintenanceListActivity faults = next(detail, ServiceMaintenanceListActivity.class);
        YNListView list = faults.findViewById(R.id.listView);
        assertNotNull(find(row(list, 0), "柜门无法闭合"));
        assertNotNull(find(row(list, 0), "查看培训视频"));
        // The product's fault list holds two entries; the first names its fault and offers the
        // training video.
        assertEquals(2, list.getSize());
    }
}
