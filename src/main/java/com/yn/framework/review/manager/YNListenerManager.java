/*
 * Keeps a click name, a target object and the latest bound data for one view, and makes itself
 * that view's click listener when it is constructed.
 */
package com.yn.framework.review.manager;

import android.view.View;

public class YNListenerManager implements View.OnClickListener {

	private Object mData;
	private String mOnClick;
	private Object mMethod;

	public YNListenerManager(String onClick, Object method, View v) {
		mOnClick = onClick;
		mMethod = method;
		v.setOnClickListener(this);
	}

	public void setData(Object data, int index) {
		mData = data;
	}

	@Override
	public void onClick(View v) {
	}
}
