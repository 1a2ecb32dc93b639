/*
 * Has no behaviour of its own: the framework loads the work order list into R.id.listView from the
 * layout annotation, and open() just starts the screen with a plain intent.
 */
package com.app.antmechanic.activity.work;

import android.app.Activity;
import android.content.Intent;

import com.app.antmechanic.R;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.activity.YNAutomaticActivity;

/**
 * 我的工单：行点击打开工单详情（ant_activity_work_detail）
 */
@Layout(layoutId = R.layout.activity_work_list, httpId = R.id.listView)
@TopBar(titleString = "我的工单")
public class WorkListActivity extends YNAutomaticActivity {

    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, WorkListActivity.class));
    }
}
