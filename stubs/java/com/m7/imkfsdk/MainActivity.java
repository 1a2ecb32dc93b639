// Stand-in for the 7moor customer-service SDK's chat screen com.m7.imkfsdk.MainActivity (not served): records who opens the chat.
package com.m7.imkfsdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

public class MainActivity extends Activity {
    public static String NAME, WORKER_NO;

    public static void open(Context context, String name, String workerNo) {
        NAME = name;
        WORKER_NO = workerNo;
        context.startActivity(new Intent(context, MainActivity.class));
    }
}
