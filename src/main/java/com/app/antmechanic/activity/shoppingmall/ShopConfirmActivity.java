/*
 * Confirms a shopping-mall order and submits it. If an "order_id" extra is present, the layout
 * loads that order over HTTP once. Its contact and address fields are copied into mJson, and
 * remark and booking time are cleared. mJson is the state shared by the whole screen. The contact
 * editor (request 17), the remark editor (request 18) and the time picker each write into it. The
 * submit button reads the KEYS fields from mJson and adds a product array built from the "info"
 * extra. Submitting is blocked until a customer name and a booking time are set. On success it
 * opens the order detail and goes back to MainActivity.
 */
package com.app.antmechanic.activity.shoppingmall;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.home.MainActivity;
import com.app.antmechanic.activity.order.OrderDetailActivity;
import com.app.antmechanic.controller.OrderMainController;
import com.app.antmechanic.floatwindow.order.ChooseTimeFloatWindow;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.activity.YNAutomaticActivity;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.data.DataUtil;
import com.yn.framework.data.JSON;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.review.YNListView;
import com.yn.framework.review.YNTextView;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.TimeUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Layout(layoutId = R.layout.activity_shop_confirm)
@TopBar(titleString = "提交订单")
public class ShopConfirmActivity extends YNAutomaticActivity {

    private YNTextView mButton;
    private YNListView mListView;
    private TextView mInfoTextView, mAddressTextView, mBookTimeTextView, mRemarkTextView;
    private ChooseTimeFloatWindow mChooseTimeFloatWindow;
    private JSON mJson;

    /**
     * The order of KEYS is the order of the request parameters in the button's getHttpValue. The
     * product array always comes after them as the last parameter.
     */
    private String[] KEYS = {"customer_mobile", "customer_name", "province_name", "city_name", "area_name", "address", "remark", "booking_time", "pay_amount"};
    private String mAmount;

    private TextView mMoneyTextView;

    @Override
    protected int[] getHttpId() {
        String order_id = getIntentString("order_id");
        // The order is loaded only when an order id was passed in. Otherwise the parent's request
        // ids are used.
        if (!StringUtil.isEmpty(order_id)) {
            return new int[]{R.id.httpLayout};
        }
        return super.getHttpId();
    }


    @Override
    protected String[][] getHttpValue() {
        return new String[][]{{getIntentString("order_id")}};
    }

    /**
     * Guards onHttpSuccess so the loaded order fills mJson only once. Later calls would otherwise
     * overwrite the user's edits.
     */
    boolean loaded = false;

    @Override
    public void onHttpSuccess(Object object, View view) {
        super.onHttpSuccess(object, view);
        if (loaded) {
            return;
        }
        loaded = true;
        mJson = new JSON(object.toString());
        // Clearing these fields makes checkParams require the user to pick a new booking time and
        // lets the remark start empty.
        mJson.put("remark", "");
        mJson.put("booking_time", "");
        setContactJson(mJson);
        mBookTimeTextView.setText(mJson.getString("booking_time"));
        // This replaces the bare address set by setContactJson with the full province, city, area
        // and address text.
        mAddressTextView.setText(mJson.getString("province_name") + mJson.getString("city_name") + mJson.getString("area_name") + mJson.getString("address"));
        // mJson was just replaced by the loaded order, so initData runs again to put pay_amount
        // into the new object.
        initData();
    }

    private void setContactJson(JSON json) {
        String customer_name = json.getString("customer_name");
        String customer_mobile = json.getString("customer_mobile");
        String address = json.getString("address");
        // Only the "address" field is shown here. onHttpSuccess then replaces it with the full
        // address.
        mAddressTextView.setText(address);
        mInfoTextView.setText(customer_name + "  " + customer_mobile);
    }

    @Override
    protected void initData() {
        super.initData();
        if (mJson == null) {
            mJson = new JSON();
        }
        mAmount = getIntentString("amount");
        // amount is sent in cents
        String pay_amount = "" + Math.round(StringUtil.parseDouble(mAmount) * 100);
        // Math.round is used instead of truncating. For example, 0.29 * 100 is 28.999999999999996
        // as a double, which rounds to 29, and "12.5" becomes "1250".
        mJson.put("pay_amount", pay_amount);
    }

    @Override
    protected void initView() {
        super.initView();
        mButton = (YNTextView) findView(R.id.button);
        mListView = (YNListView) findView(R.id.productListView);
        View headView = mListView.getHeadView();
        View footView = mListView.getFootView();

        mAddressTextView = headView.findViewById(R.id.address);
        mInfoTextView = headView.findViewById(R.id.contactInfo);
        mBookTimeTextView = headView.findViewById(R.id.bookTime);
        mRemarkTextView = footView.findViewById(R.id.remark);
        // A tap on the contact block reaches onClick below. The remark and time views get their
        // listeners in setViewData.
        headView.findViewById(R.id.contactInfoLayout).setOnClickListener(this);

        mMoneyTextView = (TextView) findView(R.id.money);

        mChooseTimeFloatWindow = new ChooseTimeFloatWindow(this);
    }


