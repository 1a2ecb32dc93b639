package com.yn.framework.review.manager;

import android.view.View;

import com.yn.framework.remind.ToastUtil;

/** The default OnBackListener: sends without confirmation and shows a failure's message. */
public class OnYNBackListener implements OnBackListener {

    /** The view that was clicked. */
    protected View mButton;

    /** The view sends a click through this listener: checkParams already sees it in mButton. */
    public void setButton(View view) {
        mButton = view;
    }

    @Override
    public boolean checkParams() {
        return false;
    }

    @Override
    public String[] getHttpValue() {
        return new String[0];
    }

    @Override
    public Object[] getTitleAndMsgValue() {
        return null;
    }

    @Override
    public String[] getButtonString() {
        return null;
    }

    @Override
    public boolean onItemClick(View view, int position, Object data) {
        mButton = view;
        return false;
    }

    @Override
    public void onHttpSuccess(View view, int what, Object data) {
    }

    @Override
    public void onHttpFail(View view, int code, Object data) {
        ToastUtil.showFailMessage(String.valueOf(data));
    }
}
