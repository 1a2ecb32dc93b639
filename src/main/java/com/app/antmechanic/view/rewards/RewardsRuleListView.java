/*
 * Uses YNListView behaviour unchanged and declares only the two standard view constructors.
 */
package com.app.antmechanic.view.rewards;

import android.content.Context;
import android.util.AttributeSet;

import com.yn.framework.review.YNListView;

public class RewardsRuleListView extends YNListView {

	public RewardsRuleListView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RewardsRuleListView(Context context) {
		super(context);
	}
}
