/*
 * Shows an order status code as a Chinese label with a matching text colour, mapping the numeric
 * value through two parallel arrays.
 */
package com.app.antmechanic.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.yn.framework.review.YNTextView;
import com.yn.framework.system.StringUtil;

public class ColorTextView extends YNTextView {

    public ColorTextView(Context context) {
        super(context);
    }

    public ColorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setText(String value1, String value2, String value3) {
        super.setText(value1, value2, value3);
    }

    @Override
    public String getTextValue(String value) {
        return setStatusColor(this, value);

    }

    /**
     * TEXTS and COLORS are parallel: index i gives the label and colour for status i, the first
     * three sharing one colour and the last two another.
     */
    static final String[] TEXTS = new String[] {"待受理", "未解决", "待确认", "已解决", "已关闭"};
    static final int [] COLORS = new int [] {0xFFF95732, 0xFFF95732, 0xFFF95732, 0xFF333333, 0xFF333333};
    /**
     * Parses status to an int and indexes both arrays, e.g. "3" gives "已解决" in 0xFF333333; any
     * value of 5 or more falls back to index 1.
     */
    public static String setStatusColor(TextView textView, String status) {
        int i = StringUtil.parseInt(status);
        if (i < TEXTS.length) {
            textView.setTextColor(COLORS[i]);
            return TEXTS[i];
        }
        textView.setTextColor(COLORS[1]);
        return TEXTS[1];


    }


}
