/*
 * Shared base for payment and refund screens that wires up two buttons, one that applies for
 * arbitration and one that withdraws it. Each shows a confirmation dialog first and sends the
 * values the subclass supplies through getHttpValues. On success it returns the original intent to
 * the caller and finishes. The two differ only in result code: applying uses the subclass's
 * getResultCode, and withdrawing always uses 1015.
 */
package com.app.antmechanic.activity.order;

import android.view.View;

import com.app.antmechanic.R;
import com.yn.framework.activity.YNAutomaticActivity;
import com.yn.framework.review.YNTextView;
import com.yn.framework.review.manager.OnYNBackListener;

/**
 * 收款，退款的基类
 */

public abstract class OperationMoneyBaseActivity extends YNAutomaticActivity {
    protected YNTextView mCancelArbitrateButton;
    protected YNTextView mRefundButton;

    @Override
    protected void initView() {
        super.initView();
        mRefundButton = findView(R.id.refundButton);
        mCancelArbitrateButton =  findView(R.id.cancelArbitrate);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        //申请仲裁
        mRefundButton.setOnBackListener(new OnYNBackListener(){
            @Override
            public Object[] getTitleAndMsgValue() {
                return new String[]{"温馨提示","申请仲裁后订单将转为异常，客服会在三个工作日内协商解决，请耐心等待"};
            }

            @Override
            public String[] getButtonString() {
                return new String[]{"取消","确定"};
            }

            @Override
            public String[] getHttpValue() {
                return getHttpValues();
            }

            @Override
            public void onHttpSuccess(View v, int statusCode, Object data) {
                super.onHttpSuccess(v, statusCode, data);
                // The caller tells the two outcomes apart by this result code.
                setResult(getResultCode(), getIntent());
                finish();
            }
        });
        //取消仲裁
        mCancelArbitrateButton.setOnBackListener(new OnYNBackListener(){
            @Override
            public Object[] getTitleAndMsgValue() {
                return new String[]{"温馨提示","撤销仲裁后，订单恢复正常状态，客服将停止进行协商处理"};
            }

            @Override
            public String[] getButtonString() {
                return new String[]{"取消","确定"};
            }

            @Override
            public String[] getHttpValue() {
                return getHttpValues();
            }

            @Override
            public void onHttpSuccess(View v, int statusCode, Object data) {
                super.onHttpSuccess(v, statusCode, data);
                setResult(1015, getIntent());
                finish();
            }
        });
        // Type 1 hides the reason section.
        if(getKeyType() == 1){
            findViewById(R.id.reasonLayout).setVisibility(View.GONE);
        }
    }

    /**
     * Result code reported after a successful arbitration request.
     */
    protected   abstract int getResultCode();
    /**
     * Request values shared by both buttons, so both send the same parameters.
     */
    protected abstract String[] getHttpValues();
}
