/*
 * Turns a payment-state code into label text. "0" shows the unpaid label in orange-red and "1"
 * shows the paid label in dark grey. Any other code also shows the unpaid label but leaves the
 * text color as it was before.
 */
package com.app.antmechanic.view.order;

import android.content.Context;
import android.util.AttributeSet;

import com.yn.framework.review.YNTextView;

/**
 * 状态
 */
public class ApplyRefundStatusTextView extends YNTextView {

    public ApplyRefundStatusTextView(Context context) {
        super(context);
    }

    public ApplyRefundStatusTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


    @Override
    public String getTextValue(String data) {
        switch (data){
            case "0":
                setTextColor(0xFFF95732);
                return "未支付";
            case "1":
                setTextColor(0xFF333333);
                return "已支付";
            default:
                return "未支付";
        }
    }
}
