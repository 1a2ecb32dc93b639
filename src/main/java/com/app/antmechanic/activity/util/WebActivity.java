/*
 * Web page screen built on YNWebActivity with this app's layout and loading text. open starts it
 * with the page address stored under KEY_URL, which the inherited web screen is left to read and
 * load.
 */
package com.app.antmechanic.activity.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.app.antmechanic.R;
import com.yn.framework.activity.YNWebActivity;

/**
 * HTML调用界面
 */

public class WebActivity extends YNWebActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_web, R.string.yn_load);
    }

    public static void open(Context context, String url){
        Intent intent = new Intent(context, WebActivity.class);
        intent.putExtra("KEY_URL", url);
        context.startActivity(intent);
    }
}
