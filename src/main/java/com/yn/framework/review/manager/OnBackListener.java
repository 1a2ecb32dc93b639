package com.yn.framework.review.manager;

import android.view.View;

/** What a view with a request asks of its owner: checkParams true = stop; a title and message = confirm first. */
public interface OnBackListener {

    boolean checkParams();

    String[] getHttpValue();

    Object[] getTitleAndMsgValue();

    String[] getButtonString();

    /** true = consumed: the view's own action does not run. */
    boolean onItemClick(View view, int position, Object data);

    void onHttpSuccess(View view, int what, Object data);

    void onHttpFail(View view, int code, Object data);
}
