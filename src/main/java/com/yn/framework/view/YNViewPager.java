/*
 * Registers one page-change listener in its own constructor and forwards scroll and selection
 * events to whichever OnScrollerListener is set at that moment. The listener can therefore be set,
 * swapped or cleared at any time without adding more page listeners.
 */
package com.yn.framework.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/** A ViewPager that reports scrolling and the selected page to one OnScrollerListener. */
public class YNViewPager extends ViewPager {

    public interface OnScrollerListener {
        /**
         * offset is the fraction, from 0 up to but not including 1, that the page after position
         * has moved into view.
         */
        void onScroller(float offset, int position, int offsetPixels);

        void onSelect(int position);
    }

    private OnScrollerListener mOnScrollerListener;

    public YNViewPager(Context context) {
        this(context, null);
    }

    public YNViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        addOnPageChangeListener(new SimpleOnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float offset, int offsetPixels) {
                if (mOnScrollerListener != null) {
                    // The arguments are reordered: ViewPager passes position first, and this
                    // listener takes offset first.
                    mOnScrollerListener.onScroller(offset, position, offsetPixels);
                }
            }

            @Override
            public void onPageSelected(int position) {
                if (mOnScrollerListener != null) {
                    // Fires when a page becomes the selected one, which can be before its scroll
                    // has settled.
                    mOnScrollerListener.onSelect(position);
                }
            }
        });
    }

    public void setOnScrollerListener(OnScrollerListener l) {
        mOnScrollerListener = l;
    }
}
