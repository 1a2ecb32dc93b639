/*
 * Shows a red dot on each notice row unless its is_read field is "1", so a missing or other value
 * counts as unread. The dot's visibility is set on every bind, so recycled rows do not keep the
 * previous row's state.
 */
package com.app.antmechanic.view.rewards;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.app.antmechanic.R;
import com.yn.framework.data.JSON;
import com.yn.framework.review.YNListView;

public class RewardsNoticeListView extends YNListView {

	public RewardsNoticeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RewardsNoticeListView(Context context) {
		super(context);
	}

	@Override
	public void setViewData(View view, int position, String data) {
		super.setViewData(view, position, data);
		JSON json = json(data);
		View redPoint = (View) ((YNListView.Model) view.getTag()).getView(view, R.id.redPoint);
		
		if("1".equals(json.getString("is_read"))){
			redPoint.setVisibility(View.GONE);
		}else{
			redPoint.setVisibility(View.VISIBLE);
		}
	}
}
