/*
 * Order cancellation screen where the user picks one of four reason options and confirms through
 * mOkSingleBack. That button's listener checks the selection, shows a cancel/confirm box, and
 * sends the chosen reason's text with getKeyId(). On success it returns to MainActivity. The
 * top-bar button opens a customer-service chat for the logged-in user.
 */
package com.app.antmechanic.activity.order;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.home.MainActivity;
import com.app.antmechanic.util.data.UserInfo;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.controller.EditController;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.review.YNTextView;
import com.yn.framework.review.manager.OnYNBackListener;

@TopBar(titleResourceId = R.string.ant_single_back_apply, rightButtonString = "客服", rightButtonResourceId = R.drawable.ant_service)
@Layout(layoutId = R.layout.activity_single_back)
public class SingleBackActivity extends YNCommonActivity {

    private EditController mController;
    private TextView mSelectTextView = null;
    private YNTextView mOkSingleBack;

    @Override
    protected void initView() {
        super.initView();
        mOkSingleBack = (YNTextView) findView(R.id.okSingleBack);
        // Binds the free-text box to the num counter view, with the value 50 passed to
        // EditController.
        mController = new EditController((EditText) findViewById(R.id.backEditText), (TextView) findView(R.id.num), 50);

    }

    @Override
    protected void setViewData() {
        super.setViewData();
        mController.init();
        setClickListeners(R.id.a1,R.id.a2,R.id.a3,R.id.a4);
        mOkSingleBack.setOnBackListener(new OnYNBackListener() {
            @Override
            public boolean checkParams() {
                // Shows a toast when no reason is chosen; getHttpValue reads mSelectTextView's
                // text, so a selection is expected by the time values are built.
                if (mSelectTextView == null) {
                    ToastUtil.showFailMessage("请选择退单原因");
                    return !super.checkParams();
                }
                return super.checkParams();
            }

            @Override
            public String[] getButtonString() {
                return new String[]{"取消", "确定"};
            }

            @Override
            public Object[] getTitleAndMsgValue() {
                return new String[]{"", "是否确定退单"};
            }

            @Override
            public String[] getHttpValue() {
                // The request gets the reason text first and then the key id.
                return new String[]{mSelectTextView.getText().toString(), getKeyId()};
            }

            @Override
            public void onHttpSuccess(final View view, final int number, final Object data) {
                // Opens the main screen before the base success handling runs.
                MainActivity.open(SingleBackActivity.this);
                super.onHttpSuccess(view, number, data);

            }
        });
    }

    @Override
    public void onRightButtonClick(final View v) {
        super.onRightButtonClick(v);
        // Passes the current user's name and number from UserInfo to the chat SDK.
        com.m7.imkfsdk.MainActivity.open(this, UserInfo.getUserMode().getUname(), UserInfo.getUserMode().getNo());
    }

    @Override
    public void onClick(final View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.a1:
            case R.id.a2:
            case R.id.a3:
            case R.id.a4:
                // Keeps exactly one reason selected: the previous view is cleared before the
                // clicked one is marked.
                if (mSelectTextView != null) {
                    mSelectTextView.setSelected(false);
                }
                mSelectTextView = (TextView) v;
                mSelectTextView.setSelected(true);
                break;
        }
    }

}
