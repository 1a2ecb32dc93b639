/*
 * Checks the QR dialog that 扫码确认 opens on an order's detail page. scan sets finish_time a day
 * back, opens the page, taps the visible 扫码确认 text and checks the countdown. read waits for the
 * image to load, opens the loader's cached file named by the MD5 of its URL, and decodes it with
 * ZXing. find and read are also used by ChoosePayTypeFloatWindowTest.
 */
package com.app.antmechanic.floatwindow.order;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.TestServer;
import com.app.antmechanic.activity.order.OrderDetailActivity;
import com.app.antmechanic.activity.order.OrderDetailActivityTest;
import com.app.antmechanic.activity.order.ServicePhotosTest;
import com.google.gson.JsonObject;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.yn.framework.file.MD5Util;
import com.yn.framework.imageLoader.NetworkPhotoTask;
import com.yn.framework.review.YNImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;

import javax.imageio.ImageIO;

import antserver.AntServer;

/** The code the customer scans to confirm a finished order (扫码确认 on its detail), and the 7 days left before it confirms itself. */
@RunWith(RobolectricTestRunner.class)
public class ScanCodeFloatWindowTest {

    @Before
    public void login() {
        TestServer.login();
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
    }

    /**
     * Searches depth-first and returns the first TextView whose text matches exactly and which
     * isShown, meaning it and all its ancestors are visible; otherwise it returns null.
     */
    static View find(View view, String text) {
        if (view instanceof TextView && view.isShown() && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        // The instanceof test in the loop condition makes leaf views skip the loop.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The window of an order finished a day ago, its code shown. */
    private static Dialog scan(JsonObject order) {
        // One day back from now, the seven-day window leaves just under six days, which shows as
        // 剩5天23时 once the seconds elapsed are truncated.
        order.addProperty("finish_time", LocalDateTime.now().minusDays(1).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss")));
        OrderDetailActivity page = OrderDetailActivityTest.open(order);
        find(page.findViewById(R.id.orderManagerLayout), "扫码确认").performClick();
        Dialog window = ShadowDialog.getLatestDialog();
        assertEquals("剩5天23时自动确认", ((TextView) window.findViewById(R.id.lastTime)).getText().toString());
        return window;
    }

    /** The text of a code shown, as a customer's phone reads it. */
    public static String read(YNImageView code) throws Exception {
        TestServer.await(() -> code.getDrawable() != null);
        String url = code.getTask().url;
        // The file path is the image loader's root plus the MD5 of the URL, the name under which
        // NetworkPhotoTask caches the download.
        BufferedImage image = ImageIO.read(new File(NetworkPhotoTask.getFileRoot() + MD5Util.md5(url)));
        int w = image.getWidth(), h = image.getHeight();
        // getRGB with a scan size of w returns the pixels row by row, the layout
        // RGBLuminanceSource reads.
        RGBLuminanceSource pixels = new RGBLuminanceSource(w, h, image.getRGB(0, 0, w, h, null, 0, w));
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(pixels))).getText();
    }

    @Test
    public void theCustomerScansTheCodeOfTheOrder() throws Exception {
        JsonObject order = ServicePhotosTest.order("800");
        // Without is_bus_qr, the code carries the confirm URL with only the order id.
        assertEquals("http://h5.service.example/customer/confirm?order_id=" + AntServer.str(order, "id"), read(scan(order).findViewById(R.id.code)));
    }

    @Test
    public void aMerchantWithItsOwnAccountShowsItsCode() throws Exception {
        JsonObject order = ServicePhotosTest.order("800");
        // With is_bus_qr set to 1, the dialog names bus_wx_name, and the code becomes the follow
        // URL carrying business_id and the order id.
        order.addProperty("is_bus_qr", 1);
        order.addProperty("bus_wx_name", "宜家家居服务");
        order.addProperty("business_id", "801");
        Dialog window = scan(order);
        assertEquals("业主也可关注“宜家家居服务”直接完成确认！", ((TextView) window.findViewById(R.id.companyName)).getText().toString());
        assertEquals("http://h5.service.example/customer/follow?business_id=801&order_id=" + AntServer.str(order, "id"), read(window.findViewById(R.id.code)));
    }
}
