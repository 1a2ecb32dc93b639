/*
 * Wraps another OnBackListener so it can be used wherever an OnYNBackListener is expected. Each
 * interface call goes straight to the wrapped target and returns the target's answer. setButton
 * records the view here and, when the target is an OnYNBackListener too, passes the view on so
 * both mButton fields match.
 */
package com.yn.framework.review.manager;

import android.view.View;

/** Hands every call on to another listener. */
public class OnProxyBackListener extends OnYNBackListener {

    /**
     * Answers all seven interface methods; fixed at construction.
     */
    private final OnBackListener mTarget;

    public OnProxyBackListener(OnBackListener target) {
        mTarget = target;
    }

    @Override
    public void setButton(View view) {
        // super keeps this proxy's own mButton current; only an OnYNBackListener target has a
        // setButton that can receive the view.
        super.setButton(view);
        if (mTarget instanceof OnYNBackListener) {
            ((OnYNBackListener) mTarget).setButton(view);
        }
    }

    @Override
    public boolean checkParams() {
        return mTarget.checkParams();
    }

    @Override
    public String[] getHttpValue() {
        return mTarget.getHttpValue();
    }

    @Override
    public Object[] getTitleAndMsgValue() {
        return mTarget.getTitleAndMsgValue();
    }

    @Override
    public String[] getButtonString() {
        return mTarget.getButtonString();
    }

    @Override
    public boolean onItemClick(View view, int position, Object data) {
        return mTarget.onItemClick(view, position, data);
    }

    @Override
    public void onHttpSuccess(View view, int what, Object data) {
        mTarget.onHttpSuccess(view, what, data);
    }

    @Override
    public void onHttpFail(View view, int code, Object data) {
        mTarget.onHttpFail(view, code, data);
    }
}
