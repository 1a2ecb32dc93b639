/*
 * Second step of a password reset: reads a new password and sends its MD5 digest with the mobile
 * and the code carried in the launching intent. On success it shows a reminder box. Its left
 * button, or any key event that reaches the dialog, runs goLogin, which stores the mobile and
 * opens LoginActivity.
 */
package com.app.antmechanic.activity.login;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.app.antmechanic.R;
import com.app.antmechanic.util.data.UserInfo;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.file.MD5Util;
import com.yn.framework.review.YNTextView;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.system.SystemUtil;

public class ForgetPwd1Activity extends YNCommonActivity
{
    private YNTextView mButtonView;
    private EditText   mPwdText;
    /**
     * Mobile number from the "mobile" extra, read once in initData.
     */
    private String     mMboile;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState, R.layout.activity_forget_pwd_1, R.string.ant_forget_pwd);
    }

    @Override
    protected void initView()
    {
        super.initView();
        mButtonView = (YNTextView) findViewById(R.id.ok);
        mPwdText = (EditText) findViewById(R.id.mobile);
    }

    @Override
    protected void initData()
    {
        super.initData();
        mMboile = getIntentString("mobile");
    }

    @Override
    protected void setViewData()
    {
        super.setViewData();
        SystemUtil.showInputMethodManagerDelay(mPwdText);
        mButtonView.setOnBackListener(new OnYNBackListener()
        {
            @Override
            public String[] getHttpValue()
            {
                String pwd = mPwdText.getText().toString();
                String code = getIntentString("code");
                // Value order is digest, mobile, code; the code is read from the "code" extra on
                // each request.
                return new String[]{MD5Util.md5(pwd), mMboile, code};
            }

            @Override
            public void onHttpSuccess(View view, int id, Object obj)
            {
                super.onHttpSuccess(view, id, obj);
                showRemindBox(new String[]{"去登陆"}, "密码修改成功，请重新登录", "");
            }
        });
    }

    @Override
    protected void onRemindBoxLeftButtonClick(int id)
    {
        super.onRemindBoxLeftButtonClick(id);
        goLogin();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, int id, KeyEvent event)
    {
        // goLogin runs before the base handler on every key event passed to this method, whatever
        // the key.
        goLogin();
        return super.onKey(dialog,keyCode,id,event);
    }

    private void goLogin()
    {
        // Storing the mobile lets LoginActivity fill its phone field from UserInfo.getMobile on
        // create and in onNewIntent.
        UserInfo.saveMobile(mMboile);
        LoginActivity.open(this);
    }
}
