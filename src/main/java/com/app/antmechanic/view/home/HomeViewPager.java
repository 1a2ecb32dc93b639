/*
 * A pager on the YNViewPager base with no added behavior, providing only the two standard
 * constructors.
 */
package com.app.antmechanic.view.home;

import android.content.Context;
import android.util.AttributeSet;

import com.yn.framework.view.YNViewPager;

public class HomeViewPager extends YNViewPager{
    public HomeViewPager(Context context) {
        super(context);
    }

    public HomeViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
