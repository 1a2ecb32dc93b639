/*
 * Page adapter for three PaymentDetailFragment pages that differ only by the index setData gives
 * each one.
 */
package com.app.antmechanic.adapter.own;

import android.support.v4.app.FragmentManager;

import com.app.antmechanic.fragment.own.PaymentDetailFragment;
import com.yn.framework.view.YNFragmentStateClassPageAdapter;

public class PaymentDetailViewPagerAdapter extends YNFragmentStateClassPageAdapter<PaymentDetailFragment> {

    public PaymentDetailViewPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public void setData(PaymentDetailFragment fragment, int position) {
        // The fragment's index is its page position, 0 to 2 for the three entries listed below.
        fragment.setIndex(position);
    }

    @Override
    public Object getFragmentClass() {
        return new Class[]{
                PaymentDetailFragment.class,
                PaymentDetailFragment.class,
                PaymentDetailFragment.class,
        };
    }
}
