/*
 * Shows a one-time rules dialog before the first order is taken. show displays it and returns true
 * only while the user value under key is empty, so the caller can hold back its own action.
 * Agreeing stores "1" and clicks the next button so the held action goes on.
 */
package com.app.antmechanic.floatwindow.order;

import android.view.Gravity;
import android.view.View;

import com.app.antmechanic.util.data.PersonUserInfo;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.remind.RemindAlertDialog;
import com.yn.framework.system.StringUtil;

/**
 * 第一次接单时显示的信息
 */

public class FirstGetOrderFloatWindow implements RemindAlertDialog.OnClickListener {

	private final String key = "get_order_guide";
	private RemindAlertDialog mRemindAlertDialog;
	private YNCommonActivity mActivity;
	private View mNextButton;

	public FirstGetOrderFloatWindow(YNCommonActivity activity) {
		mRemindAlertDialog = new RemindAlertDialog(activity, new String[]{"不同意", "同意并继续"}, "接单严禁事项须知",
				"特别提示：\n（一）技工上门后禁止现场评论产品好坏。" +
						"如若出现，每次罚款200元，取消接单资格。\n（二）技工上门后禁止推销与现场服务" +
						"产品无关的其它产品。如若出现，每次罚款500元，" +
						"取消接单资格。\n（三）技工接单后需按照蚂蚁技工平台接单标准来执行\n    1.及时预约   " +
						" 若未在1小时内联系客户预约时间，每次罚款30元\n    2.上门签到    若超出预约时间前后2小时，每次罚款30元\n" +
						"    3.按时完成服务  若未在6小时内完工，每次罚款30元\n（四）技工接单后需遵循蚂蚁技工售后条例\n" +
						"    1.技工需提供3个月的安装质保服务。\n    2.因技工个人原因造成业主及商家损失的售后赔偿。\n" +
						"（五）若出现侵权行为，将扣除所在蚂蚁技工平台里所有的费用，给予永久开除。", this);
		mRemindAlertDialog.setMargin(40);
		mActivity = activity;
	}

	public void setNextButton(View view) {
		mNextButton = view;
	}

	@Override
	public boolean onRemindItemClick(int position, int id) {
		// Position 2 is treated as agreeing; any other position leaves the flag unset, so the
		// dialog appears again next time. setNextButton must have been called before this.
		if (position == 2) {
			PersonUserInfo.putUserValue(key, "1");
			mNextButton.performClick();
		}
		return false;
	}

	public boolean show() {
		if (StringUtil.isEmpty(PersonUserInfo.getUserValue(key))) {
			mRemindAlertDialog.show();
			// Styles the message and title through their views after the dialog has been shown.
			mRemindAlertDialog.getMsgTextView().setGravity(Gravity.LEFT);
			mRemindAlertDialog.getMsgTextView().setTextSize(14);
			mRemindAlertDialog.getTitleView().setTextSize(16);
			return true;
		}
		return false;
	}

}
