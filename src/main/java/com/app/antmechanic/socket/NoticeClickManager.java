/*
 * Trampoline activity opened from a type-0 push notification. It shows the "json" extra as a
 * toast, then opens login when no token is stored, or else the main screen with that extra, and
 * closes itself straight away.
 */
package com.app.antmechanic.socket;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;

import com.app.antmechanic.activity.home.MainActivity;
import com.app.antmechanic.activity.login.LoginActivity;
import com.yn.framework.data.UserSharePreferences;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.system.StringUtil;

public class NoticeClickManager extends Activity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String extr = getIntent().getStringExtra("json");
        ToastUtil.showNormalMessage(extr);
        if (StringUtil.isEmpty(UserSharePreferences.getToken())) {
            LoginActivity.open(this);
        } else {
            MainActivity.open(this, extr);
        }
        // Finishing here keeps this screen off the back stack; it never sets a layout of its own.
        finish();
    }
}
