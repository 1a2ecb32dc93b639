/*
 * Shows a reward status text and colours it by status. For 已执行 (executed) it hides both itself and
 * the sibling status2. When the clickType attribute is set, each setData also picks the web
 * request id from the row's rule name.
 */
package com.app.antmechanic.view.rewards;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import com.app.antmechanic.R;
import com.yn.framework.data.JSON;
import com.yn.framework.review.YNTextView;

public class RewardsStatusTextView extends YNTextView {
	

	/**
	 * -1 when the attribute is not set
	 */
	int mIsClickType;
	
	public RewardsStatusTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.RewardsStatusTextView);
		mIsClickType = a.getInteger(R.styleable.RewardsStatusTextView_clickType, -1);
		a.recycle();
	}

	public RewardsStatusTextView(Context context) {
		super(context);
	}
	

	@Override
	public void setData(Object obj) {
		super.setData(obj);
		
		if(mIsClickType==-1)return ;		
		JSON json = new JSON(obj.toString());
		String ruleName = json.getString("assess_rule_name");
		// 撤销惩罚 (revoke penalty) rows get the money-back request; every other rule name, null
		// included, gets the money-reason one.
		if("撤销惩罚".equals(ruleName)){
			setHttpId(R.array.ant_web_money_back);
		}else {
			setHttpId(R.array.ant_web_money_reason);
		}
	}

	@Override
	public String getTextValue(String start) {
		switch (start) {
		
		case "在路上":
			setTextColor(0xFF00B675);

			break;
		case "已到账":
			setTextColor(0xFF333333);
			break;
		case "未达标":
			setTextColor(0xFFF95732);
			break;
		case "已执行":	//不显示
			View view = ((View) getParent()).findViewById(R.id.status2);
			if(view!=null)view.setVisibility(View.GONE);
			setVisibility(View.GONE);
			break;
		}
		// Statuses outside the four cases keep whatever colour the view already had.
		return super.getTextValue(start);
	}
}
