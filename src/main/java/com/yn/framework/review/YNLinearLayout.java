package com.yn.framework.review;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.yn.framework.data.JSON;
import com.yn.framework.review.manager.OnBackListener;

/** A layout that binds an object into all the YN views inside it, and a button whose click sends its request array. */
public class YNLinearLayout extends LinearLayout implements YNHttpOperation {

    private final YJNView mYJNView;

    public YNLinearLayout(Context context) {
        this(context, null);
    }

    public YNLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        mYJNView = new YJNView(this, attrs);
    }

    YJNView getYJNView() {
        return mYJNView;
    }

    /** args: a JSON or its text. What its own code gives it stays when the page around it is bound. */
    public void setData(Object args) {
        mYJNView.mOwnData = true;
        bindData(args);
    }

    void bindData(Object args) {
        JSON json = YJNView.toJSON(args);
        mYJNView.mData = json;
        for (int i = 0; i < getChildCount(); i++) {
            YJNView.bind(getChildAt(i), json, mYJNView.mList, mYJNView.mPosition);
        }
    }

    /** The click mode, as setOnClick. */
    public void setType(int type) {
        setOnClick(type);
    }

    public void setOnClick(int click) {
        mYJNView.setOnClick(click);
    }

    @Override
    public void setHttpId(int httpId) {
        mYJNView.setHttpId(httpId);
    }

    @Override
    public void setOnBackListener(OnBackListener listener) {
        mYJNView.setOnBackListener(listener);
    }

    @Override
    public void startHttp(String... values) {
        mYJNView.startHttp(values, this);
    }

    @Override
    public void setAutomatic(Automatic automatic) {
        mYJNView.mAutomatic = automatic;
    }
}
