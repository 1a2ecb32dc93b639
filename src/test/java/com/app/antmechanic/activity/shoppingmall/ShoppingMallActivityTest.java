/*
 * Runs the parts mall purchase flows. The first test goes from the main screen to the mall and
 * fills a cart. It then picks a customer and address through search, books a time and checks the
 * sales order the server records. After that it checks the order's detail page and its place in
 * the unpaid sales tab. The other tests open the confirm screen directly with a cart of JSON
 * lines, an order id and an amount. click drains the main looper so the next intent is ready. open
 * checks the target class before building the screen, and result hands a finished screen's result
 * back to its caller through receiveResult, in the order search, customer, confirm.
 */
package com.app.antmechanic.activity.shoppingmall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.TestServer;
import com.app.antmechanic.activity.home.MainActivity;
import com.app.antmechanic.activity.order.OrderDetailActivity;
import com.app.antmechanic.activity.order.SealOrderActivity;
import com.google.gson.JsonObject;
import com.yn.framework.data.JSON;
import com.yn.framework.review.YNListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;

import antserver.AntServer;

@RunWith(RobolectricTestRunner.class)
public class ShoppingMallActivityTest {

    /**
     * Idling after the tap runs the posted work, so started intents and toasts are in place for
     * the next line.
     */
    private static void click(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The row view the list's adapter makes for position (its listeners set as on screen). */
    private static View row(YNListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /**
     * Asserts that the intent targets cls, builds and sets up the activity, then idles, so
     * requests posted during setup have run.
     */
    private static <T extends Activity> T open(Class<T> cls, Intent intent) {
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * A screen's result is only read after it has finished, which the assertion checks.
     */
    private static Intent result(Activity activity) {
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getResultIntent();
    }

    @Before
    public void phone() { // the order detail needs the phone's id
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
    }

    @Test
    public void buyTwoPartsForACustomerAndFindTheSalesOrderToBePaid() {
        AntServer server = TestServer.login();
        MainActivity main = open(MainActivity.class, new Intent(RuntimeEnvironment.getApplication(), MainActivity.class));
        // The shopping entry becomes visible only after the own tab loads, hence the wait before
        // tapping it.
        click(main.findViewById(R.id.own));
        TestServer.await(() -> main.findViewById(R.id.shopping).getVisibility() == View.VISIBLE);
        click(main.findViewById(R.id.shopping));
        ShoppingMallActivity mall = open(ShoppingMallActivity.class, shadowOf(main).getNextStartedActivityForResult().intent);

        YNListView categories = mall.findViewById(R.id.classificationListView), parts = mall.findViewById(R.id.cassificationDetailListView);
        // The part list fills from a request, and the first category is 推荐.
        TestServer.await(() -> parts.getSize() > 0);
        assertEquals("推荐", new JSON(categories.getItem(0)).getString("title"));
        // One tap on part 0 and two on part 1 give 3 items; 15.50 is their total at the prices the
        // server returns.
        click(row(parts, 0).findViewById(R.id.jia));
        click(row(parts, 1).findViewById(R.id.jia));
        click(row(parts, 1).findViewById(R.id.jia));
        assertEquals("15.50", ((TextView) mall.findViewById(R.id.money)).getText().toString());
        assertEquals("3", ((TextView) mall.findViewById(R.id.shopNum)).getText().toString());
        click(mall.findViewById(R.id.button));

        Intent toConfirm = shadowOf(mall).getNextStartedActivityForResult().intent;
        ShopConfirmActivity confirm = open(ShopConfirmActivity.class, toConfirm);
        // The contact and booking controls sit in the product list's head view, not in the
        // activity layout.
        View head = ((YNListView) confirm.findViewById(R.id.productListView)).getHeadView();
        click(head.findViewById(R.id.contactInfoLayout));
        Intent toCustomer = shadowOf(confirm).getNextStartedActivityForResult().intent;
        EitAddreadActivity customer = open(EitAddreadActivity.class, toCustomer);
        type(customer, R.id.name, "周先生");
        type(customer, R.id.phone, "13511112222");
        click(customer.findViewById(R.id.locationSearch));
        Intent toSearch = shadowOf(customer).getNextStartedActivityForResult().intent;
        SearchAddressActivity search = open(SearchAddressActivity.class, toSearch);
        YNListView places = search.findViewById(R.id.listView);
        TestServer.await(() -> places.getSize() > 0);
        click(search.findViewById(R.id.button));
        // The address search result goes back to the customer screen before the street is typed,
        // so the stored address is the search's region followed by 沁春路88号.
        shadowOf(customer).receiveResult(toSearch, 2, result(search));
        type(customer, R.id.address, "沁春路88号");
        click(customer.findViewById(R.id.button));
        shadowOf(confirm).receiveResult(toCustomer, 17, result(customer));
        assertEquals("周先生  13511112222", ((TextView) head.findViewById(R.id.contactInfo)).getText().toString());

        click(head.findViewById(R.id.bookTime));
        // okTime accepts whatever time the chooser shows.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.okTime));
        click(confirm.findViewById(R.id.button));
        TestServer.await(() -> confirm.isFinishing());
        // The new sale is found by the customer's mobile; it must be type 5, status 100, with the
        // cart total as pay_amount.
        JsonObject order = server.mOrders.stream().filter(o -> AntServer.str(o, "customer_mobile").equals("13511112222")).findFirst().get();
        assertEquals("5", AntServer.str(order, "order_type"));
        assertEquals("100", AntServer.str(order, "order_status"));
        assertEquals("15.50", AntServer.str(order, "pay_amount"));
        assertEquals("上海市上海市闵行区沁春路88号", AntServer.str(order, "address"));
        // The confirm screen starts two activities: the main screen first, then the detail page on
        // top, read in that order.
        assertEquals(MainActivity.class.getName(), shadowOf(confirm).getNextStartedActivity().getComponent().getClassName()); // back home, the detail on top
        Intent detail = shadowOf(confirm).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(AntServer.str(order, "id"), detail.getStringExtra("orderId"));
        OrderDetailActivity page = open(OrderDetailActivity.class, detail);
        TestServer.await(() -> page.getJSON() != null);
        // A second of looper time lets the detail page fill its views from the loaded order.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("待收款  ", ((TextView) page.findViewById(R.id.operationAlter)).getText().toString());
        assertEquals("上海市上海市闵行区沁春路88号", ((TextView) page.findViewById(R.id.address)).getText().toString());

        click(main.findViewById(R.id.seal));
        SealOrderActivity seal = open(SealOrderActivity.class, shadowOf(main).getNextStartedActivity());
        TextView toPay = (TextView) ((ViewGroup) seal.findViewById(R.id.titleLayout)).getChildAt(0);
        TestServer.await(() -> toPay.getText().toString().startsWith("待付款("));
        // The tab's count must equal the worker's type 5 orders at status 100 on the server,
        // including the sale just made.
        long unpaid = server.mOrders.stream().filter(o -> AntServer.str(o, "worker_id").equals(TestServer.WORKER)
                && AntServer.str(o, "order_type").equals("5") && AntServer.str(o, "order_status").equals("100")).count();
        assertEquals("待付款(" + unpaid + ")", toPay.getText().toString());
        YNListView unpaidList = seal.findViewById(R.id.sealOrderListView);
        TestServer.await(() -> unpaidList.getList().stream().anyMatch(row -> new JSON(row).getString("order_id").equals(AntServer.str(order, "id"))));
    }

    /** Parts of 5.10 for the customer of an order, whose street the address search does not know. */
    @Test
    public void partsWithCentsForAnOrdersCustomerWhoseStreetIsNotFound() {
        AntServer server = TestServer.login();
        // The order's region and street are filled so the confirm screen prefills its customer
        // from this order.
        JsonObject order = TestServer.order("600");
        order.addProperty("province_name", "上海市");
        order.addProperty("city_name", "上海市");
        order.addProperty("area_name", "闵行区");
        order.addProperty("address", "沁春路88号");
        ArrayList<String> cart = new ArrayList<>();
        // 3.50 × 1 + 0.80 × 2 = 5.10, the amount passed in the intent.
        cart.add("{\"parts_id\":\"801\",\"title\":\"液压铰链\",\"worker_amount\":\"3.50\",\"num\":1}");
        cart.add("{\"parts_id\":\"803\",\"title\":\"三合一连接件\",\"worker_amount\":\"0.80\",\"num\":2}");
        ShopConfirmActivity confirm = open(ShopConfirmActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShopConfirmActivity.class)
                .putExtra("order_id", AntServer.str(order, "id")).putStringArrayListExtra("info", cart).putExtra("amount", "5.10"));
        View head = ((YNListView) confirm.findViewById(R.id.productListView)).getHeadView();
        TestServer.await(() -> ((TextView) head.findViewById(R.id.contactInfo)).getText().toString().equals("李女士  13900139000"));
        click(head.findViewById(R.id.contactInfoLayout));
        Intent toCustomer = shadowOf(confirm).getNextStartedActivityForResult().intent;
        EitAddreadActivity customer = open(EitAddreadActivity.class, toCustomer);
        int sent = server.mRequests.size();
        click(customer.findViewById(R.id.locationSearch));
        SearchAddressActivity search = open(SearchAddressActivity.class, shadowOf(customer).getNextStartedActivityForResult().intent);
        // The search is sent with the order's street, but the test expects no place to be returned
        // for it.
        TestServer.await(() -> server.mRequests.stream().skip(sent).anyMatch(r -> r.startsWith("/app/map/search ") && r.contains("沁春路88号")));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        click(search.findViewById(R.id.button));
        // With no place picked, the button only shows a toast; leftImageView closes the search,
        // and the customer keeps the order's address.
        assertEquals("请选择地址", ShadowToast.getTextOfLatestToast());
        click(search.findViewById(R.id.leftImageView));
        click(customer.findViewById(R.id.button));
        shadowOf(confirm).receiveResult(toCustomer, 17, result(customer));
        click(head.findViewById(R.id.bookTime));
        click(ShadowDialog.getLatestDialog().findViewById(R.id.okTime));
        click(confirm.findViewById(R.id.button));
        TestServer.await(() -> confirm.isFinishing());
        // The newest order is the sale; its type, amount and address are checked in one joined
        // string.
        JsonObject sale = server.mOrders.get(server.mOrders.size() - 1);
        assertEquals("5 5.10 上海市上海市闵行区沁春路88号", AntServer.str(sale, "order_type") + " " + AntServer.str(sale, "pay_amount") + " " + AntServer.str(sale, "address"));
    }

    @Test
    public void anOrderNeedsTheCustomerFirst() {
        AntServer server = TestServer.login();
        int orders = server.mOrders.size();
        ArrayList<String> cart = new ArrayList<>();
        cart.add("{\"parts_id\":\"804\",\"title\":\"沙发脚\",\"worker_amount\":\"12.00\",\"num\":2}");
        ShopConfirmActivity confirm = open(ShopConfirmActivity.class, new Intent(RuntimeEnvironment.getApplication(), ShopConfirmActivity.class)
                .putExtra("order_id", "").putStringArrayListExtra("info", cart).putExtra("amount", "24.00"));
        // With an empty order id and no customer entered, the button shows a toast and no order is
        // added.
        click(confirm.findViewById(R.id.button));
        assertEquals("请点击输入业主相关信息", ShadowToast.getTextOfLatestToast());
        assertEquals(orders, server.mOrders.size());
    }
}
