/*
 * Drives an order's detail page through its photo steps against the in-memory server that
 * TestServer sets up. In the first test, an order at status 600 gets a parts photo, and the button
 * moves it to 700. A completion photo then moves it to 800, and the last tap closes the page. The
 * static order builds the starting order with a signed sheet, and photo runs the tap, menu, pick
 * and wait sequence that every upload needs. The second test drops the sheet, so the button opens
 * the sheet page first, and then checks that an upload the server refuses keeps the button from
 * sending the photos.
 */
package com.app.antmechanic.activity.order;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.TestPhoto;
import com.app.antmechanic.TestServer;
import com.app.antmechanic.view.UploadImageView;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.stream.IntStream;

import antserver.AntServer;

/** The parts check (600) and the completion photos (700) of an order, from its detail page. */
@RunWith(RobolectricTestRunner.class)
public class ServicePhotosTest {
    /**
     * The server state from TestServer.login; the tests read its mFiles, mRequests and
     * mUploadTokens to see what the app uploaded and requested.
     */
    private AntServer mServer;

    @Before
    public void login() {
        mServer = TestServer.login();
        // A fixed device id is put before any page opens, because the order detail page reads the
        // phone's id.
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
    }

    /** An order of the worker at the door, its service sheet signed. */
    public static JsonObject order(String status) {
        // The sheet holds only the order's id; with is_work_receipt "1" and shipping_confirm
        // present, the button goes to the photo steps instead of opening the sheet, which is what
        // the second test relies on when it removes the sheet.
        JsonObject order = TestServer.order(status), sheet = new JsonObject();
        order.addProperty("is_work_receipt", "1");
        sheet.addProperty("order_id", AntServer.str(order, "id"));
        order.add("shipping_confirm", sheet);
        return order;
    }

    /** A tap on the big button (no photo yet) or on the add button of the product opens the photo menu: 相册, a new photo, its upload. */
    static UploadImageView photo(OrderDetailActivity page, View tap, int product) throws Exception {
        // Two parents up from the product's add button is the row that holds slot 0, the photos
        // and the add button, so its child count grows by one per photo.
        ViewGroup row = (ViewGroup) page.findViewById(product).findViewById(R.id.addCheckImage).getParent().getParent();
        int count = row.getChildCount(); // slot 0, the photos, the add button
        Object shown = page.getJSON(); // the picker's result reloads the order: its answer lands before the next step
        tap.performClick();
        ViewGroup menu = ShadowDialog.getLatestDialog().findViewById(R.id.listMenuLayout);
        // Entry 0 is the first item of the menu the javadoc describes; TestPhoto.pick then answers
        // the picker for the page.
        menu.getChildAt(0).performClick();
        TestPhoto.pick(page);
        // With count 2 (slot 0 and the add button), a picked photo makes 3 children, and the new
        // photo sits at index 1, where the add button was. The wait also needs a non-zero status,
        // which the failure test shows is 2 for a refused upload, and a reloaded order.
        TestServer.await(() -> row.getChildCount() > count && ((UploadImageView) row.getChildAt(count - 1)).getStatus() > 0 && page.getJSON() != shown);
        return (UploadImageView) row.getChildAt(count - 1);
    }

