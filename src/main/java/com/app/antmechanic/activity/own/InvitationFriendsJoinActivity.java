/*
 * Invitation join screen whose layout annotation targets httpLayout. Its button opens a share
 * float window that is created on the first tap and reused afterwards.
 */
package com.app.antmechanic.activity.own;

import android.view.View;

import com.app.antmechanic.R;
import com.app.antmechanic.floatwindow.main.ShareFloatWindow;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.activity.YNAutomaticActivity;
import com.yn.framework.review.YNTextView;
import com.yn.framework.review.manager.OnYNBackListener;

@Layout(layoutId = R.layout.activity_invitation_friends_join, httpId = R.id.httpLayout)
@TopBar(titleResourceId = R.string.ant_invitation_friends_1)
public class InvitationFriendsJoinActivity extends YNAutomaticActivity {

    private YNTextView mButton;
    private ShareFloatWindow mShareFloatWindow;

    @Override
    protected void initView() {
        super.initView();
        mButton=(YNTextView) findView(R.id.button);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        mButton.setOnBackListener(new OnYNBackListener() {
            @Override
            public boolean onItemClick(View controlView, int position, Object object) {
                // The window is built once with this activity's context, and later taps show that
                // same instance again.
                if(mShareFloatWindow == null){
                    mShareFloatWindow = new ShareFloatWindow(getContext());
                }
                mShareFloatWindow.show();
                return !super.onItemClick(controlView, position, object);
            }
        });
    }
}
