/*
 * Page adapter for a guide pager whose entries all name GuideFragment; it lists that class once
 * per entry and gives the fragments no per-position data.
 */
package com.app.antmechanic.adapter.logo;

import android.support.v4.app.FragmentManager;

import com.app.antmechanic.fragment.logo.GuideFragment;
import com.yn.framework.view.YNFragmentStateClassPageAdapter;

public class GuideViewPagerAdapter extends YNFragmentStateClassPageAdapter{

    public GuideViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Object getFragmentClass() {
        // Five identical entries, and setData below is empty, so nothing in this adapter tells the
        // five fragments apart.
        return new Class[]{
            GuideFragment.class,
                GuideFragment.class,
                GuideFragment.class,
                GuideFragment.class,
                GuideFragment.class,
        };
    }

    @Override
    public void setData(Object fragment, int position) {
    }
}
