/*
 * Collects the first registration step: name, ID number, emergency contact and phone, backup
 * phone, city, service type, service area and resident address. Every value lives in mValues, at
 * the same index as its key in mKeys. checkParams copies the text fields into mValues, and
 * onActivityResult fills in the picker results. Each text edit or picker result runs dealButton,
 * which enables the next button only when checkParams passes. Pressing next validates both phone
 * numbers and sends the ID number for a server check; onCheckInfoSuccess then packs the keys and
 * values into JSON and opens the next step.
 */
package com.app.antmechanic.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.util.view.RegisterHeadView;
import com.umeng.analytics.MobclickAgent;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.data.JSON;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.review.YNTextView;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.review.manager.YNController;
import com.yn.framework.system.StringUtil;

import java.util.Arrays;
import java.util.List;

/**
 * 注册信息输入界面【所属城市】
 *
 */
@Layout(layoutId = R.layout.activity_register_input_info)
@TopBar(titleResourceId = R.string.ant_register)
public class RegisterInputInfoActivity extends BaseRegisterInputInfoActivity {

    /**
     * 更换显示标题
     */
    protected RegisterHeadView mRegisterHeadView;
    protected YNTextView mServiceTypeView;
    /**
     * 常驻地址
     */
    protected YNTextView mChooseServiceArea;
    /**
     * 服务区域
     */
    protected YNTextView mChooseServiceArea1;
    private View mLayoutChooseCityView;
    protected YNTextView mButtonView;
    private YNController mHttpController;
    /**
     * The five text inputs, in the same order as mValues[0..4]: uname, idcard, uname_bak,
     * mobile_bak, standby_mobile.
     */
    private int[] mViewIds = {R.id.name, R.id.idCard, R.id.EmergencyContact, R.id.emergencyContactTel, R.id.remarkPhone};
    /**
     * Fixed positions used throughout: 5 pid, 6 cid, 7 skill_ids, 8 resident_address, 9 and 10
     * latitude and longitude, 11 area id, 12 aids, 13 to 15 province, city and town ids.
     */
    protected String[] mKeys = {"uname", "idcard", "uname_bak", "mobile_bak", "standby_mobile", "pid", "cid", "skill_ids", "resident_address", "resident_lat", "resident_lng", "resident_area_id","aids","resident_provinces_id","resident_cities_id","resident_town_id"};
    protected String[] mValues = new String[mKeys.length];

    /**
     * Province, city, area and town names, passed to the address editor.
     */
    protected String mResidentAddress[] = new String[4];
    protected String mDetailResidentAddress = "";

    protected String mSelectCity = "";


    @Override
    protected void initIntentSave(Bundle savedInstanceState) {
        super.initIntentSave(savedInstanceState);

        // The "info" extra carries an id such as "12,34" and a name such as "P,C". The first parts
        // become pid "12" and province name "P"; the second parts become cid "34" and city name
        // "C".
        JSON mJson = new JSON(getIntentString("info"));
        String id = mJson.getString("id");
        String name = mJson.getString("name");
        //带入的省市不为空时直接使用
        if (!StringUtil.isEmpty(id)) {
            mSelectCity = name;
            mValues[5] = id.split(",")[0];
            mValues[6] = id.split(",")[1];
            mResidentAddress[0] = mSelectCity.split(",")[0];
            mResidentAddress[1] = mSelectCity.split(",")[1];
        }
    }

    @Override
    protected List<String> getValueList() {
        // Called first so the current text inputs are copied into mValues before the array is
        // returned.
        checkParams();
        return Arrays.asList(mValues);
    }

    @Override
    protected void initData() {
        super.initData();
        mHttpController = new YNController(this);
    }

    @Override
    protected void initView() {
        super.initView();
        mServiceTypeView = findView(R.id.serverType);
        mRegisterHeadView = new RegisterHeadView(mType, this);
        mChooseServiceArea = findView(R.id.serverArea);
        mChooseServiceArea1 = findView(R.id.serverArea1);
        mLayoutChooseCityView = findView(R.id.chooseCityLayout);
        mButtonView = findView(R.id.next);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        //所在城市不可修改
        closeView();
        setClickListeners(new int[]{R.id.next, R.id.serverArea, R.id.serverType});
        MobclickAgent.onEvent(this,"real_name");

        mRegisterHeadView.setStep(1);

        //设置服务区域检测是否选择所在城市
        mChooseServiceArea1.setOnBackListener(new OnYNBackListener() {
            @Override
            public boolean checkParams() {
                if (StringUtil.isEmpty(mValues[6])) {
                    ToastUtil.showNormalMessage("请先选择所在城市");
                    return !super.checkParams();
                }
                return super.checkParams();
            }

            @Override
            public String[] getHttpValue() {
                return new String[]{mValues[6]};
            }
        });

        // One watcher is shared by all five inputs, so any edit re-evaluates the next button.
        Watcher watcher = new Watcher();
        for (int viewId : mViewIds) {
            EditText editText = (EditText) findViewById(viewId);
            editText.addTextChangedListener(watcher);
        }
    }

    /**
     * 身份证校验
     */
    protected void checkInfoParams() {
        // Only the ID number, mValues[1], is sent.
        mHttpController.sendMessage(R.array.ant_http_check_info_param, new String[]{mValues[1]});
    }

    public void onCheckInfoSuccess(String json) {
        // Pairs each key with the value at the same index into JSON, then opens the next step with
        // the same type.
        String info = new JSON(mKeys, mValues).toString();
        RegisterInputInfo1Activity.open(this, mType, info);
    }


