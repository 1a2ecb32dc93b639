/*
 * Full-screen notice whose title and message come from intent extras, and which opens a chosen
 * activity when the user leaves it. open stores the message under KEY_NAME and the class name to
 * go to under KEY_CLASS, defaulting to the caller's own class. Both the top-bar left button and
 * the back key resolve that name with SystemUtil.getNameClass and open it after the inherited
 * handling runs.
 */
package com.app.antmechanic.activity.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.system.SystemUtil;

/**
 * 用于被加入到activity栈中提醒  activity
 */

public class ToastActivity extends YNCommonActivity {

    private static final String KEY_NAME = "toast";
    private static final String KEY_CLASS = "class";
    private TextView mTextView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_toast, R.string.ant_all);
    }

    @Override
    protected void initTopBarView() {
        super.initTopBarView();
        mBarView.setTitle(getKeyTitle());
    }

    @Override
    public void onLeftButtonClick(View v) {
        super.onLeftButtonClick(v);
        openNewActivity(SystemUtil.getNameClass(getIntentString(KEY_CLASS)));
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        openNewActivity(SystemUtil.getNameClass(getIntentString(KEY_CLASS)));
    }

    @Override
    protected void initView() {
        super.initView();
        mTextView = (TextView) findViewById(R.id.taostTitle);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        mTextView.setText(getIntentString(KEY_NAME));
    }

    public static void open(Context context, String text, String title){
        // Defaults the target to the calling context's class, so leaving the notice reopens the
        // caller's screen.
        open(context, text, title, context.getClass().getName());
    }

    public static void open(Context context, String text, String title, String oldClass){
        Intent intent = new Intent(context, ToastActivity.class);
        // The title goes under the literal KEY_TITLE key, while the text and class use this
        // class's private keys, which setViewData and the leave handlers read.
        intent.putExtra("KEY_TITLE", title);
        intent.putExtra(KEY_NAME, text);
        intent.putExtra(KEY_CLASS, oldClass);
        context.startActivity(intent);
    }
}
