/*
 * Reuses WebActivity for its page. open() builds the help-center address from host 4 and passes it
 * as KEY_URL.
 */
package com.app.antmechanic.activity.own;

import android.content.Context;
import android.content.Intent;

import com.app.antmechanic.activity.util.WebActivity;
import com.yn.framework.system.BuildConfig;

/**
 * 服务与问题（帮助中心网页）
 */
public class ServiceAndQuestionWebActivity extends WebActivity {

    public static void open(Context context) {
        Intent intent = new Intent(context, ServiceAndQuestionWebActivity.class);
        intent.putExtra("KEY_URL", BuildConfig.getHost(4) + "worker/help_center.html");
        context.startActivity(intent);
    }
}
