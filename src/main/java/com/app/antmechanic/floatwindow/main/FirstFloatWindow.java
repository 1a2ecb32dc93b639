/*
 * Shows a once-per-day, per-user order-count window. show() compares today's yyyy-MM-dd date with
 * the date stored under "first_view_<user id>". On a new day it stores today and sends the
 * ant_order_num request. onSuccess takes the JSON counts, adds a name initial and a subtotal,
 * stores the text in mInfo, and only then calls super.show(). initView binds mInfo into the
 * layout.
 */
package com.app.antmechanic.floatwindow.main;

import android.content.Context;
import android.view.View;

import com.app.antmechanic.R;
import com.app.antmechanic.model.UserModel;
import com.app.antmechanic.util.data.UserInfo;
import com.yn.framework.data.JSON;
import com.yn.framework.remind.FloatWindow;
import com.yn.framework.review.YNLinearLayout;
import com.yn.framework.review.manager.YNController;
import com.yn.framework.system.SystemUtil;
import com.yn.framework.system.TimeUtil;

public class FirstFloatWindow extends FloatWindow {
	private final String KEY = "first_view_%s";
	/**
	 * JSON text bound by initView; onSuccess assigns it just before showing.
	 */
	private String mInfo;

	public FirstFloatWindow(Context context) {
		super(R.layout.float_order_alter_first_view, context);
	}

	@Override
	protected void initView(View content) {
		super.initView(content);

		content.findViewById(R.id.close).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						close();
					}
				});

		YNLinearLayout layout = (YNLinearLayout) content
				.findViewById(R.id.layout);
		layout.setData(mInfo);
	}

	@Override
	public void show() {
		String key = String.format(KEY, UserInfo.getUserMode().getId());
		// The date is saved at check time, so a day whose counts later sum to zero still uses up
		// that day's showing.
		if (isNewDay(key, UserInfo.get(key))) {
			new YNController(this, null).sendMessage(R.array.ant_order_num);
		}
	}

	public void onSuccess(String response) {
		JSON json = new JSON(response);

		// 预约单
		int dyy = json.getInt("dyy");

		// 上门单
		int dsm = json.getInt("dsm");

		// 服务中
		int fwz = json.getInt("fwz");
		
		int dayAdd1 = json.getInt("day_add_1");
		int dayAdd2 = json.getInt("day_add_2");
		
		// The early return uses all five counts, but "all" below sums only the first three.
		// Example: dyy=2, dsm=0, fwz=1, day_add_1=3, day_add_2=0 gives 6 here, so the window shows
		// with "all" set to 3.
		int all = dyy + dsm + fwz + dayAdd1 + dayAdd2;
		
		if (all == 0) {
			return;
		}

		UserModel mode = UserInfo.getUserMode();
		// Keeps only the first character of the user name, e.g. "Abc" becomes "A"; a name of
		// length 0 or 1 is used unchanged.
		json.put("name",
				mode.getUname().length() <= 1 ? mode.getUname() : mode
						.getUname().substring(0, 1));
		json.put("all", dyy + dsm + fwz);

		mInfo = json.toString();
		SystemUtil.printlnInfo("mInfo = %s", mInfo);
		super.show();
	}

	/**
	 * Returns true at most once per calendar day per key, because a differing date is overwritten
	 * with today's before returning.
	 */
	private boolean isNewDay(String key, String oldDate) {
		String currentDate = TimeUtil.getTime(System.currentTimeMillis(),
				"yyyy-MM-dd");
		if (!oldDate.equals(currentDate)) {
			UserInfo.set(key, currentDate);
			return true;
		}
		return false;
	}
}
