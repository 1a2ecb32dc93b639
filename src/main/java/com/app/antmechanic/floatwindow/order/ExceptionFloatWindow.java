/*
 * Opens a bottom sheet with an order's audit exception and binds the four given strings to its
 * layout as a single JSON object.
 */
package com.app.antmechanic.floatwindow.order;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;

import com.app.antmechanic.R;
import com.yn.framework.data.JSON;
import com.yn.framework.remind.FloatWindow;
import com.yn.framework.review.YNLinearLayout;

/**
 * 订单审核异常的信息展示弹框
 */

public class ExceptionFloatWindow extends FloatWindow {

	/**
	 * Paired by position with the values in show, so this order must match the argument order.
	 */
	private final String[] KEYS = {"title", "time", "exception", "remark"};

	public ExceptionFloatWindow(Context context) {
		super(R.layout.float_exception_order_view, context, ViewGroup
				.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams
				.WRAP_CONTENT, Gravity.BOTTOM);
	}

	public void show(String title, String time, String exception, String
			remark) {
		super.show();
		YNLinearLayout root = (YNLinearLayout) getContextView().findViewById(R
				.id.layout);
		root.setData(new JSON(KEYS,new String[]{title,time,exception,
				remark}).toString());

	}
}
