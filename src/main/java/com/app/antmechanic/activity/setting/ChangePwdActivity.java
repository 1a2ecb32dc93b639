/*
 * Lets a logged-in user set a new password with a verification code. The send-code view supplies
 * the stored mobile number and the value "reset" as its request values, then moves the keyboard to
 * the code field on success. The confirm view validates both fields, then sends the MD5 hash of
 * the new password, the code and the user id. On success a remind box asks the user to log in
 * again; its button or a key press on it clears the stored user and opens the login screen.
 */
package com.app.antmechanic.activity.setting;

import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.login.LoginActivity;
import com.app.antmechanic.util.data.UserInfo;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.file.MD5Util;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.review.YNTextView;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;

public class ChangePwdActivity extends YNCommonActivity {

    private EditText mPwdEditText;
    private EditText mCodeEditTex;

    private YNTextView mSendCodeView;
    private YNTextView mButtonView;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_change_pwd, com.app.antmechanic.R.string.ant_change_pwd);
    }

    @Override
    protected void initView() {
        super.initView();
        mPwdEditText = (EditText) findViewById(R.id.newPwd);
        mCodeEditTex = (EditText) findViewById(R.id.code);
        mSendCodeView = (YNTextView) findViewById(R.id.getCode);
        mButtonView = (YNTextView) findViewById(R.id.ok);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        // The keyboard opens on the new-password field first, and moves to the code field only
        // once a code has been sent.
        SystemUtil.showInputMethodManagerDelay(mPwdEditText);
        mSendCodeView.setOnBackListener(new OnYNBackListener() {
            @Override
            public String[] getHttpValue() {
                return new String[]{UserInfo.getUserMode().getMobile(), "reset"};
            }

            @Override
            public void onHttpSuccess(View view, int index, Object object) {
                super.onHttpSuccess(view, index, object);
                SystemUtil.showInputMethodManagerDelay(mCodeEditTex);
            }
        });
        mButtonView.setOnBackListener(new OnYNBackListener() {
            // These are filled by checkParams and read later by getHttpValue, so the request
            // carries the same trimmed text that passed validation.
            String pwd;
            String code;

            @Override
            public boolean checkParams() {
                pwd = mPwdEditText.getText().toString().trim();
                code = mCodeEditTex.getText().toString().trim();

                // Both checks run after trim, so input made only of spaces counts as empty and
                // shows the failure toast instead of reaching super.checkParams.
                if (StringUtil.isEmpty(pwd)) {
                    ToastUtil.showFailMessage("请输入新密码");
                    return true;
                }
                if (StringUtil.isEmpty(code)) {
                    ToastUtil.showFailMessage("请填写验证码");
                    return true;
                }
                return super.checkParams();
            }

            @Override
            public String[] getHttpValue() {
                // Value order is hash, code, user id; the password is never sent as typed.
                return new String[]{MD5Util.md5(pwd), code, UserInfo.getUserMode().getId()};
            }

            @Override
            public void onHttpSuccess(View view, int index, Object object) {
                super.onHttpSuccess(view, index, object);
                // A single button is offered, so the only way on from here is the login path
                // below.
                showRemindBox(new String[]{"去登陆"}, "密码修改成功，请重新登录", "");
            }
        });
    }

    @Override
    protected void onRemindBoxLeftButtonClick(int index) {
        super.onRemindBoxLeftButtonClick(index);
        // The old session is cleared before the login screen opens, so that screen starts without
        // stored user data.
        UserInfo.clear();
        LoginActivity.open(this);
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, int id, KeyEvent event) {
        // A key event on the dialog, such as back, takes the same clear-and-login path with index
        // -1, so the box cannot be dismissed while keeping the old session.
        onRemindBoxLeftButtonClick(-1);
        return super.onKey(dialog, keyCode, id, event);
    }

}
