/*
 * Binds order-info rows through the base list view. Each title's data, parsed as JSON, is also
 * handed to the YNLinearLayout with id ownTitle inside that title's group.
 */
package com.app.antmechanic.view.own.money;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.app.antmechanic.R;
import com.yn.framework.review.YNLinearLayout;
import com.yn.framework.review.YNListView;

public class OwnOrderInfoListView extends YNListView {

	public OwnOrderInfoListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public OwnOrderInfoListView(Context context) {
		super(context);
	}

	private int mType = 0;
	
	public void setType(int type){
		mType = type;
	}
	
	@Override
	public void setViewData(View view, int position, String data) {
		super.setViewData(view, position, data);
	}
	
	@Override
	protected void setTitle(int position, ViewGroup viewGroup, String data) {
		super.setTitle(position, viewGroup, data);
		
		// Runs after the base setTitle. The cast requires every title layout to hold an ownTitle
		// view of type YNLinearLayout.
		YNLinearLayout ownTitle = (YNLinearLayout) viewGroup.findViewById(R.id.ownTitle);
		ownTitle.setData(json(data));
	}

}
