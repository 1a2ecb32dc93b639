/*
 * Shows the popup for applying to become an agent. It binds four HTML benefit lines to its layout
 * and offers a decline button that closes, a join button that sends the application through
 * YNController and closes, and an agreement link. onSpecialSuccess tells the listener that the
 * application succeeded, while onSpecialError reopens the popup with the same listener. The top
 * image gets a gradient bitmap once its size is known.
 */
package com.app.antmechanic.floatwindow.order;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.util.WebActivity;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.remind.FloatWindow;
import com.yn.framework.review.YNLinearLayout;
import com.yn.framework.review.YNTextView;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.review.manager.YNController;
import com.yn.framework.system.BitmapUtils;
import com.yn.framework.system.SystemUtil;

/**
 * 代理权申请的弹框
 */
public class JoinAgentsFloatWindow extends FloatWindow {

	/**
	 * Set by show and read by onSpecialSuccess and onSpecialError; it may be null.
	 */
	private OnBecomeAgentsListener mListener;//注册接口变量，用于对外声明接口
	/**
	 * Paired index by index with INFO, so both arrays must keep the same length and order.
	 */
	private String[] KEY = {"t1", "t2", "t3", "t4"};
	private String[] INFO = {"<font color=\"#C19C52\" size = \"16px\">订单多  </font><font color=\"#333333\" size = \"16px\"> 每日单量</font><strong><font color=\"#333333\" size = \"16px\">3-5单</font></strong><font color=\"#333333\" size = \"16px\">，月单量</font><strong><font color=\"#333333\" size = \"14px\">100单+</font></strong>",
			"<font color=\"#C19C52\" size = \"16px\">来单快  </font><font color=\"#333333\" size = \"16px\"> 平台</font><font color=\"#333333\" size = \"16px\"><strong>定量推送订单</strong></font><font color=\"#333333\" size = \"16px\">，订单优质</font>",
			"<font color=\"#C19C52\" size = \"16px\">收入高  </font><font color=\"#333333\" size = \"16px\"> 保证特工月收入</font><strong><font color=\"#333333\" size = \"16px\">7000+</font><strong><font color=\"#333333\" size = \"16px\">，收入稳定</font>",
			"<font color=\"#C19C52\" size = \"16px\">奖励多  </font><font color=\"#333333\" size = \"16px\"> 平台奖惩责任制，奖励多多</font>"};

	public interface OnBecomeAgentsListener {
		public void onSuccessAgents();
	}


	public JoinAgentsFloatWindow(Context context) {
		super(R.layout.float_become_agents_view, context);
	}

	@Override
	protected void initView(View parentView) {
		super.initView(parentView);
		JSON json = new JSON(KEY, INFO);
		YNLinearLayout root = (YNLinearLayout) parentView.findViewById(R.id.layout);
		root.setData(json);
		YNTextView notNeed = (YNTextView) parentView.findViewById(R.id.notNeed);
		notNeed.setOnBackListener(new OnYNBackListener() {
			@Override
			public boolean onItemClick(View view, int position, Object object) {
				close();
				return !super.onItemClick(view, position, object);
			}
		});
		parentView.findViewById(R.id.nowJoin).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Builds a new controller for each tap, and the popup closes without waiting for
				// the result.
				YNController controller = new YNController(JoinAgentsFloatWindow.this, (YNCommonActivity) JoinAgentsFloatWindow.this.mContext);
				controller.sendMessage(R.array.ant_agree_special, new String[]{});

				close();
			}
		});
		parentView.findViewById(R.id.a3).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				WebActivity.open(JoinAgentsFloatWindow.this.mContext, "http://www.agreement-site.example/h5/worker/agreement.html");
			}
		});

		final ImageView imageView = (ImageView) parentView.findViewById(R.id.top);
		// Views report zero width and height before layout, so the bitmap is built on the first
		// layout pass. The listener removes itself at once so this happens only one time.
		imageView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
				imageView.removeOnLayoutChangeListener(this);
				int radius = SystemUtil.dipTOpx(4);
				// Eight colours with eight matching stop positions from 0 to 1; the two arrays
				// must stay the same length.
				Bitmap bitmap = BitmapUtils.drawableLinearGradient(imageView.getWidth(), imageView.getHeight(), new int[]{0xffd5b061, 0xfff3e5ae, 0xffe4cc86, 0xffe0cc7c, 0xffdbc576, 0xffcfb265,
						0xffba9249, 0xffab7c36}, new float[]{0f, 0.13f, 0.30f, 0.77f, 0.81f, 0.88f, 0.95f, 1f}, radius, radius, 0, 0, BitmapUtils.TRBL);
				imageView.setImageBitmap(bitmap);
			}
		});
	}

	public void onSpecialSuccess(String responseString) {
		if(mListener!=null)
			mListener.onSuccessAgents();
	}

	/**
	 * Reopens the popup with the last listener so the user can try again.
	 */
	public void onSpecialError(String errorStr) {
		show(mListener);
	}

	public void show(OnBecomeAgentsListener listener) {
		super.show();
		// The listener is assigned after the popup opens and replaces any earlier one.
		mListener = listener;
	}

}
