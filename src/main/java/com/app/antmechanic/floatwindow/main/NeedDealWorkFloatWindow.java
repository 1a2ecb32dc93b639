/*
 * Shows yesterday's work summary at most once per date. show() checks PersonUserInfo for a key
 * built from today's yyyy-MM-dd date. If the value is empty, it requests ant_order_num_1 through
 * the activity. onSuccess stores "1" under that key, shows the window, and reads the nested
 * "yesterday_assess" JSON. It builds signed score/amount strings for reward and punishment and
 * binds the result to mLayout.
 */
package com.app.antmechanic.floatwindow.main;

import android.view.Gravity;
import android.view.View;

import com.app.antmechanic.R;
import com.app.antmechanic.util.data.PersonUserInfo;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.remind.FloatWindow;
import com.yn.framework.review.YNLinearLayout;
import com.yn.framework.review.manager.YNController;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.TimeUtil;

import java.util.Date;

public class NeedDealWorkFloatWindow extends FloatWindow {
	private YNCommonActivity mActivity;

	private YNLinearLayout mLayout;

	private final String KEY = "need_deal_work";
	
	public NeedDealWorkFloatWindow(YNCommonActivity activity) {
		super(R.layout.float_window_need_deal_work, activity,
				android.view.WindowManager.LayoutParams.WRAP_CONTENT,
				android.view.WindowManager.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER);

		this.mActivity = activity;
	}

	@Override
	protected void initView(View content) {
		super.initView(content);

		mLayout = (YNLinearLayout) content.findViewById(R.id.needDealLayout);
		content.findViewById(R.id.button).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						close();
					}
				});
	}

	@Override
	public void show() {
		if (StringUtil.isEmpty(PersonUserInfo.getUserValue(getKey()))) {
			new YNController(this, mActivity).sendMessage(R.array.ant_order_num_1);
		}
	}
	
	public void onSuccess(String response) {
		// The day is marked as shown before the response is parsed, so a failing parse still
		// suppresses the window until the date changes.
		PersonUserInfo.putUserValue(getKey(), "1");
		super.show();
		
		JSON json = new JSON(response);
		
		// "yesterday_assess" arrives as a JSON string that is parsed again, so its fields can be
		// read with dotted paths such as "reward.score".
		JSON yesterdayJson = new JSON(json.getString("yesterday_assess"));
		// Only the score gets a sign; the amount is inserted raw, with unit suffixes after each
		// part.
		json.put("reward_data", getString(yesterdayJson.getStrings("reward.score")) + "分/" + yesterdayJson.getStrings("reward.amount") + "元");
		json.put("punish_data", getString(yesterdayJson.getStrings("punish.score")) + "分/" + yesterdayJson.getStrings("punish.amount") + "元");
		
		mLayout.setData(json.toString());
	}
	
	/**
	 * Prefixes positive scores with a plus sign: "5" gives "+5", "-3" stays "-3", and a value that
	 * parses to zero gives "0". The last branch is reached only when no comparison holds, as with
	 * NaN, and also yields "0".
	 */
	private String  getString(String value) {
		float f = StringUtil.parseFloat(value);
		if (f == 0) {
			return "0";
		} else if(f < 0) {
			return value;
		} else if (f > 0){
			return "+" + value;
		} else {
			return "0";
		}
	}

	/**
	 * The date suffix makes the key change daily, which resets the show-once check.
	 */
	private String getKey() {
		return "need_deal_work" + "_" + TimeUtil.formatDate(new Date(), "yyyy-MM-dd");
	}
}
