/*
 * First step of a password reset: the timer button sends the typed mobile number tagged "reset".
 * When the request succeeds, the keyboard moves to the code field so the user can type what they
 * received.
 */
package com.app.antmechanic.activity.login;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;

import com.app.antmechanic.R;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.review.YNTimerTextView;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.system.SystemUtil;

public class ForgetPwdActivity extends YNCommonActivity
{
    private EditText        mCodeText;
    private YNTimerTextView mYNTimerTextView;
    private EditText        mMobileText;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState, R.layout.activity_forget_pwd, R.string.ant_forget_pwd);
    }

    @Override
    protected void initView()
    {
        super.initView();
        mYNTimerTextView = (YNTimerTextView) findViewById(R.id.getCode);
        mMobileText = (EditText) findViewById(R.id.mobile);
        mCodeText = (EditText) findViewById(R.id.code);
    }

    @Override
    protected void setViewData()
    {
        super.setViewData();
        // Opens the keyboard on the mobile field after a delay.
        SystemUtil.showInputMethodManagerDelay(mMobileText);
        mYNTimerTextView.setOnBackListener(new OnYNBackListener()
        {
            @Override
            public String[] getHttpValue()
            {
                // The mobile text is sent untrimmed, followed by the fixed tag "reset".
                return new String[]{mMobileText.getText().toString(), "reset"};
            }

            @Override
            public void onHttpSuccess(View view, int id, Object obj)
            {
                super.onHttpSuccess(view, id, obj);
                // Moves the keyboard to the code field only after a successful request.
                SystemUtil.showInputMethodManagerDelay(mCodeText);
            }
        });
    }
}
