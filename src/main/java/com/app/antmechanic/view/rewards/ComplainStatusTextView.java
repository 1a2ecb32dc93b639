/*
 * Shows a complaint action only for rows whose assess_type is 2 and whose is_cancelled is not 1,
 * and hides itself otherwise. When shown, complain_id picks the label and request id: above zero
 * offers "view complaint details", and zero or below offers "complain".
 */
package com.app.antmechanic.view.rewards;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.app.antmechanic.R;
import com.yn.framework.data.JSON;
import com.yn.framework.review.YNTextView;

public class ComplainStatusTextView extends YNTextView {

	public ComplainStatusTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public ComplainStatusTextView(Context context) {
		super(context);
	}

	@Override
	public void setData(Object data) {
		super.setData(data);

		JSON json = new JSON(data.toString());

		//取消的不是申诉单
		if ( json.getInt("assess_type") !=2 || json.getInt("is_cancelled") == 1) {
			setVisibility(View.GONE);
		}else {
			setVisibility(View.VISIBLE);
			
			//有申诉内容
			if(json.getInt("complain_id")>0){
				setText("查看申诉详情");
				setHttpId(R.array.ant_activity_work_detail_new);
				
			}else{	//没有申诉内容
				setText("申诉");
				setHttpId(R.array.ant_activity_add_work_order_from_rewards);
			}
		}
	}
}
