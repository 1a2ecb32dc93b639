/*
 * Maps a status value to a one-character label: "1" shows 奖 (reward) in one colour, and any other
 * value, null included, shows 惩 (penalty) in another.
 */
package com.app.antmechanic.view.rewards;

import android.content.Context;
import android.util.AttributeSet;

import com.yn.framework.review.YNTextView;

public class RewardStatusView extends YNTextView {

	public RewardStatusView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RewardStatusView(Context context) {
		super(context);
	}

	@Override
	public String getTextValue(String start) {
		
		if("1".equals(start)){
			setTextColor( 0xFF00B675);
			return "奖";
		}else {
			setTextColor( 0xFFF95732);
			return "惩";
		}
	}
}
