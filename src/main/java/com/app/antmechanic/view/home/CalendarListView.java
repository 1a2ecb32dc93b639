/*
 * A list view on the YNListView base that adds no behavior of its own and only provides the two
 * standard view constructors.
 */
package com.app.antmechanic.view.home;

import android.content.Context;
import android.util.AttributeSet;

import com.yn.framework.review.YNListView;

public class CalendarListView extends YNListView{



    public CalendarListView(Context context) {
        super(context);
    }

    public CalendarListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }


}
