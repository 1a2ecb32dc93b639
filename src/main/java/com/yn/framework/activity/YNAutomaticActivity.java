/*
 * Makes an activity a self-loading page. The views listed in @Layout.httpId are YNHttpOperation
 * views, each started with the matching row of filled @Layout values right after the base onCreate
 * has built the page. The same reload runs on pull-to-refresh when getSwipeRefreshLayoutId is set,
 * on each later resume while isHttpResume is true, and from sendHttp. The activity is the
 * Automatic owner of every view: it stops the refresh spinner on success and shows or hides the
 * base's empty-data view.
 */
package com.yn.framework.activity;

import android.support.v4.widget.SwipeRefreshLayout;
import android.view.View;

import com.yn.framework.review.YNHttpOperation;

/** A page whose @Layout.httpId views load themselves with @Layout.values ("${extra}" = that intent extra) after setViewData. */
public class YNAutomaticActivity extends YNCommonActivity implements YNHttpOperation.Automatic {

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState, int layoutId, int titleRes, int rightRes) {
        super.onCreate(savedInstanceState, layoutId, titleRes, rightRes);
        // 0 means there is no pull-to-refresh layout; otherwise a pull reloads every httpId view.
        if (getSwipeRefreshLayoutId() != 0) {
            ((SwipeRefreshLayout) findViewById(getSwipeRefreshLayoutId())).setOnRefreshListener(this::reSendHttpList);
        }
        // Runs after super.onCreate, so the views exist and the values can read the intent.
        reSendHttpList();
    }

    protected int[] getHttpId() {
        Layout layout = getClass().getAnnotation(Layout.class);
        return layout == null ? new int[0] : layout.httpId();
    }

    protected String[][] getHttpValue() {
        Layout layout = getClass().getAnnotation(Layout.class);
        // Row 0 goes to the first httpId view and row 1 to the second. A third view gets no row,
        // and startHttp gives it an empty array.
        return layout == null ? new String[0][] : new String[][]{fill(layout.values()), fill(layout.values1())};
    }

    private String[] fill(String[] values) {
        String[] result = new String[values.length];
        for (int i = 0; i < values.length; i++) {
            result[i] = fill(values[i]);
        }
        return result;
    }

    protected YNHttpOperation findHttpOperationById(int id) {
        return findViewById(id);
    }

    /** Loads the given httpId views again, or all of them. */
    public void reSendHttpList(View... views) {
        int[] ids = getHttpId();
        YNHttpOperation[] operations = new YNHttpOperation[ids.length];
        for (int i = 0; i < ids.length; i++) {
            operations[i] = findHttpOperationById(ids[i]);
            // When views are passed, any httpId view not among them becomes null, and startHttp
            // skips it.
            if (views.length > 0 && !java.util.Arrays.asList(views).contains(operations[i])) {
                operations[i] = null;
            }
        }
        startHttp(this, operations, getHttpValue());
    }

    /** Starts each view (null: skipped) with its values; the owner hears back. */
    static void startHttp(YNHttpOperation.Automatic owner, YNHttpOperation[] operations, String[][] values) {
        for (int i = 0; i < operations.length; i++) {
            if (operations[i] != null) {
                operations[i].setAutomatic(owner);
                // A missing or null values row falls back to an empty array.
                operations[i].startHttp(values != null && i < values.length && values[i] != null ? values[i] : new String[0]);
            }
        }
    }

    public void sendHttp() {
        reSendHttpList();
    }

    /** Reload the views when the page shows again. */
    protected boolean isHttpResume() {
        return true;
    }

    @Override
    protected void notRunStartResume() {
        super.notRunStartResume();
        // notRunStartResume fires on every resume but the first, so the load done in onCreate is
        // not repeated at once.
        if (isHttpResume()) {
            reSendHttpList();
        }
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
            ((SwipeRefreshLayout) findViewById(getSwipeRefreshLayoutId())).setRefreshing(false);
        }
    }

    @Override
    public boolean onItemClick(View view, int index, Object value) {
        return false;
    }

    @Override
    public void showLoadDataNullView() {
        mLoadDataNullView.setVisibility(View.VISIBLE);
    }

    @Override
    public void closeLoadDataNullView() {
        mLoadDataNullView.setVisibility(View.GONE);
    }
}
