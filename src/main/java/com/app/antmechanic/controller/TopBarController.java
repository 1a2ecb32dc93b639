/*
 * Wires the shared top bar of an activity: it finds the bar and title views, registers itself as
 * click listener on the two right buttons and the left button, and offers setters for a white
 * background and the title text.
 */
package com.app.antmechanic.controller;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.util.data.UserInfo;
import com.m7.imkfsdk.MainActivity;
import com.yn.framework.activity.YNCommonActivity;

public class TopBarController implements View.OnClickListener{

    private View mBarView;
    private TextView mTitleTextView;
    private YNCommonActivity mActivity;

    public TopBarController(YNCommonActivity activity) {
        mActivity = activity;
        mBarView = mActivity.findView(R.id.valueView);
        mTitleTextView = (TextView) mActivity.findView(R.id.title);

        mActivity.findViewById(R.id.rightImageViewButton1).setOnClickListener(this);
        mActivity.findViewById(R.id.rightImageViewButton2).setOnClickListener(this);
        mActivity.findViewById(R.id.left).setOnClickListener(this);
    }

    public void setTopBgColor() {
        mBarView.setBackgroundColor(Color.WHITE);
    }

    public void setViewData(String title){
        mTitleTextView.setText(title);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rightImageViewButton1:
                // Opens the imported MainActivity with the current user's uname and number from
                // UserInfo.
                MainActivity.open(mActivity, UserInfo.getUserMode().getUname(), UserInfo.getUserMode().getNo());
                break;
            // This button has no action.
            case R.id.rightImageViewButton2:
                break;
            // The left button closes the current screen.
            case R.id.left:
                mActivity.finish();
                break;
        }
    }
}
