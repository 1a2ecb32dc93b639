/*
 * Robolectric tests that drive the service sheet for an order against a test server. The sheet is
 * confirmed, an extra fee is added through a dialog, and the sheet's button leads to a proxy page
 * and then to a signature pad. Robolectric only records started intents, so each next page is
 * built by hand from the intent its starter recorded. Results are handed back by hand with back(),
 * pad to proxy first. The second test makes the upload fail, then logs in again and resends the
 * same drawing.
 */
package com.app.antmechanic.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.TestServer;
import com.app.antmechanic.Views;
import com.google.gson.JsonObject;
import com.yn.framework.data.UserSharePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import antserver.AntServer;

/** The service sheet, confirmed item by item, with an extra fee, signed by the customer on the pad. */
@RunWith(RobolectricTestRunner.class)
public class ServiceOkOrderActivityTest {

    /** A finger stroke across the pad. */
    public static void draw(View pad) {
        // One timestamp serves as the down time of the whole gesture, and each event comes 20 ms
        // after the one before.
        long t = SystemClock.uptimeMillis();
        float[][] points = {{20, 20}, {60, 40}, {120, 30}};
        for (int i = 0; i < points.length; i++) {
            // The first point is DOWN, the last is UP and any in between are MOVE, so these three
            // points give DOWN, MOVE, UP; a single point would give only DOWN, since index 0 is
            // checked first.
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == points.length - 1 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            // Events go straight to the pad view with no meta keys, bypassing the activity window.
            pad.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, action, points[i][0], points[i][1], 0));
        }
    }

    /** The page that started for a result returns it to its starter. */
    private static void back(Activity from, Activity to, Intent started) {
        ShadowActivity shadow = shadowOf(from);
        // The result code and intent are only final once the page has finished, so the hand-off is
        // refused before then.
        assertTrue(from.isFinishing());
        // Delivers the result to the starter's onActivityResult, matched against the intent the
        // starter recorded as started.
        shadowOf(to).receiveResult(started, shadow.getResultCode(), shadow.getResultIntent());
    }

    /** The sheet to add for the order, loaded. */
    private static ServiceOkOrderActivity sheet(JsonObject order) {
        // The sheet opens in add mode for the order's id.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ServiceOkOrderActivity.class)
                .putExtra("KEY_ID", AntServer.str(order, "id")).putExtra("type", ServiceOkOrderActivity.ADD);
        ServiceOkOrderActivity sheet = Robolectric.buildActivity(ServiceOkOrderActivity.class, intent).setup().get();
        // A visible title is taken as the sign that the order has loaded.
        TestServer.await(() -> sheet.findViewById(R.id.titleTextView).getVisibility() == View.VISIBLE);
        return sheet;
    }

    @Test
    public void theCustomerSignsTheConfirmedSheetWithAnExtraFee() {
        AntServer server = TestServer.login();
        JsonObject order = TestServer.order("600");
        ServiceOkOrderActivity sheet = sheet(order);
        TextView button = sheet.findViewById(R.id.button);
        // The button stays disabled until all three items are confirmed.
        assertFalse(button.isEnabled());
        for (int id : new int[]{R.id.ok1, R.id.ok2, R.id.ok3}) {
            sheet.findViewById(id).performClick();
            assertEquals("已确认", ((TextView) sheet.findViewById(id).findViewById(R.id.text)).getText().toString());
        }
        assertTrue(button.isEnabled());

        sheet.findViewById(R.id.addExtraMoney).performClick();
        // The newest dialog is the fee dialog this click opened.
        View fee = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        fee.findViewById(R.id.rightButton).performClick();
        // Pressing OK with no item name is rejected with a toast.
        assertEquals("请输入收费项目", ShadowToast.getTextOfLatestToast());
        ((EditText) fee.findViewById(R.id.input1)).setText("上楼费");
        ((EditText) fee.findViewById(R.id.input2)).setText("30");
        fee.findViewById(R.id.rightButton).performClick();
        // The fee shows as the first child of extraValue, name and amount joined.
        assertEquals("上楼费：30元", ((TextView) ((android.view.ViewGroup) sheet.findViewById(R.id.extraValue)).getChildAt(0)).getText().toString());

        button.performClick();
        Intent toProxy = shadowOf(sheet).getNextStartedActivity();
        ProxyActivity proxy = Robolectric.buildActivity(ProxyActivity.class, toProxy).setup().get();
        Intent toPad = shadowOf(proxy).getNextStartedActivity();
        SignatureActivity pad = Robolectric.buildActivity(SignatureActivity.class, toPad).setup().get();
        pad.findViewById(R.id.ok).performClick();
        assertEquals("请业主签字确定！", ShadowToast.getTextOfLatestToast());
        draw(pad.findViewById(R.id.signView));
        pad.findViewById(R.id.ok).performClick();
        View box = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertEquals("是否确认签字", ((TextView) box.findViewById(R.id.msg)).getText().toString());
        box.findViewById(R.id.rightButton).performClick();
        TestServer.await(pad::isFinishing);

        // The test reads the same order object the server holds, so the server's write is seen
        // here.
        JsonObject signed = order.getAsJsonObject("shipping_confirm");
        // The stored sheet names its signature image, and the server must hold a file under that
        // name.
        assertTrue(server.mFiles.containsKey(AntServer.str(signed, "sign_img")));
        assertEquals("[\"上楼费：30元\"]", signed.get("pay_service").toString());
        assertEquals("1", AntServer.str(signed, "project_dkwz"));
        // Proxy can finish only after the pad's result reaches it, so the two hand-offs must come
        // in this order.
        back(pad, proxy, toPad);
        back(proxy, sheet, toProxy);
        TestServer.await(() -> sheet.findViewById(R.id.userSign).getVisibility() == View.VISIBLE);
        // The signature image is the second child of the userSign group.
        ImageView signature = (ImageView) ((ViewGroup) sheet.findViewById(R.id.userSign)).getChildAt(1);
        TestServer.await(() -> signature.getDrawable() != null); // the customer's signature from the CDN
        // No visible text may contain the raw key name.
        assertFalse(Views.texts(sheet.findViewById(R.id.layout)).contains("sign_img")); // no raw sheet
        // Once signed, the sheet hides its buttons.
        assertEquals(View.GONE, sheet.findViewById(R.id.buttonLayout).getVisibility());
        assertEquals("上楼费：30元", ((TextView) ((android.view.ViewGroup) sheet.findViewById(R.id.extraValue)).getChildAt(0)).getText().toString());
    }

    @Test
    public void aSignatureThatFailsToUploadCanBeSentAgain() {
        AntServer server = TestServer.login();
        JsonObject order = TestServer.order("600");
        ServiceOkOrderActivity sheet = sheet(order);
        for (int id : new int[]{R.id.ok1, R.id.ok2, R.id.ok3}) {
            sheet.findViewById(id).performClick();
        }
        sheet.findViewById(R.id.button).performClick();
        ProxyActivity proxy = Robolectric.buildActivity(ProxyActivity.class, shadowOf(sheet).getNextStartedActivity()).setup().get();
        SignatureActivity pad = Robolectric.buildActivity(SignatureActivity.class, shadowOf(proxy).getNextStartedActivity()).setup().get();
        draw(pad.findViewById(R.id.signView));
        server.mUploadTokens.clear(); // the upload is refused: the token the app keeps, and a new one (logged out)
        server.mTokens.remove(UserSharePreferences.getToken());
        pad.findViewById(R.id.ok).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rightButton).performClick();
        // The upload fails with the tokens gone, and a toast asks for a new signature.
        TestServer.await(() -> "签名上传失败，请重新签名".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(ShadowDialog.getLatestDialog().isShowing()); // the progress dialog
        // The pad stays open, so the drawing is still there to resend.
        assertFalse(pad.isFinishing());

        // Logging in again restores a valid token for the retry.
        TestServer.login();
        pad.findViewById(R.id.ok).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rightButton).performClick();
        TestServer.await(pad::isFinishing);
        assertTrue(server.mFiles.containsKey(AntServer.str(order.getAsJsonObject("shipping_confirm"), "sign_img")));
    }
}
