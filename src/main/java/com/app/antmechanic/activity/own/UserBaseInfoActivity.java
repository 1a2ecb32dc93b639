/*
 * Reuses the registration info screen to view and edit the worker's base information. The form is
 * prefilled from UserInfo.USER into mValues and the visible fields. Saving is a two-pass click:
 * the first pass starts checkInfoParams, onCheckInfoSuccess sets isCheck and clicks the button
 * again, and the second pass calls submit. On success it shows a toast chosen by
 * isModifySubmitCheck, records "perfect_own_info" and finishes. The mValues indexes written here
 * are 0 name, 1 ID card, 2 and 3 emergency contact and phone, 4 remark phone, 5 and 6 province and
 * city ids, 7 skill ids, 8 to 10 resident address and coordinates, 11 and 13 to 15 resident area,
 * province, city and town ids, and 12 service area ids.
 */
package com.app.antmechanic.activity.own;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.login.RegisterInputInfoActivity;
import com.app.antmechanic.controller.RegisterController;
import com.app.antmechanic.model.SkillModel;
import com.app.antmechanic.model.UserModel;
import com.app.antmechanic.util.data.UserInfo;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.system.StringUtil;

/**
 * 添加修改实名信息
 */
@Layout(layoutId = R.layout.activity_register_input_info)
@TopBar(titleResourceId = R.string.ant_register)
public class UserBaseInfoActivity extends RegisterInputInfoActivity {

    private RegisterController mRegisterController;
    private EditText mNameEditText;
    private EditText mIdCardEditText;
    private EditText mEmergencyContactEditText;
    private EditText mEmergencyContactTelEditText;
    private View mLineView;
    private TextView mServiceTypeView;
    private View mLayoutView;
    private TextView mChooseCityView;
    /**
     * Set only by onCheckInfoSuccess and cleared on the second pass, so exactly one submit follows
     * each successful check.
     */
    private boolean isCheck = false;
    private EditText mRemarkPhoneEditText;
    private View mUserPhoneLayout;
    private TextView mUserPhoneView;
    private View mUserPhoneLineView;


    @Override
    protected void initView() {
        super.initView();
        mLineView = findViewById(R.id.line);
        mLayoutView = findViewById(R.id.layout);
        mChooseCityView = (TextView) findViewById(R.id.chooseCity);
        mUserPhoneLayout = findView(R.id.userPhoneLayout);
        mUserPhoneView = (TextView) findView(R.id.userPhone);
        mUserPhoneLineView = findView(R.id.userPhoneLayoutLine);
    }

    @Override
    protected void initData() {
        super.initData();
        mRegisterController = new RegisterController(this);
        mNameEditText = (EditText) findViewById(R.id.name);
        mIdCardEditText = (EditText) findViewById(R.id.idCard);
        mEmergencyContactEditText = (EditText) findViewById(R.id.EmergencyContact);
        mEmergencyContactTelEditText = (EditText) findViewById(R.id.emergencyContactTel);
        mServiceTypeView = (TextView) findViewById(R.id.serverType);
        mRemarkPhoneEditText = (EditText) findView(R.id.remarkPhone);
    }

    @Override
    protected void initTopBarView() {
        mBarView.setTitle(R.string.ant_base_info);
    }

    @Override
    public void onCheckInfoSuccess(String pContent) {
        // Re-clicks the save button so that checkParams runs again, this time on its submit
        // branch.
        isCheck = true;
        mButtonView.performClick();
    }