    @Override
    protected void setViewData() {
        super.setViewData();

        // Each string in "info" is one product's JSON, and its "parts_id" and "num" are read again
        // when the order is submitted.
        mListView.setAdapter(getIntent().getStringArrayListExtra("info"));
        setClickListeners(new View[]{mRemarkTextView, mBookTimeTextView});

        mMoneyTextView.setText("￥" + DataUtil.getMoneyString(getIntentString("amount")));

        mButton.setOnBackListener(new OnYNBackListener() {
            @Override
            public boolean checkParams() {
                if (StringUtil.isEmpty(mJson.getString("customer_name"))) {
                    ToastUtil.showNormalMessageHandler("请点击输入业主相关信息");
                    // Each failing check shows a message and returns the opposite of the base
                    // result. The passing path returns the base result unchanged.
                    return !super.checkParams();
                } else if (StringUtil.isEmpty(mJson.getString("booking_time"))) {
                    ToastUtil.showNormalMessageHandler("请选择服务时间");
                    return !super.checkParams();
                }
                return super.checkParams();
            }

            @Override
            public String[] getHttpValue() {
                // There is one slot per key plus one for the products. With the nine KEYS that is
                // ten values, and index 9 holds the product array.
                String[] params = new String[KEYS.length + 1];
                for (int i = 0; i < KEYS.length; i++) {
                    params[i] = mJson.getString(KEYS[i]);
                }
                ArrayList<String> info = getIntent().getStringArrayListExtra("info");

                JSONArray array = new JSONArray();
                for (String str : info) {
                    JSON json = new JSON(str);
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("product_id", json.getString("parts_id"));
                        jsonObject.put("product_num", json.getString("num"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    array.put(jsonObject);
                }
                params[KEYS.length] = array.toString();

                return params;
            }

            @Override
            public void onHttpSuccess(View view, int position, Object value) {
                super.onHttpSuccess(view, position, value);
                String order_id = new JSON(value.toString()).getString("order_id");

                // The new order id from the response opens the detail screen before this screen
                // goes back to MainActivity.
                OrderDetailActivity.open(ShopConfirmActivity.this, order_id, false, OrderMainController.A_SEAL_PAY_MONEY, 1);
                backActivity(MainActivity.class, getIntent());
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When no data comes back, as after a cancelled edit, mJson stays unchanged.
        if (data != null) {
            if (requestCode == 17) {
                String json = data.getStringExtra("json");
                JSON json2 = new JSON(json);
                // The view is filled before "address" is replaced by "inAddress", so it shows the
                // returned "address" value. Every key of json2 is then copied over mJson.
                setContactJson(json2);
                json2.put("address", json2.getString("inAddress"));
                List<String> keys = new ArrayList<>();
                List<String> values = new ArrayList<>();
                json2.toKeyAndValue(keys, values);
                for (int i = 0; i < keys.size(); i++) {
                    mJson.put(keys.get(i), values.get(i));
                }
            } else if (requestCode == 18) {
                String remark = data.getStringExtra("remark");
                mJson.put("remark", remark);
                mRemarkTextView.setText(remark);
            }
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.contactInfoLayout:
                // mJson is passed to the editor in its string form under "json". The editor's
                // reply is handled under request code 17 above.
                openNewActivityForResult(EitAddreadActivity.class, 17, "json", mJson + "");
                break;
            case R.id.remark:
                openNewActivityForResult(EditRemarkActivity.class, 18, "remark", mJson.getString("remark"));
                break;
            case R.id.bookTime:
                mChooseTimeFloatWindow.show(0, new ChooseTimeFloatWindow.OnSelectTimeListener() {
                    @Override
                    public void onSelect(long time) {
                        mBookTimeTextView.setText(TimeUtil.formatDate(time, "yyyy-MM-dd HH:mm"));
                        // The picked time is shown as a formatted date but stored in seconds. For
                        // example, 90500 ms is stored as 90.
                        mJson.put("booking_time", time / 1000);
                        mChooseTimeFloatWindow.close();
                    }

                    @Override
                    public void onSelectYYYYMM(String format) {

                    }
                });
                break;
        }
    }

    public static void open(YNCommonActivity activity, ArrayList<String> stringList, String order_id, String amount) {
        Intent intent = new Intent(activity, ShopConfirmActivity.class);
        intent.putExtra("order_id", order_id);
        intent.putStringArrayListExtra("info", stringList);
        // Commas are removed so the amount can be parsed. For example, "1,200.00" becomes
        // "1200.00", which initData turns into "120000".
        intent.putExtra("amount", amount.replaceAll(",", ""));
        activity.startActivityForResult(intent, 17);
    }
}
