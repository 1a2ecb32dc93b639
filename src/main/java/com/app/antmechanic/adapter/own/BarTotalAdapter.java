/*
 * Page adapter listing TotalBarFragment twice and leaving both fragments unconfigured, since
 * setData does nothing.
 */
package com.app.antmechanic.adapter.own;

import android.support.v4.app.FragmentManager;

import com.app.antmechanic.fragment.own.TotalBarFragment;
import com.yn.framework.view.YNFragmentStateClassPageAdapter;

public class BarTotalAdapter extends YNFragmentStateClassPageAdapter <TotalBarFragment> {

    public BarTotalAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Object getFragmentClass() {
        // Both entries name the same class, so this adapter does not distinguish the two pages.
        return new Class[]{
            TotalBarFragment.class,
            TotalBarFragment.class,
        };
    }

    @Override
    public void setData(TotalBarFragment fragment, int position) {
    }
}
