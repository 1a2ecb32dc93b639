/*
 * Collects an owner's name, phone and service address, and returns them as JSON with result code
 * 17. The JSON starts from the "json" intent extra or empty. The region can come from
 * ChooseCityFloatWindow or from SearchAddressActivity (result code 2). Both write province_name,
 * city_name, area_name and a region-only "address", and set mCity and mArea. On submit, each field
 * is validated, the typed detail is appended to "address" and also stored as inAddress. mCity and
 * mArea are the city and keyword for the location search.
 */
package com.app.antmechanic.activity.shoppingmall;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.floatwindow.login.ChooseCityFloatWindow;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;

/**
 * 填写地址
 */
@Layout(layoutId = R.layout.activity_edit_address)
@TopBar(titleString = "填写服务信息")
public class EitAddreadActivity extends YNCommonActivity {

    private TextView mChooseAddressTextView;
    private TextView mNameTextView;
    private EditText mPhoneTextView;
    private EditText mEditText;
    /**
     * Four-slot arrays handed to the city window each time it is shown.
     */
    private String[] ids = {"", "", "", ""};
    private String[] names = {"", "", "", ""};
    private ChooseCityFloatWindow mChooseCityFloatWindow;
    /**
     * The result being built; until submit its "address" holds only the region text, with no
     * street detail.
     */
    private JSON json = new JSON();
    private String mCity = "";
    private String mArea = "";

    @Override
    protected void initData() {
        super.initData();
        mChooseCityFloatWindow = new ChooseCityFloatWindow(this);
    }

    @Override
    protected void initView() {
        super.initView();
        mChooseAddressTextView = (TextView) findView(R.id.chooseAddress);
        mPhoneTextView = (EditText) findView(R.id.phone);
        mNameTextView = (TextView) findView(R.id.name);
        mEditText = (EditText) findView(R.id.address);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        final String jsonString = getIntentString("json");
        if (!StringUtil.isEmpty(jsonString)) {
            json = new JSON(jsonString);
            mCity = json.getString("city_name");
            mArea = json.getString("address");
            mArea = StringUtil.isEmpty(mArea) ? "街道" : mArea;

            // The parts are joined with no separator, e.g. "A" + "B" + "C" gives "ABC".
            String remark = json.getString("province_name") + mCity + json.getString("area_name");
            mChooseAddressTextView.setText(remark);
            final String address = json.getString("address");
            mEditText.setText(address);
            mEditText.setSelection(address.length());
            // Reset to the region alone because submit appends the detail again; keeping the old
            // full address would repeat the detail.
            json.put("address", remark);
            final String name = json.getString("customer_name");
            final String phone = json.getString("customer_mobile");
            mNameTextView.setText(name);
            mPhoneTextView.setText(phone);
        }

        mChooseCityFloatWindow.setType(1);
        mChooseCityFloatWindow.setOnSelectCityBack(new ChooseCityFloatWindow.OnSelectCityBack() {
            @Override
            public void onSelect(String[] ids, String city) {
                // Expects at least four space-separated parts: for "A B C D", province A, city B,
                // area C, address "ABCD", and D becomes the search keyword mArea.
                String[] splitCity = city.split(" ");
                String citys = city.replaceAll(" ", "");
                json.put("province_name", splitCity[0]);
                json.put("city_name", splitCity[1]);
                json.put("area_name", splitCity[2]);
                json.put("address", citys);

                mCity = splitCity[1];
                mArea = splitCity[3];

                mChooseAddressTextView.setText(citys);
                mChooseCityFloatWindow.close();
            }
        });

        setClickListeners(R.id.chooseAddress, R.id.button, R.id.locationSearch);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Code 2 is what SearchAddressActivity sets when an address is confirmed; "info" is the
        // chosen list item as JSON, with region names nested in the ad_info string.
        if (data != null && resultCode == 2) {
            JSON json = new JSON(data.getStringExtra("info"));
            JSON jsonData = new JSON(json.getString("ad_info"));

            String remark = json.getString("title");

            this.mCity = jsonData.getString("city");
            // The place title becomes both the detail text and the next search keyword.
            this.mArea = remark;

            this.json.put("province_name", jsonData.getString("province"));
            this.json.put("city_name", jsonData.getString("city"));
            this.json.put("area_name", jsonData.getString("district"));

            String address = jsonData.getString("province") + jsonData.getString("city") + jsonData.getString("district");

            this.json.put("address", address);

            mChooseAddressTextView.setText(address);
            mEditText.setText(remark);
            mEditText.setSelection(remark.length());

        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.chooseAddress:
                mChooseCityFloatWindow.show(ids, names);
                mChooseCityFloatWindow.setTitle("服务地址");
                break;
            case R.id.button:
                // Checks run in order: name, phone present, phone exactly 11 characters, region
                // chosen (province_name set), detail non-blank; the first failure toasts and
                // stops.
                if (mNameTextView.getText().toString().length() == 0) {
                    ToastUtil.showNormalMessage("请输入业主姓名");
                    SystemUtil.showInputMethodManagerNow(mNameTextView, null);
                    return;
                }
                if (mPhoneTextView.getText().toString().length() == 0) {
                    ToastUtil.showNormalMessage("请输入业主电话");
                    SystemUtil.showInputMethodManagerNow(mPhoneTextView, null);
                    return;
                }
                // Only the length is checked here, not whether the characters are digits.
                if (mPhoneTextView.getText().length() != 11) {
                    ToastUtil.showNormalMessage("请输入正确的业主电话");
                    mPhoneTextView.setSelection(mPhoneTextView.getText().length());
                    SystemUtil.showInputMethodManagerNow(mPhoneTextView, null);
                    return;
                }
                if (StringUtil.isEmpty(json.getString("province_name"))) {
                    ToastUtil.showNormalMessage("请选择目的地区域");
                    return;
                }
                if (mEditText.getText().toString().trim().length() == 0) {
                    ToastUtil.showNormalMessage("请输入详情地址");
                    SystemUtil.showInputMethodManagerNow(mEditText, null);
                    return;
                }
                json.put("customer_mobile", mPhoneTextView.getText().toString());
                json.put("customer_name", mNameTextView.getText().toString());
                String address = json.getString("address");
                // The untrimmed detail is appended to the region, e.g. "ABC" and "Room 5" give
                // "ABCRoom 5"; inAddress keeps the detail alone.
                json.put("address", address + mEditText.getText().toString());
                json.put("inAddress", mEditText.getText().toString());
                Intent intent = new Intent();
                intent.putExtra("json", json.toString());
                setResult(17, intent);
                finish();
                break;
            case R.id.locationSearch:
                // With no detail typed, the last region-derived keyword is searched instead; open
                // then appends "街道" to it.
                String area = mEditText.getText().toString();
                area = StringUtil.isEmpty(area) ? mArea : area;
                SearchAddressActivity.open(this, mCity, area);
                break;
        }
    }
}
