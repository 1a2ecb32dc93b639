/*
 * Settings screen with a voice on/off switch, a version label, account logout and log upload. The
 * switch state lives in PersonUserInfo, and setOffOpen keeps the label in step with it. Logout
 * first asks for confirmation in a remind box; its right button finishes the main screen and calls
 * the static logout. logout disconnects the socket for the current user id, clears the user, opens
 * the logo screen, resets the static amount on OwnFragment and clears the cache.
 */
package com.app.antmechanic.activity.setting;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.home.MainActivity;
import com.app.antmechanic.activity.logo.LogoActivity;
import com.app.antmechanic.fragment.home.OwnFragment;
import com.app.antmechanic.socket.SocketController;
import com.app.antmechanic.util.data.PersonUserInfo;
import com.app.antmechanic.util.data.UserInfo;
import com.app.antmechanic.util.image.UploadLogManager;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.manager.CacheManager;
import com.yn.framework.system.SystemUtil;

/**
 * 设置
 */
@Layout(layoutId = R.layout.activity_setting)
@TopBar(titleResourceId = com.app.antmechanic.R.string.ant_setting)
public class SettingActivity extends YNCommonActivity {

    private TextView mVoiceOffOpen;
    private Switch mSwitch;

    /**
     * Created in initData and used only by the upload-log click.
     */
    private UploadLogManager mManager;

    @Override
    protected void initData() {
        super.initData();
        mManager = new UploadLogManager(this);
    }

    @Override
    protected void initView() {
        super.initView();
        mVoiceOffOpen = (TextView) findViewById(R.id.offOPen);
        mSwitch = (Switch) findView(R.id.offSwitch);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        setClickListeners(com.app.antmechanic.R.id.loginOut, R.id.uploadLog);
        // The initial state is set before the listener is attached, so loading the stored value
        // does not write it back to PersonUserInfo.
        mSwitch.setChecked(setOffOpen());//数据变更
        mSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {//监听开关状态变更
                PersonUserInfo.setVoiceStatus(isChecked);//关闭or开启语音
                // The new value is stored first, so setOffOpen reads it back and relabels to
                // match.
                setOffOpen();//数据变更
            }
        });

        TextView textView = (TextView) findViewById(R.id.version);
        // For example, a project version of 1.2.0 shows as "V1.2.0".
        String value = "V" + SystemUtil.getProjectVersion();
        textView.setText(value);

    }

    @Override
    protected void onRemindBoxRightButtonClick(int index) {
        super.onRemindBoxRightButtonClick(index);
        // MainActivity.instance is a static reference and may be null if that screen no longer
        // exists.
        if (MainActivity.instance != null) {
            MainActivity.instance.finish();
        }
        logout(this);
    }

    public static void logout(Activity activity) {
        if (activity == null) {
            return;
        }
        //退出socket
        SocketController.getSocketController().logout(activity, UserInfo.getUserMode().getId());
        // This runs after the socket logout, which still needs the user id read from UserInfo.
        UserInfo.clear();
        LogoActivity.open(activity);
        activity.finish();
        // AMOUNT is static, so without this reset it would keep the previous account's value.
        OwnFragment.AMOUNT = "0";
        //清理缓存
        CacheManager.install().clear();
    }

    /**
     * Reads the stored voice status, shows ant_show when it is on and ant_close when it is off,
     * and returns the status so it can also seed the switch.
     */
    private boolean setOffOpen() {
        boolean on = PersonUserInfo.isVoiceStatus();
        if (on) {
            mVoiceOffOpen.setText(com.app.antmechanic.R.string.ant_show);
        } else {
            mVoiceOffOpen.setText(com.app.antmechanic.R.string.ant_close);
        }
        return on;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.loginOut:
                // Only the second button ("退出") ends the session, via onRemindBoxRightButtonClick.
                showRemindBox(new String[]{"取消", "退出"}, "是否退出当前账号", "");
                break;
            case R.id.uploadLog:
                mManager.uploadZip();
                break;
        }
    }

    public static void open(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

}
