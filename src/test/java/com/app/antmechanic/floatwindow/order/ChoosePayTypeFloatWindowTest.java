/*
 * Exercises collecting money on an order through two UI routes over the shared AntServer. The code
 * route goes from OrderDetailActivity through DaiGetMoneyActivity and the pay-type dialog to
 * CodePayTypeActivity. The cash route goes through MoneyPayTypeActivity, with a drawn signature,
 * to OwnMoneyDetailActivity. Each test opens its order with OrderDetailActivityTest.open, then
 * follows started intents with next, which asserts the target class before building the page.
 * Results are checked both on screen and in the order JSON the server changes. Before each test a
 * fixed ANDROID_ID is written into secure settings.
 */
package com.app.antmechanic.floatwindow.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.TestServer;
import com.app.antmechanic.activity.order.CodePayTypeActivity;
import com.app.antmechanic.activity.order.DaiGetMoneyActivity;
import com.app.antmechanic.activity.order.MoneyPayTypeActivity;
import com.app.antmechanic.activity.order.OrderDetailActivity;
import com.app.antmechanic.activity.order.ServiceOkOrderActivityTest;
import com.app.antmechanic.activity.order.OrderDetailActivityTest;
import com.app.antmechanic.activity.order.ServicePhotosTest;
import com.app.antmechanic.activity.order.repair.OwnMoneyDetailActivity;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import antserver.AntServer;

/** Money the worker collects from the customer, by the customer's QR code or in cash against the customer's signature. */
@RunWith(RobolectricTestRunner.class)
public class ChoosePayTypeFloatWindowTest {
    private AntServer mServer;

    @Before
    public void login() {
        mServer = TestServer.login();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
    }

    /** The page that the last one started. */
    private static <T extends Activity> T next(Activity from, Class<T> page) {
        // This consumes the next started intent; if nothing was started, intent is null and the
        // test fails here.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(page.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(page, intent).setup().get();
    }

