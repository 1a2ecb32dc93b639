/*
 * Shows a shipment's waybill number, the carrier's name and phone, and a map, reading everything
 * from intent extras. The static open() pulls these from an order JSON: shipping_no, shipping_info
 * and the business address. setViewData reads the extras back, greys each label prefix and starts
 * AntMapView from the business address to the "location" value. The map view is created in
 * initView with the Bundle saved in onCreate and is stopped in onDestroy. Tapping the phone line
 * asks before dialing, while "call" opens the imkfsdk MainActivity with the current user's uname
 * and no. main is a separate console helper that prints typed model declarations from a JSON
 * fragment.
 */
package com.app.antmechanic.activity.order;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.util.data.UserInfo;
import com.app.antmechanic.view.order.AntMapView;
import com.m7.imkfsdk.MainActivity;
import com.tencent.tencentmap.mapsdk.map.MapView;
import com.yn.framework.activity.YNAutomaticActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.review.YNLinearLayout;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;

public class ShippingActivity extends YNAutomaticActivity {

    private AntMapView mAntMapView;
    /**
     * Kept because AntMapView is built in initView rather than in onCreate and needs the saved
     * state.
     */
    private Bundle  mSavedInstanceState;
    private TextView mNameTextView;
    private TextView mNoTextView;

    private TextView mMobileTextView;
    private YNLinearLayout mHeadLayout;
    private String mShippingTel;

    @Override
    protected int[] getHttpId() {
        return new int[]{R.id.listView};
    }

    @Override
    protected String[][] getHttpValue() {
        // The request bound to listView takes the waybill id as its single parameter.
        return new String[][]{{getIntentString("id")}};
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Assigned before super.onCreate so it is already set for any hook that call runs.
        mSavedInstanceState = savedInstanceState;
        super.onCreate(savedInstanceState,R.layout.activity_shipping_detail,R.string.ant_shipping_move);
    }

    @Override
    protected void initView() {
        super.initView();
        mHeadLayout = (YNLinearLayout) findViewById(R.id.headLayout);
        mNameTextView = (TextView) findViewById(R.id.name);
        mNoTextView = (TextView) findViewById(R.id.no);
        mMobileTextView = (TextView) findViewById(R.id.mobile);
        mAntMapView = new AntMapView(this, (MapView) findViewById(R.id.map), mSavedInstanceState);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        setClickListeners(R.id.call);
        setClickListeners(mMobileTextView);
        JSON json = new JSON(getIntentString("info"));
        String no = "运单号：" + getIntentString("id");
        SpannableStringBuilder shipping = new SpannableStringBuilder(no);
        // Only the label prefix is grey: the span runs from 0 to the length of "运单号：", which is 4
        // characters.
        shipping.setSpan(new ForegroundColorSpan(0xFF999999),0,"运单号：".length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mNoTextView.setText(shipping);

        mShippingTel = StringUtil.getString(json.getString("phone"));
        // A phone that comes back as the text "null" is shown, and dialed, as empty.
        mShippingTel = mShippingTel.equals("null") ?"" :mShippingTel;
        String mobile = "官方电话：" + mShippingTel + ">";
        SpannableStringBuilder mobileBuilder = new SpannableStringBuilder(mobile);
        mobileBuilder.setSpan(new ForegroundColorSpan(0xFF999999),0,"官方电话：".length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mMobileTextView.setText(mobileBuilder);

        // Same "null" handling for the carrier name.
        mNameTextView.setText("null".equals(json.getString("name")) ?"":json.getString("name"));
        mAntMapView.startLocationMap(getFromAddress(),getLocation());
    }

    @Override
    public void showLoadDataNullView() {
        super.showLoadDataNullView();
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) mLoadDataNullView.getLayoutParams();
        // Moves the empty-data view 250dp down from the top.
        params.topMargin = SystemUtil.dipTOpx(250);
        mLoadDataNullView.setLayoutParams(params);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.call) {
            MainActivity.open(this, UserInfo.getUserMode().getUname(),UserInfo.getUserMode().getNo());
        }else if(v.getId() == R.id.mobile){
            showRemindBox(new String[]{"取消","确定"},"是否拨打" + mShippingTel,"", 2);
        }
    }

    /**
     * Dials mShippingTel for any id, since the phone prompt is the only remind box this class
     * opens.
     */
    @Override
    protected void onRemindBoxRightButtonClick(int id) {
        super.onRemindBoxRightButtonClick(id);
        SystemUtil.callPhone(this,mShippingTel);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mAntMapView.stopLocation();
    }

    private String getLocation() {
        return getIntentString("toLocation");
    }

    private String getFromAddress() {
        return getIntentString("fromAddress");
    }

    public static void open(Context activity, String info) {
        JSON json = new JSON(info);
        String id = json.getString("shipping_no" );
        String phone = json.getStrings("shipping_info.cellphone");
        String name = json.getStrings("shipping_info.name");
        // The four address parts are joined with no separator, e.g. province + city + area +
        // street as one string.
        String fromAddress = json.getStrings("business.province") + json.getStrings("business.city") + json.getStrings("business.area") + json.getStrings("business.address");
        String toLocation = json.getStrings("location");
        Intent intent = new Intent(activity,ShippingActivity.class);
        intent.putExtra("id",id);
        intent.putExtra("fromAddress",fromAddress);
        intent.putExtra("toLocation",toLocation);
        // Name and phone are re-wrapped into a small JSON that setViewData parses back.
        intent.putExtra("info",new JSON(new String[]{"name","phone"},new String[]{name,phone}).toString());
        activity.startActivity(intent);
    }

    /**
     * Turns each "key":value line into a typed optional declaration, then prints an init stub and
     * a mapping function with one "key <- map["key"]" line per key.
     */
    public static void main(String[] args) {
        String string = "\"order_increase_id\":58,\n" +
                "            \"order_id\":\"18092669246394\",\n" +
                "            \"business_id\":0,\n" +
                "            \"worker_id\":1935,\n" +
                "            \"increase_total\":\"0.00\",\n" +
                "            \"reject_reason\":\"\",\n" +
                "            \"create_time\":\"2018-10-12 15:27:12\",\n" +
                "            \"update_time\":\"2018-10-12 15:27:12\",\n" +
                "            \"increase_status\":0";
        String[] strings = string.split("\n");
        String[] keys = new String[strings.length];
        String[] vales = new String[strings.length];
        int x = 0;
        for (String js : strings) {
            // Each line is split at its colons and the text between the first and second colon is
            // kept. For example, "\"worker_id\":1935," gives the key "\"worker_id\"" and the value
            // "1935,".
            keys[x] = js.split(":")[0].trim();
            vales[x] = js.split(":")[1].trim();
            x++;
        }
        x = 0;
        for (String ks : keys) {
            String valueType = "String";
            // With the comma stripped, "1935" contains no quote and so becomes Int, printing "var
            // worker_id: Int?". Quoted values and the text "null" stay String.
            String value = vales[x].replace(",","");
            if (value.equals("null")) {

            }else{
                if (value.contains("\"")) {

                }else{
                    valueType = "Int";
                }
            }
            x++;
            System.out.println(String.format("var %s: %s?", ks.replace("\"",""),valueType));
        }
        System.out.println("required init?(map: Map) {\n" +
                "        \n" +
                "}");
        System.out.print("func mapping(map: Map) {\n");
        for (String ks : keys) {
            System.out.println(String.format("%s <- map[\"%s\"]",ks.replaceAll("\"",""),ks.replaceAll("\"","")));
        }
        System.out.println("}");
    }
}
