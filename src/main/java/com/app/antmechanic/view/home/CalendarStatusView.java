/*
 * A text view on the YNTextView base that adds no behavior and only provides the two standard
 * constructors for code and layouts.
 */
package com.app.antmechanic.view.home;

import android.content.Context;
import android.util.AttributeSet;

import com.yn.framework.review.YNTextView;

public class CalendarStatusView extends YNTextView{
    public CalendarStatusView(Context context) {
        super(context);
    }

    public CalendarStatusView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
