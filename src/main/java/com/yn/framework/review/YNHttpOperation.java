package com.yn.framework.review;

import android.view.View;

import com.yn.framework.review.manager.OnBackListener;

/** A view that loads itself with a request array; an automatic activity or fragment starts it and hears back. */
public interface YNHttpOperation {

    void setHttpId(int httpId);

    void setOnBackListener(OnBackListener listener);

    void startHttp(String... values);

    void setAutomatic(Automatic automatic);

    /** The owner of automatic views (YNAutomaticActivity, YNAutomaticFragment). */
    interface Automatic {
        /** Returns what the view binds. */
        Object onHttpDetailSuccess(Object data, View view);

        void onHttpSuccess(Object data, View view);

        boolean onItemClick(View view, int index, Object value);

        void showLoadDataNullView();

        void closeLoadDataNullView();
    }
}
