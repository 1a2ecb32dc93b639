/*
 * Edits vehicle information by reusing the registration step-three screen from
 * RegisterInputInfo2Activity. It hides the registration header, relabels the button as save and
 * wires the button through RegisterController, which supplies the request values and handles the
 * success callback. If the stored user already has a car number, the photos, colour, type and
 * plate are filled in from that record and the button starts disabled. A successful submit shows a
 * toast and closes the screen.
 */
package com.app.antmechanic.activity.own;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.login.ChooseCarCardColorActivity;
import com.app.antmechanic.activity.login.ChooseCarTypeActivity;
import com.app.antmechanic.activity.login.RegisterInputInfo2Activity;
import com.app.antmechanic.controller.RegisterController;
import com.app.antmechanic.model.UserModel;
import com.app.antmechanic.util.data.UserInfo;
import com.app.antmechanic.util.image.UploadImage;
import com.app.antmechanic.view.UploadImageView;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;

/**
 * 修改车辆信息
 */
@Layout(layoutId = R.layout.activity_register_input_info_step_3)
@TopBar(titleResourceId = R.string.ant_card_id)
public class CarInfoActivity extends RegisterInputInfo2Activity {

    private RegisterController mRegisterController;

    @Override
    protected void initTopBarView() {
        // Sets the title without calling super, replacing the title from the annotation.
        mBarView.setTitle(R.string.ant_car_info);
    }

    @Override
    protected void initData() {
        super.initData();
        mRegisterController = new RegisterController(this);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        mRegisterHeadView.close();
        mButtonView.setText(R.string.ant_save);
        findViewById(R.id.line).setVisibility(View.GONE);
        findViewById(R.id.layout).setBackgroundColor(Color.TRANSPARENT);
        // When isCheckCar is true, the button sends ant_edit_register; otherwise its existing
        // request id stays.
        if(UserInfo.isCheckCar()){
            mButtonView.setHttpId(R.array.ant_edit_register);
        }
        mRegisterController.setRegisterButton(mButtonView, ALL_KEY, null, new OnYNBackListener() {
            @Override
            public String[] getHttpValue() {
                // Slots 0 to 2 are placeholders that the loop overwrites with photo URLs. With
                // three photo views the result is [url0, url1, url2, "1", colourId, typeId,
                // plate]. A fourth view would overwrite the "1".
                String[] temp = new String[]{ "", "", "", "1", mCarColorId, mCarTypeId,mEditText.getText().toString()};
                int length = mPhotoImageView.length;
                for (int i = 0; i < length; i++) {
                    temp[i] = mPhotoImageView[i].getUrl();
                }
                return temp;
            }

            @Override
            public void onHttpSuccess(View controlView, int position, Object object) {
                super.onHttpSuccess(controlView, position, object);
                ToastUtil.showNormalMessage("提交审核中");
                finish();
            }
        }, true);
        UserModel userModel = UserInfo.USER;
        if (userModel != null) {
            UserModel.WorkerCart workerCart = userModel.getWorkerCart();
            // Prefill runs only when a car record exists and its car number is non-empty.
            if (workerCart != null && !StringUtil.isEmpty(workerCart.getCarNo())) {
                isReEdit = true;
                // The image order (driver, driving, car) must match the order of mPhotoImageView,
                // because the loop reads temp and mRationIcons with the same counter. This assumes
                // exactly three photo views.
                String[] temp = new String[]{workerCart.getDriverImg(), workerCart.getDrivingImg(), workerCart.getCarImg()};
                int width = SystemUtil.dipTOpx(100);
                int i = 0;
                for (UploadImageView uploadImageView : mPhotoImageView) {
                    findViewById(mRationIcons[i]).setVisibility(View.GONE);
                    uploadImageView.setUrl(UploadImage.getImageUrl(temp[i]),width, width);
                    i++;
                }
                mCarColorId = workerCart.getColour();
                mCarTypeId = workerCart.getCarType();

                // The display names for colour and type come from the stored ids through the
                // chooser activities' lookup helpers, and the text turns black like a chosen
                // value.
                mCarColor = ChooseCarCardColorActivity.getColorForType(mCarColorId);
                mChooseCarCardColorTextView.setText(mCarColor);
                mChooseCarCardColorTextView.setTextColor(Color.BLACK);

                mCarType = ChooseCarTypeActivity.getCardNameForType(mCarTypeId);
                mChooseCarTypeTextView.setText(mCarType);
                mChooseCarTypeTextView.setTextColor(Color.BLACK);

                mEditText.setText(workerCart.getCarNo());
                // After prefill the button starts disabled, and isReEdit has already been set to
                // true.
                mButtonView.setEnabled(false);
            }
        }
    }

    public static void open(Context context){
        context.startActivity(new Intent(context,CarInfoActivity.class));
    }
}
