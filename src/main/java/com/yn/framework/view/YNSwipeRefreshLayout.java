package com.yn.framework.view;

import android.content.Context;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.AttributeSet;

/** A SwipeRefreshLayout whose refresh can also be started from code. */
public class YNSwipeRefreshLayout extends SwipeRefreshLayout {

    private OnRefreshListener mOnRefreshListener;

    public YNSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setOnRefreshListener(OnRefreshListener l) {
        super.setOnRefreshListener(l);
        mOnRefreshListener = l;
    }

    /** Runs the refresh listener, as a pull does. */
    public void onRefresh() {
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh();
        }
    }
}
