/*
 * Maps a shipping status code to a coloured label: codes 0 to 2 share one label and colour, 3 has
 * another, and any other code gives the suspended label.
 */
package com.app.antmechanic.view.order;

import android.content.Context;
import android.util.AttributeSet;

import com.yn.framework.review.YNTextView;

public class ShippingStatusTextView extends YNTextView {
    /**
     * Public copy of the last status for the known codes 0 to 3; set to empty after any other
     * code.
     */
    public String mStatus;
    public ShippingStatusTextView(Context context) {
        super(context);
    }

    public ShippingStatusTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String getTextValue(String res) {
        mStatus=res;
        switch (res) {
            case "0":
            case "1":
            case "2":
                setTextColor(0xFFF95732);
                return "未到货  ";
            case "3":
                setTextColor(0xFF00B675);
                return "已到货  ";
            default:
                mStatus="";
                return "订单挂起";
        }
    }
}
