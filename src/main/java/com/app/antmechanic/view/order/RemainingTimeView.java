/*
 * Shows a remaining-time text whose value and colour come from a JSON string, and leaves it empty
 * for orders whose booking failed. getKeyValue captures the row's JSON first, and getTextValue
 * needs that JSON to check the order status.
 */
package com.app.antmechanic.view.order;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import com.app.antmechanic.controller.OrderDetailNewController;
import com.yn.framework.data.JSON;
import com.yn.framework.review.YNNullTextView;
import com.yn.framework.system.StringUtil;

public class RemainingTimeView extends YNNullTextView {
    private JSON mJson;

    public RemainingTimeView(Context context) {
        super(context);
    }

    public RemainingTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String getTextValue(String res) {

        if (!StringUtil.isEmpty(res)) {
            // The text shows unless the order status is 400 and the booking-time check also fails.
            if (!mJson.getString("order_status").equals("400") || !OrderDetailNewController.isBookTimeFail(mJson)) {
                JSON json = new JSON(res);
                // Only a six-character colour code gives nine characters, making an opaque ARGB
                // value; for example "FF8800" becomes "#FFFF8800". Codes of any other length leave
                // the current colour unchanged.
                String color = "#FF" + json.getString("color");
                if (color.length() == 9) {
                    setTextColor(Color.parseColor(color));
                }
                setVisibility(VISIBLE);
                return json.getString("text");
            }
        }
        return "";

    }

    @Override
    protected String getKeyValue(String[] params, Object data) {
        if (data instanceof JSON) {
            mJson = (JSON) data;
        }
        return super.getKeyValue(params, data);
    }
}
