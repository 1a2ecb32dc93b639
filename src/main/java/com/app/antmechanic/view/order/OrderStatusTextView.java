/*
 * A YNTextView whose setData adds nothing beyond the inherited handling, so it shows data exactly
 * as its base view does, under a separate type.
 */
package com.app.antmechanic.view.order;

import android.content.Context;
import android.util.AttributeSet;

import com.yn.framework.review.YNTextView;

public class OrderStatusTextView extends YNTextView {
    public OrderStatusTextView(Context context) {
        super(context);
    }

    public OrderStatusTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setData(Object data) {
        super.setData(data);

    }
}
