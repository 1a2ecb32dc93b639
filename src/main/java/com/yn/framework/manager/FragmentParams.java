package com.yn.framework.manager;

/** What YNFragmentManager shows: the fragment classes, the container id and who fills each new fragment. */
public class FragmentParams {

    public Class<?>[] cls;
    public int contentViewId;
    public OnFragmentListener mOnFragmentListener;
}
