/*
 * Binding and setMoney both pass through getTextValue, so every value is formatted by
 * DataUtil.getMoneyString before show adds yn_start, yn_end or yn_default.
 */
package com.yn.framework.review;

import android.content.Context;
import android.util.AttributeSet;

import com.yn.framework.data.DataUtil;

/** Shows its value as money, "0.00". */
public class YNMoneyTextView extends YNTextView {

    public YNMoneyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String getTextValue(String value) {
        return DataUtil.getMoneyString(value);
    }

    public void setMoney(float money) {
        show(getTextValue(String.valueOf(money)));
    }
}
