/*
 * Shows a full-width window docked at the bottom with two share buttons. A click on either button
 * lazily creates one ShareController and shares a card built from the fixed icon, the user's share
 * URL and the shared content text. The shortMsg button passes its own title and true; the WeChat
 * button passes mTitle and false. Every click then closes the window, including clicks on other
 * ids.
 */
package com.app.antmechanic.floatwindow.main;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.app.antmechanic.R;
import com.app.antmechanic.util.data.UserInfo;
import com.app.antmechanic.util.share.ShareController;
import com.yn.framework.remind.FloatWindow;

public class ShareFloatWindow extends FloatWindow implements View.OnClickListener {

	private ShareController mShareController;

	private final String mTitle = "蚂蚁技工平台";

	private final String mContent = "我已签约蚂蚁技工，每天自由接单，当日结算。轻松月薪过万，推荐你一起来赚钱啦！";

	/**
	 * Icon image address used by both share buttons.
	 */
	private final String mIconUrl = "https://mmbiz.qlogo.cn/mmbiz_png/WhupJMNTE4RRibu75Pia5LNiaWmfpcaNaKjWEibgb4FiaDqibMlicjwcrM9RyMoKUpibsbInRfdFdKCSYaiaEH3VLLgNEug/0?wx_fmt=png";

	public ShareFloatWindow(Context mContext) {
		super(R.layout.float_make_money_view, mContext, WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);

	}

	@Override
	protected void initView(View content) {
		super.initView(content);

		View shareShortMsgButton = content.findViewById(R.id.shareShortMsg);
		View shareWeChatButton = content.findViewById(R.id.shareWeChat);

		shareShortMsgButton.setOnClickListener(this);
		shareWeChatButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Created on first click rather than in the constructor, and reused for later clicks while
		// this window object lives.
		if (mShareController == null) {
			mShareController = new ShareController(mContext);
		}

		switch (v.getId()) {
		case R.id.shareShortMsg:
			mShareController.shareWechatCard(mIconUrl, UserInfo.getShareUrl(), mContent, "[蚂蚁技工]邀请你加入蚂蚁技工，轻松月入过万", true);
			break;
		case R.id.shareWeChat:
			mShareController.shareWechatCard(mIconUrl, UserInfo.getShareUrl(), mContent, mTitle, false);
			break;
		}

		// Runs after the switch, so the window closes whichever view was clicked.
		close();
	}

}
