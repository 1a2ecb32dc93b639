/*
 * Page adapter for three OwnOrderFragment pages that share one list-page-size listener. The owner
 * stores the listener with setOnListPageSizeListener, and setData passes it on to each fragment it
 * is called with.
 */
package com.app.antmechanic.adapter.own;

import android.support.v4.app.FragmentManager;

import com.app.antmechanic.fragment.calendar.CalendarDetailFragment;
import com.app.antmechanic.fragment.own.OwnOrderFragment;
import com.yn.framework.view.YNFragmentStateClassPageAdapter;

public class OwnOrderViewPagerAdapter extends YNFragmentStateClassPageAdapter<OwnOrderFragment> {

    private CalendarDetailFragment.OnListPageSizeListener mOnListPageSizeListener;

    public OwnOrderViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    /**
     * Call this before fragments are configured: setData copies whatever is stored at that moment,
     * so a fragment configured earlier keeps the old value, possibly null.
     */
    public void setOnListPageSizeListener(CalendarDetailFragment.OnListPageSizeListener onListPageSizeListener) {
        mOnListPageSizeListener = onListPageSizeListener;
    }

    @Override
    public void setData(OwnOrderFragment fragment, int position) {
        fragment.setOnListPageSizeListener(mOnListPageSizeListener);
    }

    @Override
    public Object getFragmentClass() {
        return new Class[]{
            OwnOrderFragment.class,
                OwnOrderFragment.class,
                OwnOrderFragment.class,
        };
    }
}
