/*
 * Sets an order action button to one of two looks. RED gives a red border with orange-red text.
 * Any other value, including GRAY, gives a grey border with dark text.
 */
package com.app.antmechanic.view.order;

import android.content.Context;
import android.util.AttributeSet;

import com.app.antmechanic.R;
import com.yn.framework.review.YNTextView;

/**
 * 状态
 */
public class OrderButtonView extends YNTextView {
	public final static int RED  = 1;
	public final static int GRAY = 2;
	public OrderButtonView(Context context) {
		super(context);
	}

	public OrderButtonView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setStyle(int style) {
		if (style == RED) {
			setBackgroundResource(R.drawable.ant_button_solid_alpha_border_red);
			setTextColor(0xFFF95732);
		} else {
			setBackgroundResource(R.drawable.ant_button_solid_alpha_border_d9);
			setTextColor(0xFF343C49);

		}
	}


}
