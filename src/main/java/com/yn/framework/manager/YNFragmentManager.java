/*
 * Switches the tabs of a FragmentActivity inside one container. setFragmentParams sizes the
 * fragment array and shows tab 0. switchFragment hides the current fragment, then either shows the
 * target or, on its first visit, creates it by reflection, lets the listener fill it and adds it.
 * Fragments stay added, so their state survives switching.
 */
package com.yn.framework.manager;

import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;

import com.yn.framework.activity.BaseFragment;

/** Tabs of fragments in one container: each is added once, then shown or hidden. */
public class YNFragmentManager {

    private final FragmentActivity mActivity;
    private FragmentParams mParams;
    private BaseFragment[] mFragments;
    /**
     * -1 means no tab has been shown yet, so the first switch hides nothing.
     */
    private int mSelectIndex = -1;

    public YNFragmentManager(FragmentActivity activity) {
        mActivity = activity;
    }

    /** Takes the tabs and shows the first. */
    public void setFragmentParams(FragmentParams params) {
        mParams = params;
        mFragments = new BaseFragment[params.cls.length];
        switchFragment(0);
    }

    public void switchFragment(int index) {
        if (index == mSelectIndex) {
            return;
        }
        FragmentTransaction transaction = mActivity.getSupportFragmentManager().beginTransaction();
        if (mSelectIndex != -1) {
            transaction.hide(mFragments[mSelectIndex]);
        }
        if (mFragments[index] == null) {
            try {
                // Needs a BaseFragment subclass with a public no-argument constructor; the
                // listener runs before add, so its data is set before the fragment starts.
                mFragments[index] = (BaseFragment) mParams.cls[index].newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
            if (mParams.mOnFragmentListener != null) {
                mParams.mOnFragmentListener.setFragmentData(mFragments[index], index);
            }
            transaction.add(mParams.contentViewId, mFragments[index]);
        } else {
            transaction.show(mFragments[index]);
        }
        transaction.commit();
        mSelectIndex = index;
    }

    public int getSelectIndex() {
        return mSelectIndex;
    }

    /** The fragment of tab index, or null while it is not made. */
    public BaseFragment getBaseFragment(int index) {
        return mFragments[index];
    }
}
