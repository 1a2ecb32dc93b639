/*
 * Builds a fragment's view as a vertical column: a hidden title bar above the subclass's layout,
 * which fills the rest of the height. onCreateView then runs initData, initTopBar, initView and
 * setViewData in that order, so views can be looked up from initView on. The host activity is
 * captured in onAttach and backs getHandler, openNewActivity and showProgressDialog. A remind
 * dialog, made on first use, routes its left and right buttons to two overridable hooks. onResume
 * tells the first resume apart from later ones.
 */
package com.yn.framework.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.yn.framework.remind.RemindAlertDialog;
import com.yn.framework.view.TopBarHeadView;

/** A page of a pager or a tab: getViewResource() under a hidden bar; initData, initTopBar, initView, setViewData. */
public class BaseFragment extends Fragment implements View.OnClickListener, RemindAlertDialog.OnClickListener {

    /**
     * Set only when attached to a YNCommonActivity; getHandler, openNewActivity and
     * showProgressDialog need such a host.
     */
    protected YNCommonActivity mActivity;
    protected TopBarHeadView mBarView;
    protected int mIndex;
    private View mView;
    private RemindAlertDialog mRemindAlertDialog;
    /**
     * Lets onResume skip the resume that follows creation; the first call clears it.
     */
    private boolean mIsFirstResume = true;

    public int getViewResource() {
        return 0;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof YNCommonActivity) {
            mActivity = (YNCommonActivity) context;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        mBarView = new TopBarHeadView(getContext());
        mBarView.setVisibility(View.GONE);
        root.addView(mBarView);
        // Inflated against root only for its layout params. Height 0 with weight 1 makes it fill
        // whatever height the bar leaves. getViewResource must return a real layout id.
        root.addView(inflater.inflate(getViewResource(), root, false),
                new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        // Stored before the init hooks run, so findById works inside them.
        mView = root;
        initData();
        initTopBar();
        initView();
        setViewData();
        return root;
    }

    protected void initData() {
    }

    protected void initTopBar() {
    }

    protected void initView() {
    }

    protected void setViewData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        // The first resume follows onCreateView, which has already filled the view, so only later
        // resumes reach onNotFirstResume.
        if (mIsFirstResume) {
            mIsFirstResume = false;
        } else {
            onNotFirstResume();
        }
    }

    /** Every resume but the first. */
    public void onNotFirstResume() {
    }

    public void setIndex(int index) {
        mIndex = index;
    }

    /**
     * Searches only this fragment's root, so it works only after onCreateView has run.
     */
    public <T extends View> T findById(int id) {
        return mView.findViewById(id);
    }

    public <T extends View> T findViewById(int id) {
        return findById(id);
    }

    public YNCommonActivity getYNActivity() {
        return mActivity;
    }

    public Handler getHandler() {
        return mActivity.getMainHandler();
    }

    public void setOnClickListeners(int... ids) {
        for (int id : ids) {
            // Each id must exist in the fragment's view, because findById gives null for an
            // unknown id.
            findById(id).setOnClickListener(this);
        }
    }

    public void setOnClickListeners(View... views) {
        for (View view : views) {
            view.setOnClickListener(this);
        }
    }

    public void openNewActivity(Class<?> cls, Object... keyValues) {
        mActivity.openNewActivity(cls, keyValues);
    }

    public void showProgressDialog() {
        mActivity.showProgressDialog();
    }

    @Override
    public void onClick(View v) {
    }

    public void showRemindBox(String[] buttons, String msg, String title) {
        showRemindBox(buttons, msg, title, -1);
    }

    public void showRemindBox(String[] buttons, CharSequence msg, String title, int id) {
        // Made once and reused, so the key listener is attached only once.
        if (mRemindAlertDialog == null) {
            mRemindAlertDialog = new RemindAlertDialog(getContext());
            mRemindAlertDialog.setOnKeyListener(this::onKey);
        }
        mRemindAlertDialog.show(buttons, title, msg, id, this);
    }

    @Override
    public boolean onRemindItemClick(int which, int id) {
        // which 0 is the left button and 2 is the right; any other value calls neither hook.
        // Returns false in every case.
        if (which == 0) {
            onRemindBoxLeftButtonClick(id);
        } else if (which == 2) {
            onRemindBoxRightButtonClick(id);
        }
        return false;
    }

    protected void onRemindBoxLeftButtonClick(int id) {
    }

    protected void onRemindBoxRightButtonClick(int id) {
    }

    public boolean onKey(DialogInterface dialog, int keyCode, int id, KeyEvent event) {
        return false;
    }
}