    @Override
    protected void closeView() {
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        mRegisterHeadView.close();
        mLineView.setVisibility(View.GONE);
        mLayoutView.setBackgroundColor(Color.TRANSPARENT);
        mButtonView.setText(R.string.ant_save);
        findViewById(R.id.headTop).setBackgroundColor(0xffe8e8e8);
        // Users whose base info is already checked save through the edit request instead of the
        // layout's default one.
        if (UserInfo.isCheckBaseInfo()) {
            mButtonView.setHttpId(R.array.ant_edit_register);
        }
        mRegisterController.setRegisterButton(mButtonView, mKeys, mValues, new OnYNBackListener() {
            @Override
            public boolean checkParams() {
                if (!isCheck) {
                    checkInfoParams();
                    return true;
                } else {
                    isCheck = false;
                    if(!submit()){
                        return true;
                    }
                }
                return false;
            }

            @Override
            public void onHttpSuccess(View view, int pWhat, Object pObj) {
                super.onHttpSuccess(view, pWhat, pObj);
                // The toast says the change went to review when any review-relevant field changed,
                // and says it was saved otherwise.
                if (isModifySubmitCheck()) {
                    ToastUtil.showNormalMessage("已提交审核...");
                } else {
                    ToastUtil.showNormalMessage("基本信息修改成功！");
                }
                UserInfo.set("perfect_own_info", "1");
                finish();
            }
        });
        mButtonView.setOnClickListener(mButtonView.getYJNView()); // saving goes through the listener above, not step 1's click
        UserModel BaseModel = UserInfo.USER;
        if (BaseModel != null) {
            UserModel.WorkInfo workInfo = BaseModel.getWorkInfo();
            if (workInfo != null) {
                // Copies the account name into the work info, so the non-empty-name test below
                // decides whether there is existing data to prefill. This modifies the shared
                // UserInfo.USER object.
                workInfo.setName(BaseModel.getUname());
            }
            if (workInfo != null && !StringUtil.isEmpty(workInfo.getName())) {
                isReEdit = true;
                mValues[0] = workInfo.getName();
                mNameEditText.setText(mValues[0]);
                mValues[1] = workInfo.getIdCard();
                mIdCardEditText.setText(mValues[1]);
                mValues[2] = workInfo.getNameBak();
                mEmergencyContactEditText.setText(mValues[2]);
                mValues[3] = workInfo.getMobileBak();
                mEmergencyContactTelEditText.setText(mValues[3]);
                mValues[4] = workInfo.getRemarkPhone();
                mRemarkPhoneEditText.setText(mValues[4]);

                // The city label is "province,city", or just the city when no province is set.
                String tCitys = "";
                if (StringUtil.isEmpty(BaseModel.getProvinces())) {
                    tCitys = BaseModel.getCity();
                } else {
                    tCitys = BaseModel.getProvinces() + "," + BaseModel.getCity();
                }
                mValues[5] = BaseModel.getProvinces_id();
                mValues[6] = BaseModel.getCities_id();
                mChooseCityView.setText(tCitys);
                mSelectCity = tCitys;
                mChooseCityView.setTextColor(Color.BLACK);

                StringBuilder tStrs = new StringBuilder();
                StringBuilder tTitile = new StringBuilder();
                // Joins the skill ids and titles with commas; skills 3 "A" and 7 "B" give "3,7"
                // for mValues[7] and "A,B" for display.
                for (SkillModel d : BaseModel.getWorker_skill()) {
                    if (StringUtil.isEmpty(tStrs.toString())) {
                        tStrs = new StringBuilder(d.getId());
                        tTitile = new StringBuilder(d.getTitle());
                    } else {
                        tStrs.append(",");
                        tStrs.append(d.getId());
                        tTitile.append(",");
                        tTitile.append(d.getTitle());
                    }
                }
                mValues[7] = tStrs.toString();
                mServiceTypeView.setText(tTitile.toString());
                mServiceTypeView.setTextColor(Color.BLACK);

                StringBuilder tCityIds = new StringBuilder();
                String tAreaIds = StringUtil.getListSeparated(BaseModel.getAreaIds(), ",");
                // The service area is prefilled only when the worker already has area ids.
                if (!StringUtil.isEmpty(tAreaIds)) {
                    mValues[12] = tAreaIds;
                    mChooseServiceArea1.setText(BaseModel.getArea());
                    mChooseServiceArea1.setTextColor(Color.BLACK);
                }

                mValues[8] = StringUtil.getString(workInfo.getResidentAddress());
                mValues[9] = StringUtil.getString(workInfo.getResidentLat());
                mValues[10] = StringUtil.getString(workInfo.getResidentLng());
                mValues[13] = StringUtil.getString(workInfo.getResidentProvincesId());
                mValues[14] = StringUtil.getString(workInfo.getResidentCitiesId());
                mValues[11] = StringUtil.getString(workInfo.getResidentAreaId());
                mValues[15] = StringUtil.getString(workInfo.getResidentTownId());

                // trim() requires the province, city, resident area and town to be non-null here.
                // The displayed address uses only the area and town (indexes 2 and 3) plus the
                // detailed address, with no separator: "X", "Y" and "Z" show as "XYZ".
                mResidentAddress = new String[]{BaseModel.getProvinces().trim(), BaseModel.getCity().trim(), workInfo.getResidentArea().trim(), workInfo.getResidentTown().trim()};
                StringBuilder tResidentAddress = new StringBuilder();
                for (int i = 2; i < mResidentAddress.length; i++) {
                    tResidentAddress.append(mResidentAddress[i]);
                }
                tResidentAddress.append(workInfo.getResidentAddress());
                mDetailResidentAddress = workInfo.getResidentAddress();
                if (!StringUtil.isEmpty(tResidentAddress.toString())) {
                    mChooseServiceArea.setText(tResidentAddress.toString());
                    mChooseServiceArea.setTextColor(Color.BLACK);
                }
                // The prefilled form starts with the save button disabled and isModify false; both
                // belong to the parent screen.
                mButtonView.setEnabled(false);
                isModify = false;

                if(!StringUtil.isEmpty(BaseModel.getMobile())) {
                    mUserPhoneView.setText(BaseModel.getMobile());
                    mUserPhoneLayout.setVisibility(View.VISIBLE);
                    mUserPhoneLineView.setVisibility(View.VISIBLE);
                }
            }
        }

        // An empty resident address, including when no user data was prefilled, shows a prompt in
        // a highlight color instead.
        if(StringUtil.isEmpty(mValues[8])) {
            mChooseServiceArea.setText("请完善常驻地址信息");
            mChooseServiceArea.setTextColor(0xFFF95732);
        }
        // Screens opened with type 1 call the parent's dealButton right after setup.
        if (getType() == 1) {
            dealButton();
        }
    }

