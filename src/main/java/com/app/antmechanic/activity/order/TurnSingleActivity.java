/*
 * Order transfer screen run in two steps. The check button looks up the typed phone number and
 * fills the name field from the reply's uname. The submit button confirms, then sends the order
 * id, the last checked phone and the name field's text. On success it toasts and returns to
 * MainActivity.
 */
package com.app.antmechanic.activity.order;

import android.view.View;
import android.widget.EditText;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.home.MainActivity;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.review.YNTextView;
import com.yn.framework.review.manager.OnYNBackListener;

@TopBar(titleResourceId = R.string.ant_turn_single)
@Layout(layoutId = R.layout.activity_turn_single)
public class TurnSingleActivity extends YNCommonActivity {

    private YNTextView mCheckPhoneButton;
    private YNTextView mSubmitButton;
    private EditText mInputText;
    private EditText mNameTextView;
    /**
     * Changes only after a successful check, so later edits to the phone field are not sent; it
     * stays "" if no check succeeded.
     */
    private String mInputPhone = "";
    private String mName;

    @Override
    protected void initView() {
        super.initView();
        mCheckPhoneButton = (YNTextView) findView(R.id.checkButton);
        mSubmitButton = (YNTextView) findView(R.id.button);
        mInputText = (EditText) findView(R.id.input);
        mNameTextView = (EditText) findView(R.id.name);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        mCheckPhoneButton.setOnBackListener(new OnYNBackListener() {
            // Captured in checkParams so that onHttpSuccess stores the number that was actually
            // checked, not the field's current text.
            String phone;
            String name;

            @Override
            public boolean checkParams() {
                phone = mInputText.getText().toString().trim();
                name = mNameTextView.getText().toString().trim();
                return super.checkParams();
            }

            @Override
            public String[] getHttpValue() {
                return new String[]{phone};
            }

            @Override
            public void onHttpSuccess(final View view, final int number, final Object data) {
                super.onHttpSuccess(view, number, data);
                mInputPhone = phone;
                JSON json = new JSON(data.toString());
                mName = json.getString("uname");
                // Fills the name field with the looked-up name, which the user can still edit
                // before submitting.
                mNameTextView.setText(mName);
            }
        });
        mSubmitButton.setOnBackListener(new OnYNBackListener() {
            @Override
            public boolean checkParams() {
                // Stores the trimmed name in mName, which the confirmation message reads.
                mName = mNameTextView.getText().toString().trim();
                return super.checkParams();
            }

            @Override
            public Object[] getTitleAndMsgValue() {
                // Example: name Li and phone 13800000000 give a message naming Li/13800000000 on
                // its own line between the fixed text.
                return new String[]{"转单确定", String.format("确定将本订单转给\n%s/%s\n转单之后本订单收入将全额转给对方", mName, mInputPhone)};
            }

            @Override
            public String[] getButtonString() {
                return new String[]{"取消", "确定"};
            }

            @Override
            public String[] getHttpValue() {
                // The order id comes from the launching intent's orderId extra.
                return new String[]{getIntentString("orderId"), mInputPhone, mNameTextView.getText().toString()};
            }

            @Override
            public void onHttpSuccess(final View view, final int number, final Object data) {
                super.onHttpSuccess(view, number, data);
                ToastUtil.showNormalMessage("转单成功");
                MainActivity.open(TurnSingleActivity.this);
            }
        });
    }
}
