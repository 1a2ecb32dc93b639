/*
 * One tab of a list requested with a one-based tab number. It has its own empty view, which the
 * base class's empty-data callbacks show and hide.
 */
package com.app.antmechanic.fragment.own;

import android.view.View;

import com.app.antmechanic.R;
import com.yn.framework.activity.YNAutomaticFragment;

public class RedBaoFragment extends YNAutomaticFragment {

    private View mEmptyView;

    @Override
    protected int[] getHttpId() {
        return new int[]{
                R.id.listView
        };
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        mBarView.setVisibility(View.GONE);
    }

    @Override
    protected String[][] getHttpValue() {
        // mIndex is shifted by one, so the first tab sends "1" and the third sends "3".
        return new String[][]{
                {(mIndex + 1) + ""}
        };
    }

    @Override
    protected void initView() {
        super.initView();
        mEmptyView = findById(R.id.empty);
    }

    @Override
    public void showLoadDataNullView() {
        mEmptyView.setVisibility(View.VISIBLE);
    }

    @Override
    public void closeLoadDataNullView() {
        mEmptyView.setVisibility(View.GONE);
    }

    @Override
    public int getViewResource() {
        return R.layout.fragment_red_bao_item;
    }
}
