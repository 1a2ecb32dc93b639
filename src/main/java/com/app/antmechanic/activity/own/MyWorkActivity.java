/*
 * Declares a screen with no layout annotations or overrides of its own; open starts it with a
 * plain intent.
 */
package com.app.antmechanic.activity.own;

import android.content.Context;
import android.content.Intent;

import com.yn.framework.activity.YNAutomaticActivity;

public class MyWorkActivity extends YNAutomaticActivity {

    public static void open(Context context) {
        Intent intent = new Intent(context, MyWorkActivity.class);
        context.startActivity(intent);
    }
}
