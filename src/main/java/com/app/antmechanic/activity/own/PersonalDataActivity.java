/*
 * A menu screen: setViewData registers click handling for four entries, and onClick opens the
 * matching personal-data screen (basic info, ID photo, vehicle, certificates). Other views get
 * only the superclass handling.
 */
package com.app.antmechanic.activity.own;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.app.antmechanic.R;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.activity.YNCommonActivity;

/**
 * 个人资料：基本信息、身份证照片、车辆信息、证件信息
 */
@Layout(layoutId = R.layout.activity_personal_data)
@TopBar(titleString = "个人资料")
public class PersonalDataActivity extends YNCommonActivity {

    @Override
    protected void setViewData() {
        super.setViewData();
        // onClick sees these four ids only because they are registered here.
        setClickListeners(R.id.baseInfo, R.id.idPhoto, R.id.carInfo, R.id.zhenInfo);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.baseInfo:
                UserBaseInfoActivity.open(this);
                break;
            case R.id.idPhoto:
                IdPhotoActivity.open(this);
                break;
            case R.id.carInfo:
                CarInfoActivity.open(this);
                break;
            case R.id.zhenInfo:
                ZhenInfoActivity.open(this);
                break;
        }
    }

    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, PersonalDataActivity.class));
    }
}
