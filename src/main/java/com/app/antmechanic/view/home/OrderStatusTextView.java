/*
 * Shows an order's type as colored text: green for a bound value equal to the String "1", and red
 * for any other value.
 */
package com.app.antmechanic.view.home;

import android.content.Context;
import android.util.AttributeSet;

import com.yn.framework.review.YNTextView;
import com.yn.framework.system.SystemUtil;

/**
 * 订单状态
 */

public class OrderStatusTextView extends YNTextView {

    public OrderStatusTextView(Context context) {
        super(context);
    }

    public OrderStatusTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setData(Object item) {
        // The value is handed to the base class before the label is replaced. A null item throws
        // at toString().
        super.setData(item);
        SystemUtil.printlnInfo(item.toString());
        // equals only matches a String "1", so an Integer 1 falls into the red branch.
        if ("1".equals(item)) {
            setText("预约");
            setTextColor(0xff3a9102);
        } else {
            setTextColor(0xffd0011b);
            setText("即时");
        }
    }
}
