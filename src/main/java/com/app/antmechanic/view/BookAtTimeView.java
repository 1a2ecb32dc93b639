/*
 * A YNTextView subclass that passes both constructors through and adds no behaviour of its own.
 */
package com.app.antmechanic.view;

import android.content.Context;
import android.util.AttributeSet;

import com.yn.framework.review.YNTextView;

public class BookAtTimeView extends YNTextView {

    public BookAtTimeView(Context context) {
        super(context);
    }

    public BookAtTimeView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
