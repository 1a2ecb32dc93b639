/*
 * Registration entry screen: the user picks a work city, which comes back through onActivityResult
 * as a JSON string, and then taps either the with-car or the no-car option. Each tap checks that a
 * city has been stored and passes the car type together with the raw city JSON to the next input
 * screen. Without a city it shows a toast and stays on this screen.
 */
package com.app.antmechanic.activity.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.app.antmechanic.R;
import com.umeng.analytics.MobclickAgent;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.review.YNTextView;
import com.yn.framework.system.StringUtil;

/**
 * 注册界面类
 */
public class RegisterActivity extends YNCommonActivity {

    /**
     * 无车
     */
    public static final int NO_HAVE_CAR = 2;
    /**
     * 有车
     */
    public static final int HAVE_CAR = 1;

    /**
     * 选择工作城市
     */
    private YNTextView mChooseCityView;

    /**
     * 选择的地址
     */
    private String mInfo;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_register, R.string.ant_register);
    }

    @Override
    protected void initView() {
        super.initView();
        mChooseCityView = (YNTextView) findViewById(R.id.chooseCity);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        // Records a "register" analytics event through the Umeng agent each time the view data is
        // set up.
        MobclickAgent.onEvent(this, "register");
        setClickListeners(R.id.noCar, R.id.haveCar);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned Intent is treated as a city choice, whatever the request code. A return
        // with no data leaves the previous city unchanged.
        if (data == null)
            return;
        String info = data.getStringExtra("value");
        JSON json = new JSON(info);
        String name = json.getString("name");
        mChooseCityView.setText(name + ">");
        // The whole JSON string is kept, not just the name, so the next step receives the city's
        // full record while the label shows only the name followed by ">".
        mInfo = info;
    }

    /**
     * 进入注册的第一步
     *
     * @param haveCar 注册类型，有车或无车
     */
    private void entryRegister(int haveCar) {
        if (StringUtil.isEmpty(mInfo)) {
            ToastUtil.showNormalMessage("请选择工作城市");
            return;
        }
        RegisterInputInfoActivity.open(this, haveCar, mInfo);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            //有车
            case R.id.haveCar:
                entryRegister(HAVE_CAR);
                break;
            //无车
            case R.id.noCar:
                entryRegister(NO_HAVE_CAR);
                break;
            default:
                break;
        }
    }

    /**
     * 打开注册界面
     *
     * @param context {@link android.content.Context}
     */
    public static void open(Context context) {
        context.startActivity(new Intent(context, RegisterActivity.class));
    }
}