    private static String text(Activity page, int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void theCustomerPaysTheCollectionForTheMerchantByItsCode() throws Exception {
        JsonObject order = ServicePhotosTest.order("600");
        order.addProperty("order_type", "4"); // the merchant's 代收款 goes with the order
        order.addProperty("receipt_amount", "150");
        OrderDetailActivity detail = OrderDetailActivityTest.open(order);
        detail.findViewById(R.id.button).performClick();
        DaiGetMoneyActivity dai = next(detail, DaiGetMoneyActivity.class);
        // This page formats the amount with two decimals behind ¥, while the code page further on
        // uses the full-width ￥.
        assertEquals("¥150.00", text(dai, R.id.money));
        dai.findViewById(R.id.button).performClick();
        Dialog payType = ShadowDialog.getLatestDialog();
        // Code payment is preselected, so pressing the button without changing the selection
        // chooses it.
        assertTrue(payType.findViewById(R.id.codePaySelect).isSelected());
        payType.findViewById(R.id.button).performClick();
        TestServer.await(dai::isFinishing);
        assertFalse(detail.isFinishing()); // back to the order
        // The server keeps the collection under increase_arr, with total "150.00" and status "1"
        // after the choice.
        JsonObject collect = order.getAsJsonObject("increase_arr");
        assertEquals("150.00", AntServer.str(collect, "dividend_total"));
        assertEquals("1", AntServer.str(collect, "dividend_status"));

        // The code page is started from the collection page, not from the order page.
        CodePayTypeActivity code = next(dai, CodePayTypeActivity.class);
        // Every remaining started intent is drained, so any reopened MainActivity would fail the
        // assert.
        for (Intent other; (other = shadowOf(dai).getNextStartedActivity()) != null; ) { // the code shows over the order, no page reopens
            assertFalse(String.valueOf(other.getComponent()).contains("MainActivity"));
        }
        assertEquals("￥150.00", text(code, R.id.money));
        // The QR image is decoded and must point at the pay URL carrying the collection's
        // order_dividend_id.
        assertEquals("http://h5.service.example/customer/pay?order_dividend_id=" + AntServer.str(collect, "order_dividend_id"),
                ScanCodeFloatWindowTest.read(code.findViewById(R.id.codeImage)));
        collect.addProperty("dividend_status", "2"); // the customer pays by the code
        // Reopening reads the order after the status change.
        detail = OrderDetailActivityTest.open(order);
        detail.findViewById(R.id.button).performClick(); // nothing left to collect: the parts check asks for its photos
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.listMenuLayout));
    }

    @Test
    public void theCustomerSignsForTheOwnCollectionInCash() {
        JsonObject order = ServicePhotosTest.order("600");
        order.addProperty("is_owned", 1); // an order of the worker's own merchant, who asked the worker to collect
        order.addProperty("is_apply_receipt", 1);
        order.addProperty("receipt_amount", "50");
        OrderDetailActivity detail = OrderDetailActivityTest.open(order);
        detail.findViewById(R.id.needGoDaiMoney).performClick();
        MoneyPayTypeActivity pay = next(detail, MoneyPayTypeActivity.class);
        TextView confirm = pay.findViewById(R.id.button);
        confirm.performClick();
        // Confirming before anything is drawn only raises the 请先签名 toast.
        assertEquals("请先签名", ShadowToast.getTextOfLatestToast());
        ServiceOkOrderActivityTest.draw(pay.findViewById(R.id.linePath));
        confirm.performClick();
        View box = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        // The confirmation message repeats the amount with two decimals, 50 becoming 50.00.
        assertEquals("确认已代收款50.00元？", ((TextView) box.findViewById(R.id.msg)).getText().toString());
        box.findViewById(R.id.rightButton).performClick();
        TestServer.await(pay::isFinishing);
        // A positive receipt_time and a file stored under receipt_sign_img show that the signature
        // reached the server.
        assertTrue(Long.parseLong(AntServer.str(order, "receipt_time")) > 0);
        assertTrue(mServer.mFiles.containsKey(AntServer.str(order, "receipt_sign_img")));

        OwnMoneyDetailActivity receipt = next(pay, OwnMoneyDetailActivity.class);
        // The receipt page loads its amount asynchronously, so the test waits for the visible
        // text.
        TestServer.await(() -> ScanCodeFloatWindowTest.find(receipt.getWindow().getDecorView(), "代收金额：￥50.00") != null);
    }

    /** The cash collection's page of a new order of the worker's own merchant, signed. */
    private static MoneyPayTypeActivity signed() {
        // Each call opens its own order page and draws a signature, leaving the page one confirm
        // away from submitting.
        JsonObject order = ServicePhotosTest.order("600");
        order.addProperty("is_owned", 1);
        order.addProperty("is_apply_receipt", 1);
        order.addProperty("receipt_amount", "50");
        OrderDetailActivity detail = OrderDetailActivityTest.open(order);
        detail.findViewById(R.id.needGoDaiMoney).performClick();
        MoneyPayTypeActivity pay = next(detail, MoneyPayTypeActivity.class);
        ServiceOkOrderActivityTest.draw(pay.findViewById(R.id.linePath));
        return pay;
    }

    /** 确定, then 确定 in the box that asks. */
    private static void confirm(MoneyPayTypeActivity pay) {
        // The first click opens the confirmation box, and rightButton in that box submits.
        pay.findViewById(R.id.button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rightButton).performClick();
    }

    @Test
    public void aRefusedSignatureUploadClosesItsProgressAndIsSentAgain() {
        // Both pages are signed before anything is confirmed, so the second one exists before the
        // tokens are cleared.
        MoneyPayTypeActivity first = signed(), pay = signed();
        confirm(first);
        TestServer.await(first::isFinishing); // the app holds an upload token now
        mServer.mUploadTokens.clear(); // the stand-in forgets the tokens it issued, as when it restarts
        confirm(pay);
        // The refused upload must end with the retry toast and with the progress box closed.
        TestServer.await(() -> "签名上传失败，请重试".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the progress box
        // A second confirm on the same page must then go through and finish it.
        confirm(pay);
        TestServer.await(pay::isFinishing);
    }
}