    @Test
    public void partsCheckThenCompletionPhotosFinishTheService() throws Exception {
        JsonObject order = order("600");
        OrderDetailActivity page = OrderDetailActivityTest.open(order);
        TextView button = page.findViewById(R.id.button);
        assertEquals("确定上传服务前照片", button.getText().toString());
        // The parts photo goes to the check row; the same button that opened the menu then sends
        // it.
        UploadImageView parts = photo(page, button, R.id.checkOperationLayout);
        button.performClick();
        TestServer.await(() -> AntServer.str(order, "order_status").equals("700"));
        // The first image of the first product is the parts photo: cate_type "1", and img_name is
        // the CDN prefix plus the key the upload stored in mFiles.
        JsonObject image = order.getAsJsonArray("products").get(0).getAsJsonObject().getAsJsonArray("images").get(0).getAsJsonObject();
        assertEquals("1", AntServer.str(image, "cate_type"));
        assertTrue(mServer.mFiles.containsKey(parts.getUrl()));
        assertEquals("http://cdn.service.example/" + parts.getUrl(), AntServer.str(image, "img_name"));
        TestServer.await(() -> button.getText().toString().equals("确定上传完工照片"));
        // A second detail page opened on the same order shows that the saved photo loads back:
        // child 1 of its check row is the first photo after slot 0.
        ViewGroup seenAgain = (ViewGroup) OrderDetailActivityTest.open(order).findViewById(R.id.checkOperationLayout).findViewById(R.id.addCheckImage).getParent().getParent();
        TestServer.await(() -> ((ImageView) seenAgain.getChildAt(1).findViewById(R.id.image)).getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) ((ImageView) seenAgain.getChildAt(1).findViewById(R.id.image)).getDrawable()).getBitmap().getWidth() == 64); // the photo from the CDN

        // The completion photo goes to the ok row, and its record is the second image, with
        // cate_type "2".
        UploadImageView done = photo(page, button, R.id.okOperationLayout);
        button.performClick();
        TestServer.await(() -> AntServer.str(order, "order_status").equals("800"));
        image = order.getAsJsonArray("products").get(0).getAsJsonObject().getAsJsonArray("images").get(1).getAsJsonObject();
        assertEquals("2", AntServer.str(image, "cate_type"));
        assertEquals("http://cdn.service.example/" + done.getUrl(), AntServer.str(image, "img_name"));
        assertTrue(mServer.mFiles.containsKey(done.getUrl()));
        TestServer.await(() -> button.getText().toString().equals("完成"));
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.isShowing() && d.findViewById(R.id.code) != null)); // the QR code that confirms the order
        // With the confirming QR code shown, the 完成 tap finishes the page.
        button.performClick();
        assertTrue(page.isFinishing());
    }

    @Test
    public void withoutASheetTheSheetOpensFirstAndAFailedPhotoIsNotSent() throws Exception {
        JsonObject order = order("600");
        // Without shipping_confirm the button starts ServiceOkOrderActivity in ADD mode instead of
        // showing the photo menu.
        order.remove("shipping_confirm");
        OrderDetailActivity page = OrderDetailActivityTest.open(order);
        TextView button = page.findViewById(R.id.button);
        button.performClick();
        Intent sheet = shadowOf(page).getNextStartedActivity();
        assertEquals(ServiceOkOrderActivity.class.getName(), sheet.getComponent().getClassName());
        assertEquals(ServiceOkOrderActivity.ADD, sheet.getIntExtra("type", -1));
        // The request count before the result, so the reload is searched for only among requests
        // sent after it.
        int loads = mServer.mRequests.size();
        // The current listener object is kept so the wait below can tell when the reloaded answer
        // has built the photo rows anew.
        Object rows = page.getProductBackListener();
        shadowOf(page).receiveResult(sheet, 0x1234, new Intent().putExtra("status", "1")); // the customer signed it: the page reloads
        TestServer.await(() -> IntStream.range(loads, mServer.mRequests.size()).anyMatch(i -> mServer.mRequests.get(i).startsWith("/app/order/detail")));
        TestServer.await(() -> page.getProductBackListener() != rows); // its photo rows set up again from the answer, before a photo is picked
        // A second of main-looper time lets posted layout work finish before the first photo is
        // picked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));

        photo(page, button, R.id.checkOperationLayout);
        mServer.mUploadTokens.clear(); // the stand-in refuses the app's upload token now
        // With a photo already in the row, the menu is opened from the row's add button rather
        // than the big button.
        UploadImageView failed = photo(page, page.findViewById(R.id.checkOperationLayout).findViewById(R.id.addCheckImage), R.id.checkOperationLayout);
        assertEquals(2, failed.getStatus());
        // A failed photo blocks the step: a toast asks for a new upload, the status stays 600, and
        // no check_images request carries this order's id.
        button.performClick();
        assertEquals("图片上传失败..请点击重新上传", ShadowToast.getTextOfLatestToast());
        assertEquals("600", AntServer.str(order, "order_status"));
        assertTrue(mServer.mRequests.stream().noneMatch(r -> r.startsWith("/app/order/check_images") && r.contains("=" + AntServer.str(order, "id"))));
    }
}
