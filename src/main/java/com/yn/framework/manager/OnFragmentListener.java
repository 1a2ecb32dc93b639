package com.yn.framework.manager;

import android.support.v4.app.Fragment;

public interface OnFragmentListener {

    /** A fragment was just made for position. */
    void setFragmentData(Fragment fragment, int position);
}