    /**
     * 关闭view 显示，用户不可修改
     */
    protected void closeView() {
        setChooseTextView(mSelectCity, R.id.chooseCity);
        mLayoutChooseCityView.setEnabled(false);
        findViewById(R.id.chooseCity).setEnabled(false);
        findViewById(R.id.chooseCityRight).setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker closed without a result returns null data, and nothing changes.
        if (data == null) {
            return;
        }
        final String info = data.getStringExtra("value");
        JSON json = new JSON(info);
        String value = json.getString("name");
        String index = json.getString("id");
        switch (requestCode) {
            case 1001:
                //所在城市
                mSelectCity = value;
                setChooseTextView(value, R.id.chooseCity);
                mValues[5] = index.split(",")[0];
                mValues[6] = index.split(",")[1];
                mValues[8] = "";
                mValues[11] = "";
                mValues[15] = "";

                mDetailResidentAddress = "";
                mResidentAddress[0] = mSelectCity.split(",")[0];
                mResidentAddress[1] = mSelectCity.split(",")[1];
                mResidentAddress[2] = "";
                mResidentAddress[3] = "";
                setChooseTextView(getString(R.string.ant_choose_in_city_area), R.id.serverArea, 0xFF9B9B9B);
                mChooseServiceArea.setTextColor(0xFFF95732);
                setChooseTextView(getString(R.string.ant_choose_in_city_area1), R.id.serverArea1, 0xFF9B9B9B);
                break;
            case 1002:
                setChooseTextView(value, R.id.serverType);
                // The service type id string is stored exactly as received.
                mValues[7] = index;
                break;
            case 1003:
                setChooseTextView(value, R.id.serverArea1);
                mValues[12] = index;
                break;
            case 1007:
                // idList is read in this order: province, city, area, town ids. location holds
                // latitude, then longitude.
                List<String> list = data.getStringArrayListExtra("idList");
                mValues[13] = list.get(0);
                mValues[14] = list.get(1);
                mValues[11] = list.get(2);
                mValues[15] = list.get(3);
                mValues[8] = data.getStringExtra("address");
                String[] location = data.getStringArrayExtra("location");
                mValues[9] = location[0];
                mValues[10] = location[1];
                mDetailResidentAddress = mValues[8];
                List<String> nameList = data.getStringArrayListExtra("nameList");
                mResidentAddress = StringUtil.getArrayFromList(nameList);

                //去除省市名
                nameList = nameList.subList(2, nameList.size());
                setChooseTextView(StringUtil.getListSeparated(nameList, "") + mValues[8], R.id.serverArea);
                break;
        }
        // Every handled result re-evaluates the next button.
        dealButton();
    }


    private void setChooseTextView(String s, int viewId) {
        setChooseTextView(s, viewId, 0xFF000000);
    }

    private void setChooseTextView(String s, int viewId, int filterColor) {
        TextView textView = (TextView) findViewById(viewId);
        textView.setText(s);
        textView.setTextColor(filterColor);
    }

    /**
     * Relies on checkParams having already copied the text fields; only the emergency phone and
     * backup phone are checked here.
     */
    protected boolean submit() {
        if (!StringUtil.isPhoneNum(mValues[3])) {
            ToastUtil.showNormalMessage("请输入正确的紧急联系人电话");
            return false;
        }
        if (!StringUtil.isPhoneNum(mValues[4])) {
            ToastUtil.showNormalMessage("请输入正常的备用手机号");
            return false;
        }
        return true;
    }

    /**
     * 改变按钮状态
     */

    @Override
    protected void dealButton() {
        super.dealButton();
        mButtonView.setEnabled(checkParams());
    }

    /**
     * 判断是否数据填写完全
     */
    protected boolean checkParams() {
        // pid is checked first. Then each of the five fields is trimmed, must be non-empty, and is
        // copied into mValues, stopping at the first empty one. Finally cid, skill_ids and
        // resident_address must all be set.
        if (StringUtil.isEmpty(mValues[5])) {
            return false;
        }
        for (int i = 0; i < 5; i++) {
            String trim = ((EditText) findViewById(mViewIds[i])).getText().toString().trim();
            if (StringUtil.isEmpty(trim)) {
                return false;
            }
            mValues[i] = trim;
        }
        return !StringUtil.isEmpty(mValues[6]) && !StringUtil.isEmpty(mValues[7]) && !StringUtil.isEmpty(mValues[8]);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.next:
                if (submit()) {
                    checkInfoParams();
                }
                break;

            case R.id.serverArea:
                // The address editor needs both the province and city ids. It receives the names,
                // the pid, cid, area and town ids, and the current detail address.
                if (StringUtil.isEmpty(mValues[5]) || StringUtil.isEmpty(mValues[6])){
                    ToastUtil.showNormalMessage("请先选择所属城市");
                }else {
                    EditDetailAddressActivity.open(this, mResidentAddress, new String[]{mValues[5],mValues[6],mValues[11],mValues[15]},mDetailResidentAddress);
                }
                break;

            case R.id.serverType:
                String name = mServiceTypeView.getText().toString().trim();
                // Passes the current skill ids and their displayed text so the picker can open
                // with them.
                ChooseServiceTypeActivity.open(this, mValues[7], name);
                break;
        }
    }

    /**
     * The type goes under "1" and the info under "info", which is the key initIntentSave reads.
     */
    public static void open(Context context, int type, String info) {
        Intent intent = new Intent(context, RegisterInputInfoActivity.class);
        intent.putExtra("1", type);
        intent.putExtra("info", info);
        context.startActivity(intent);
    }

    /**
     * Only onTextChanged does anything; it re-runs the button check on every edit.
     */
    class Watcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            dealButton();
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    }

}
