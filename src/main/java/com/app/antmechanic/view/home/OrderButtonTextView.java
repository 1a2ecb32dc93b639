/*
 * A text view on the YNTextView base with no added behavior beyond the two standard constructors.
 */
package com.app.antmechanic.view.home;

import android.content.Context;
import android.util.AttributeSet;

import com.yn.framework.review.YNTextView;

public class OrderButtonTextView extends YNTextView{
    public OrderButtonTextView(Context context) {
        super(context);
    }

    public OrderButtonTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
