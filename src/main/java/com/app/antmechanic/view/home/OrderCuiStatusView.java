/*
 * A text view on the YNTextView base. Its getTextValue override only passes the text through to
 * the base class, so it behaves the same as YNTextView.
 */
package com.app.antmechanic.view.home;

import android.content.Context;
import android.util.AttributeSet;

import com.yn.framework.review.YNTextView;

public class OrderCuiStatusView extends YNTextView {
    public OrderCuiStatusView(Context context) {
        super(context);
    }

    public OrderCuiStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String getTextValue(String text) {
        return super.getTextValue(text);
    }
}
