/*
 * Lets the user submit certificate photos from their profile by reusing the third registration
 * step screen, with its head view closed and its button relabelled as save. The button goes
 * through the register controller with one parameter, certification, whose value is the chosen
 * image list joined by commas. When UserInfo.isCheckZhenInfo() is true, the button posts to the
 * edit request instead. On success it shows a pending-review toast and closes the screen.
 */
package com.app.antmechanic.activity.own;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.login.RegisterInputInfo3Activity;
import com.app.antmechanic.util.data.UserInfo;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.system.StringUtil;

import java.util.List;

@Layout(layoutId = R.layout.activity_register_input_info_step_4)
@TopBar(titleResourceId = R.string.ant_card_id)
public class ZhenInfoActivity extends RegisterInputInfo3Activity {

    @Override
    protected void initTopBarView() {
        // Sets the title text in code, as well as through the TopBar annotation's string resource.
        mBarView.setTitle("资格证书");
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        mRegisterHeadView.close();
        mButtonView.setText(R.string.ant_save);
        if(UserInfo.isCheckZhenInfo()){
            mButtonView.setHttpId(R.array.ant_edit_register);
        }
        // The key array and the value array returned by getHttpValue line up by index, so each
        // must keep exactly one entry.
        mRegisterController.setRegisterButton(mButtonView, new String[]{"certification"}, null, new OnYNBackListener() {
            @Override
            public boolean checkParams() {
                List<String> images = mChoosePhotoController.getImages();
                if(images==null){
                    return !super.checkParams();
                }
                if(images.size()==0){
                    // An empty list shows a prompt to add a certificate photo before the result is
                    // returned.
                    ToastUtil.showNormalMessage("请添加证件照");
                    return !super.checkParams();
                }
                return super.checkParams();
            }

            @Override
            public String[] getHttpValue() {
                // Example: images a.jpg and b.jpg are sent as "a.jpg,b.jpg" under the
                // certification key.
                return new String[]{StringUtil.getListSeparated(mChoosePhotoController.getImages(), ",")};
            }

            @Override
            public void onHttpSuccess(View view, int statusCode, Object data) {
                super.onHttpSuccess(view, statusCode, data);
                // The parent handler runs first, then the user is told the submission is under
                // review and the screen closes.
                ToastUtil.showNormalMessage("提交审核中");
                finish();
            }
        }, true);
    }

    public static void open(Context context){
        context.startActivity(new Intent(context, ZhenInfoActivity.class));
    }
}
