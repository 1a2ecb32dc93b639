/*
 * Shows the today label when the value equals the current date as month-day (MM-dd), and otherwise
 * falls back to the parent's time formatting, so a value in any other format never matches.
 */
package com.app.antmechanic.view.order;

import android.content.Context;
import android.util.AttributeSet;

import com.yn.framework.review.YNTimeTextView;
import com.yn.framework.system.TimeUtil;

public class ShippingTimeView extends YNTimeTextView {
    public ShippingTimeView(Context context) {
        super(context);
    }

    public ShippingTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String getTextValue(String res) {

        String today = TimeUtil.getTime(System.currentTimeMillis(), "MM-dd");

        if (res.equals(today)) {
            return "今天";
        } else {
            return super.getTextValue(res);
        }

    }

}
