/*
 * Shows a small dropdown of up to three action buttons. show hides the containers of all three
 * buttons, then sets up and reveals one button for each info entry. Each button's listener is
 * wrapped so that its check step first closes the dropdown and then goes on to the original check.
 */
package com.app.antmechanic.floatwindow.order;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.app.antmechanic.R;
import com.app.antmechanic.view.order.OrderManagerLayout;
import com.yn.framework.remind.FloatWindow;
import com.yn.framework.review.YNTextView;
import com.yn.framework.review.manager.OnProxyBackListener;

import java.util.List;

public class MoreOperationFloatWindow extends FloatWindow {
	private YNTextView[] mButtons;
	private List<OrderManagerLayout.ButtonInfo> mButtonInfo;

	public MoreOperationFloatWindow(Context context) {
		super(R.layout.float_order_detail_more_operation, context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	}

	@Override
	protected void initView(View parentView) {
		super.initView(parentView);
		mButtons = new YNTextView[]{(YNTextView) parentView.findViewById(R.id.button1), (YNTextView) parentView.findViewById(R.id.button2), (YNTextView) parentView.findViewById(R.id.button3)};
	}

	public void show(List<OrderManagerLayout.ButtonInfo> infoList, View view, int xoff, int yoff, boolean focusable) {
		super.show(view, xoff, yoff, focusable);
		if (infoList == mButtonInfo)
			return;
		for (int i = 0; i < mButtons.length; i++)
			((View) mButtons[i].getParent()).setVisibility(View.GONE);
		// infoList must hold at most three entries, one for each slot in mButtons; unused slots
		// stay hidden.
		for (int i = 0; i < infoList.size(); i++) {
			OrderManagerLayout.setYNTextView(mButtons[i], infoList.get(i), new OnProxyBackListener(infoList.get(i).backListener) {
				@Override
				public boolean checkParams() {
					// Closes the dropdown first, then hands the check to the wrapped listener.
					close();
					return super.checkParams();
				}
			});
			((View) mButtons[i].getParent()).setVisibility(View.VISIBLE);
		}
	}
}
