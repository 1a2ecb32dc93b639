/*
 * Lets the user withdraw part of an available balance passed in the "money" intent extra. The
 * button is enabled only while the input is non-empty. On click, the listener checks that the
 * amount is numeric and not above the balance, sends it in cents, and on success subtracts it from
 * the shown balance and clears the input. The field num carries the accepted amount from
 * checkParams to getHttpValue and onHttpSuccess.
 */
package com.app.antmechanic.activity.own;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.util.data.NumberUtil;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.activity.YNAutomaticActivity;
import com.yn.framework.data.DataUtil;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.review.YNTextView;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.system.StringUtil;
import com.yn.framework.view.YNTextWatcher;

/**
 * 提现操作
 */
@Layout(layoutId = R.layout.activity_withdraw_operation)
@TopBar(titleResourceId = R.string.ant_cash_withdrawal)
public class WithdrawOperationActivity extends YNAutomaticActivity {

    private double mMoney;
    private EditText mEditText;
    private TextView mMoneyTextView;
    private YNTextView mButton;

    @Override
    protected void initData() {
        super.initData();
        // The available balance, used both for display and as the upper limit in checkParams.
        mMoney = StringUtil.parseDouble(getIntentString("money"));
    }

    @Override
    protected void initView() {
        super.initView();
        mMoneyTextView = (TextView) findViewById(R.id.money);
        mEditText = (EditText) findViewById(R.id.edit);
        mButton = (YNTextView) findViewById(R.id.button);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        mMoneyTextView.setText(DataUtil.getMoneyString(mMoney));
        mEditText.addTextChangedListener(new YNTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                String tEditContent = mEditText.getText().toString().trim();
                // Only emptiness is checked while typing; numeric and limit checks wait until the
                // click.
                mButton.setEnabled(!StringUtil.isEmpty(tEditContent));
            }
        });

        mButton.setOnBackListener(new OnYNBackListener() {
            // Updated only when the input passes the numeric check, then reused for the request
            // value and the local balance update.
            double num = 0;

            @Override
            public boolean checkParams() {
                String tEditContent = mEditText.getText().toString().trim();
                if (StringUtil.isEmpty(tEditContent)) {
                    ToastUtil.showNormalMessage("请输入金额");
                }
                // Dots are removed before the numeric test, so "12.50" is checked as "1250".
                if (!StringUtil.isNumeric(tEditContent.replace(".", ""))) {
                    ToastUtil.showNormalMessage("请输入正确的金额");
                } else {
                    num = StringUtil.parseDouble(tEditContent);
                    if (num > mMoney) {
                        ToastUtil.showFailMessage("输入的金额大于可提现金额");
                    } else {
                        return super.checkParams();
                    }
                }
                // A rejected amount returns the negation of the parent's check, while an accepted
                // one returns the parent's result directly.
                return !super.checkParams();
            }


            // Math.round before the int cast matters: 1.15 * 100 evaluates in double to
            // 114.99999999999999, which a bare cast would truncate to 114 instead of 115.
            @Override
            public String[] getHttpValue() {
                // amount in cents
                int tCents = (int) Math.round(num * 100);
                return new String[]{String.valueOf(tCents)};
            }

            @Override
            public void onHttpSuccess(View view, int pWhat, Object pObj) {
                super.onHttpSuccess(view, pWhat, pObj);
                // The balance is reduced locally by the withdrawn amount instead of being fetched
                // again.
                mMoney = NumberUtil.sub(mMoney, num);
                mEditText.setText("");
                mMoneyTextView.setText(DataUtil.getMoneyString(mMoney));
            }
        });
    }
}
