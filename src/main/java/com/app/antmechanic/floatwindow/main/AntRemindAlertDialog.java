/*
 * Restyles a framework reminder dialog and handles its item clicks. initView recolours the two
 * buttons with fixed ARGB colours and swaps the title background. onRemindItemClick reacts only
 * when which is 2. It then reads a class name from the held SocketModel's activity intent and
 * starts that activity. Every path returns false.
 */
package com.app.antmechanic.floatwindow.main;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.Button;

import com.app.antmechanic.R;
import com.app.antmechanic.model.SocketModel;
import com.yn.framework.remind.RemindAlertDialog;
import com.yn.framework.system.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class AntRemindAlertDialog extends RemindAlertDialog implements
		RemindAlertDialog.OnClickListener {

	/**
	 * Static and shared by all instances; maps a code ("0", "1" or "-1") to a pair of labels,
	 * taken in order as the left and right button text.
	 */
	private static Map<String, String[]> BUTTON_MAP = new HashMap<String, String[]>();

	static {
		BUTTON_MAP.put("0", new String[] { "稍后查看", "马上查看" });
		BUTTON_MAP.put("1", new String[] { "稍后上传", "马上上传" });
		BUTTON_MAP.put("-1", new String[] { "稍后认证", "立即认证" });
	}

	private Context mContext;

	private SocketModel mSocketModel;

	public AntRemindAlertDialog(Context context) {
		super(context);
		this.mContext = context;
	}

	@Override
	protected void initView(View contentView) {
		// The parent sets up the dialog first, so the lookups below find views it has already
		// inflated.
		super.initView(contentView);

		View topTitle = contentView.findViewById(R.id.topTitle);
		Button leftButton = (Button) contentView.findViewById(R.id.leftButton);
		Button rightButton = (Button) contentView
				.findViewById(R.id.rightButton);

		leftButton.setTextColor(0xff999da4);
		rightButton.setTextColor(0xfff95732);

		topTitle.setBackgroundResource(R.drawable.ant_float_order_title_3);
	}

	public void show(SocketModel socketModel) {
	}

	@Override
	public boolean onRemindItemClick(int which, int id) {

		// 2: the click event that opens the target activity
		if (which == 2) {
			// Any missing link in the chain (no model, no activity intent, or an empty class name)
			// ends the click here with no activity started.
			if (mSocketModel == null || mSocketModel.getActivityIntent() == null
					|| StringUtil.isEmpty(mSocketModel.getActivityIntent().getCls())) {
				return false;
			}
			
			try {
				// Class.forName needs a fully qualified name; if the class cannot be loaded, the
				// exception is printed and the click falls through to the final return.
				Intent intent = new Intent(mContext, Class.forName(mSocketModel.getActivityIntent().getCls()));
				mContext.startActivity(intent);
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			}
			
		}

		return false;
	}

}
