/*
 * Loads the fragment's self-loading views. After the base class builds the view, it collects the
 * views named by getHttpId() and passes them, with getHttpValue(), to
 * YNAutomaticActivity.startHttp. When getSwipeRefreshLayoutId() is non-zero, a pull on that layout
 * repeats the same load, and a success stops its spinner. Subclasses pick the views and values by
 * overriding the protected getters; the defaults give no views.
 */
package com.yn.framework.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yn.framework.review.OnSendHttpOperationListener;
import com.yn.framework.review.YNHttpOperation;

/** A fragment whose getHttpId() views load themselves with getHttpValue() once it is made, and on pull to refresh. */
public class YNAutomaticFragment extends BaseFragment implements YNHttpOperation.Automatic, OnSendHttpOperationListener {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        if (getSwipeRefreshLayoutId() != 0) {
            ((SwipeRefreshLayout) findById(getSwipeRefreshLayoutId())).setOnRefreshListener(this::sendHttp);
        }
        // Runs on every onCreateView, so a fragment whose view is built again loads again.
        sendHttp();
        return view;
    }

    protected int[] getHttpId() {
        return new int[0];
    }

    protected String[][] getHttpValue() {
        return new String[0][];
    }

    protected YNHttpOperation findHttpOperationById(int id) {
        return findById(id);
    }

    /** Loads every httpId view again. */
    public void sendHttp() {
        int[] ids = getHttpId();
        // operations keeps the order of getHttpId(), so operations[i] is the view found for
        // ids[i]; with the default ids the array is empty.
        YNHttpOperation[] operations = new YNHttpOperation[ids.length];
        for (int i = 0; i < ids.length; i++) {
            operations[i] = findHttpOperationById(ids[i]);
        }
        YNAutomaticActivity.startHttp(this, operations, getHttpValue());
    }

    protected int getSwipeRefreshLayoutId() {
        return 0;
    }

    @Override
    public Object onHttpDetailSuccess(Object data, View view) {
        return data;
    }

    @Override
    public void onHttpSuccess(Object data, View view) {
        if (getSwipeRefreshLayoutId() != 0) {
            ((SwipeRefreshLayout) findById(getSwipeRefreshLayoutId())).setRefreshing(false);
        }
    }

    @Override
    public boolean onItemClick(View view, int index, Object value) {
        return false;
    }

    @Override
    public void showLoadDataNullView() {
    }

    @Override
    public void closeLoadDataNullView() {
    }
}
