/*
 * Invitation screen whose layout annotation targets titleLayout with the value "1". It shows a
 * view pager of three RedBaoFragment pages. The top bar's right button opens a fixed explanation
 * page, and the invitationGo view opens InvitationFriendsJoinActivity.
 */
package com.app.antmechanic.activity.own;

import android.view.View;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.util.WebActivity;
import com.app.antmechanic.controller.ViewPagerController;
import com.app.antmechanic.floatwindow.main.ShareFloatWindow;
import com.app.antmechanic.fragment.own.RedBaoFragment;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.activity.YNAutomaticActivity;
import com.yn.framework.view.YNFragmentStateClassPageAdapter;

@Layout(layoutId = R.layout.activity_invitation_friends,httpId = R.id.titleLayout,values = "1")
@TopBar(rightButtonString = "红包说明",titleResourceId = R.string.ant_invitation_friends_1)
public class InvitationFriendsActivity extends YNAutomaticActivity {
    private ViewPagerController mViewPagerController;
    private ShareFloatWindow mShareFloatWindow;

    @Override
    protected void initView() {
        super.initView();
        // The controller is created in initView so that setViewData can reach its view pager.
        mViewPagerController = new ViewPagerController(this);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        setClickListeners(R.id.invitationGo);
        // getFragmentClass returns three classes, which gives three pages of the same fragment
        // type. setData is empty, so this adapter passes no per-position data to them.
        mViewPagerController.getViewPager().setAdapter(new YNFragmentStateClassPageAdapter<RedBaoFragment>(getSupportFragmentManager()) {
            @Override
            public void setData(RedBaoFragment fragment, int position) {

            }

            @Override
            public Object getFragmentClass() {
                return new Class[]{RedBaoFragment.class,RedBaoFragment.class,RedBaoFragment.class};
            }
        });
    }

    @Override
    public void onRightButtonClick(View v) {
        super.onRightButtonClick(v);
        // The address is fixed and not built from a BuildConfig host like the other screens'
        // pages.
        WebActivity.open(this,"http://www.company.example/h5/worker/packetExplain.html ");
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if(v.getId() == R.id.invitationGo){
            openNewActivity(InvitationFriendsJoinActivity.class);
        }
    }

}
