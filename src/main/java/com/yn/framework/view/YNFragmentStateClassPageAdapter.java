/*
 * Creates each page by reflection from a class array, so subclasses list fragment types instead of
 * building instances.
 */
package com.yn.framework.view;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

/** Pages made from the fragment classes of getFragmentClass() (a Class[]), each told its index; setData fills each new page. */
public abstract class YNFragmentStateClassPageAdapter<T> extends YNFragmentStatePageAdapter<T> {

    public YNFragmentStateClassPageAdapter(FragmentManager fm) {
        super(fm);
    }

    public abstract Object getFragmentClass();

    public abstract void setData(T fragment, int position);

    @Override
    @SuppressWarnings("unchecked")
    public Fragment getItem(int position) {
        try {
            // Each class needs an accessible no-argument constructor; reflective failures are
            // rethrown unchecked.
            Fragment fragment = (Fragment) ((Class<?>[]) getFragmentClass())[position].newInstance();
            if (fragment instanceof com.yn.framework.activity.BaseFragment) {
                ((com.yn.framework.activity.BaseFragment) fragment).setIndex(position);
            }
            // setData runs after setIndex, so a BaseFragment page already knows its position when
            // it is filled.
            setData((T) fragment, position);
            return fragment;
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public int getCount() {
        // The page count is the array length, so getFragmentClass must return a Class[] on every
        // call; any other object fails this cast.
        return ((Class<?>[]) getFragmentClass()).length;
    }
}