    private int getType() {
        return getIntentInt("type");
    }

    @Override
    public boolean isModifySubmitCheck() {
        UserModel BaseModel = UserInfo.USER;
        if (BaseModel == null) {
            return true;
        }
        UserModel.WorkInfo workInfo = BaseModel.getWorkInfo();
        if (workInfo == null) {
            return true;
        }
        StringBuilder tStrs = new StringBuilder();
        for (SkillModel d : BaseModel.getWorker_skill()) {
            if (StringUtil.isEmpty(tStrs.toString())) {
                tStrs = new StringBuilder(d.getId());
            } else {
                tStrs.append(",");
                tStrs.append(d.getId());
            }
        }

        if (equal(workInfo.getName(), mValues[0])
                || equal(workInfo.getIdCard(), mValues[1])
                || equal(tStrs.toString(), mValues[7])
                || equal(StringUtil.getListSeparated(BaseModel.getAreaIds(), ","), mValues[12])) {
            return true;
        }
        return false;
    }

    /**
     * Returns true when the strings are not equal, after pString1 is normalized by
     * StringUtil.getString.
     */
    public boolean equal(String pString1, String pString2) {
        if (!StringUtil.getString(pString1).equals(pString2)) {
            return true;
        }
        return false;
    }

    public static void open(Context pContext) {
        // The default type is 0, which skips the dealButton call in setViewData.
        open(pContext, 0);
    }

    public static void open(Context pContext, int type) {
        Intent tIntent = new Intent(pContext, UserBaseInfoActivity.class);
        tIntent.putExtra("type", type);
        pContext.startActivity(tIntent);
    }
}
