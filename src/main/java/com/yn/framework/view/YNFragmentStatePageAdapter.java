package com.yn.framework.view;

import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.SparseArray;
import android.view.ViewGroup;

/** A FragmentStatePagerAdapter that keeps the pages it holds, for getBaseFragment. */
public abstract class YNFragmentStatePageAdapter<T> extends FragmentStatePagerAdapter {

    private final SparseArray<Object> mFragments = new SparseArray<>();

    public YNFragmentStatePageAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        Object fragment = super.instantiateItem(container, position);
        mFragments.put(position, fragment);
        return fragment;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        mFragments.remove(position);
        super.destroyItem(container, position, object);
    }

    /** The page at position, or null while it is not made. */
    @SuppressWarnings("unchecked")
    public T getBaseFragment(int position) {
        return (T) mFragments.get(position);
    }
}
