/*
 * Shows a centred prompt that sends the user to the base-info screen, passing the type it was
 * shown with. Only show(1) displays anything, and only when the user model's isUpdateResident is
 * "1". Other types merely record mType. While mType is 1, the key listener swallows the first
 * back-key event.
 */
package com.app.antmechanic.floatwindow.main;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.own.UserBaseInfoActivity;
import com.app.antmechanic.util.data.UserInfo;
import com.yn.framework.remind.FloatWindow;

public class ImprovePersonalFloatWindow extends FloatWindow {
	
	private TextView mMsgTextView;
	
	private TextView mButtonTextView;
	
	/**
	 * Read both by the button handler, which forwards it to UserBaseInfoActivity.open, and by the
	 * key listener.
	 */
	private int mType = 0;

	public ImprovePersonalFloatWindow(Context mContext) {
		super(R.layout.float_improve_personal_view, mContext, 
				android.view.WindowManager.LayoutParams.WRAP_CONTENT, android.view.WindowManager.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER);
		
	}

	@Override
	protected void initView(View content) {
		super.initView(content);
		
		mMsgTextView = (TextView) content.findViewById(R.id.msg);
		mButtonTextView = (TextView) content.findViewById(R.id.button);
		
		mButtonTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the screen before closing, with the type that was last given to show.
                UserBaseInfoActivity.open(mContext, mType);
                close();
            }
        });
		
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (mType == 1) {
                	// Returning true consumes the event, so an initial back press cannot dismiss
                	// the dialog; repeats and other keys return false and are left to the dialog.
                	return keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0;
                }
                
                return false;
            }
        });
		
	}

	public void show(int type) {
		mType = type;
		if (mType == 1) {
			if ("1".equals(UserInfo.getUserMode().getIsUpdateResident())) {
				// The texts are set after showing, so the views found in initView are filled on
				// the visible window.
				super.show(false);
				mButtonTextView.setText("好的");
				mMsgTextView.setText("为了方便您接到更合适的订单，请更新服务品类和常驻地址信息");
			}
		}
	}
	
}
