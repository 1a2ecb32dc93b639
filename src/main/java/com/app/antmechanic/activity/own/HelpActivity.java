/*
 * Help center screen that passes its layout and title to onCreate and records a "help" analytics
 * event in setViewData. Each of four entries opens a web page under BuildConfig host index 0.
 */
package com.app.antmechanic.activity.own;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.util.WebActivity;
import com.umeng.analytics.MobclickAgent;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.system.BuildConfig;

public class HelpActivity  extends YNCommonActivity {
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_help, R.string.ant_help_center);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        setClickListeners(R.id.iNeedHelp, R.id.iGiveHelp,R.id.question1, R.id.question2);
        MobclickAgent.onEvent(this,"help");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        // The host is read on every click, including clicks whose id matches no case.
        String host = BuildConfig.getHost(0);
        switch (id) {
            case R.id.iNeedHelp:
                // Pages resolve to host + "app/helpadd.html", "app/help.html", "app/qs1.html" and
                // "app/qs2.html" for the four entries in order.
                WebActivity.open(this, host + "app/helpadd.html");
                break;
            case R.id.iGiveHelp:
                WebActivity.open(this, host + "app/help.html");
                break;
            case R.id.question1:
                WebActivity.open(this, host + "app/qs1.html");
                break;
            case R.id.question2:
                WebActivity.open(this, host + "app/qs2.html");
                break;
            default:
                break;
        }
    }

    public static void open(Context context) {
        context.startActivity(new Intent(context, HelpActivity.class));
    }
}
