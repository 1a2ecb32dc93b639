/*
 * Edits ID photos by reusing the registration step-two screen from RegisterInputInfo1Activity. It
 * hides the header, removes the scroll content's top margin and relabels the button as save. The
 * button is wired through the inherited RegisterController with mKeys and mImagePhoto. Saved
 * photos prefill the image views when a hand photo exists, and a successful submit marks the photo
 * info in UserInfo and closes the screen.
 */
package com.app.antmechanic.activity.own;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.login.RegisterInputInfo1Activity;
import com.app.antmechanic.model.UserModel;
import com.app.antmechanic.util.data.UserInfo;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;

@Layout(layoutId = R.layout.activity_register_input_info_step_2)
@TopBar(titleResourceId = R.string.ant_register)
public class IdPhotoActivity extends RegisterInputInfo1Activity {

    private View mScrollerItemView;

    @Override
    protected void initTopBarView() {
        // Sets the title without calling super, replacing the annotation's title.
        mBarView.setTitle(R.string.ant_id_photo);
    }

    @Override
    protected void initView() {
        super.initView();
        mScrollerItemView = findViewById(R.id.itemScrollerView);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        mRegisterHeadView.close();
        mButtonView.setText(R.string.ant_save);
        findViewById(R.id.line).setVisibility(View.GONE);
        // The cast requires itemScrollerView's parent to be a FrameLayout. The top margin goes to
        // zero because the registration header above it is closed.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mScrollerItemView.getLayoutParams();
        layoutParams.topMargin = 0;
        mScrollerItemView.setLayoutParams(layoutParams);
        // When isCheckIdCard is true, the button sends ant_edit_register instead of its existing
        // request id.
        if(UserInfo.isCheckIdCard()){
            mButtonView.setHttpId(R.array.ant_edit_register);
        }
        mRegisterController.setRegisterButton(mButtonView, mKeys, mImagePhoto, new OnYNBackListener() {
            @Override
            public void onHttpSuccess(View controlView, int position, Object object) {
                super.onHttpSuccess(controlView, position, object);
                ToastUtil.showNormalMessage("已提交审核");
                // Stores "1" under "perfect_photo_info" before closing.
                UserInfo.set("perfect_photo_info", "1");
                finish();
            }
        });

        UserModel userModel = UserInfo.USER;
        if (userModel != null) {
            UserModel.WorkInfo workInfo = userModel.getWorkInfo();
            // Prefill needs a work record with a non-empty hand photo. The order front, back,
            // hand, avatar means at least four photo views and four ration icons must exist.
            if (workInfo != null && !StringUtil.isEmpty(workInfo.getHand())) {
                String[] temp = new String[]{workInfo.getFront(), workInfo.getBack(), workInfo.getHand(),userModel.getAvatar()};
                int width = SystemUtil.dipTOpx(100);
                for (int i = 0; i < temp.length; i++) {
                    mPhotoImageView[i].setUrl(temp[i], width, width);
                    findViewById(mRationIcons[i]).setVisibility(View.GONE);
                }
                // After prefill the button starts disabled.
                mButtonView.setEnabled(false);
            }
        }
    }

    public static void open(Context context) {
        context.startActivity(new Intent(context, IdPhotoActivity.class));
    }
}
