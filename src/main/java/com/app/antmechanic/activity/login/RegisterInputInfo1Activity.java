/*
 * First input step of registration, collecting four identity photos in fixed slots keyed front,
 * back, hand and avatar. Tapping a slot's click area stores its index in mSelect and opens the
 * photo chooser. The chosen file is handed to that slot's upload view, and an upload success
 * re-runs dealButton, which enables Next only when all four slots report a URL. Next gathers the
 * slot URLs into the controller's key/value lists under mKeys and builds a parameter string.
 * With-car users go on to the vehicle step, and every other type goes straight to the third step
 * with is_car set to 0.
 */
package com.app.antmechanic.activity.login;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.app.antmechanic.R;
import com.app.antmechanic.controller.RegisterController;
import com.app.antmechanic.util.image.UploadImage;
import com.app.antmechanic.util.view.RegisterHeadView;
import com.app.antmechanic.view.UploadImageView;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.review.YNTextView;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;

import java.io.File;
import java.util.List;

/**
 * 注册的第一步
 */
@Layout(layoutId = R.layout.activity_register_input_info_step_2)
@TopBar(titleResourceId = R.string.ant_register)
public class RegisterInputInfo1Activity extends BaseRegisterInputInfoActivity {

    /**
     * 下一步
     */
    protected YNTextView mButtonView;
    /**
     * 4张照片
     */
    protected UploadImageView[] mPhotoImageView = new UploadImageView[4];
    /**
     * 类型说明标志
     */
    protected int[] mRationIcons = {R.id.examplePhoto1, R.id.examplePhoto2, R.id.examplePhoto3, R.id.examplePhoto4};
    /**
     * 需要点击的view的id
     */
    private int[] mChooseClickIds = {R.id.idCardFrontClick, R.id.idCardBackClick, R.id.idHandlerCardClick, R
            .id.idPhoto};
    /**
     * 需要获取的view的id
     */
    private int[] mImageIds = {R.id.IdFront, R.id.IdBack, R.id.IdHandleIdCard, R.id.photo};
    /**
     * key数组列表
     */
    protected String[] mKeys = {"front", "back", "hand", "avatar"};
    /**
     * 已上传图片的地址列表
     */
    protected String[] mImagePhoto = new String[4];

    /**
     * 选择的是哪个照片
     */
    private int mSelect = 0;

    /**
     * 注册步骤头部视图
     */
    protected RegisterHeadView mRegisterHeadView;

    /**
     * 控制器
     */
    protected RegisterController mRegisterController;

    @Override
    protected void initView() {
        super.initView();
        mButtonView = (YNTextView) findViewById(R.id.ok);
        // One callback is shared by all four slots, and it finds the example icon through whatever
        // mSelect holds at the moment the upload ends.
        UploadImage.OnUploadBack onBack = new UploadImage.OnUploadBack() {

            @Override
            public void success(String url) {
                findViewById(mRationIcons[mSelect]).setVisibility(View.GONE);
                dealButton();
            }

            @Override
            public void error() {
                findViewById(mRationIcons[mSelect]).setVisibility(View.GONE);
            }
        };
        // mImageIds, mRationIcons, mKeys and mPhotoImageView are parallel arrays: index i in each
        // refers to the same photo slot, so they must keep the same length and order.
        for (int i = 0; i < mImageIds.length; i++) {
            mPhotoImageView[i] = (UploadImageView) findViewById(mImageIds[i]);
            mPhotoImageView[i].closeDelete();
            mPhotoImageView[i].setWithAndHeight();
            mPhotoImageView[i].setUploadImage(onBack);
            mPhotoImageView[i].setOnDeleteListener(new UploadImageView.OnDeleteListener() {
                @Override
                public boolean onDelete(UploadImageView uploadImageView) {
                    // Removing a photo disables Next at once; it is re-enabled only when a later
                    // upload success runs dealButton.
                    mButtonView.setEnabled(false);
                    return false;
                }
            });
        }
    }

    @Override
    protected void initData() {
        super.initData();
        mRegisterController = new RegisterController(this);
        mRegisterHeadView = new RegisterHeadView(mType, this);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        setClickListenersAndSetTagNum(mChooseClickIds);
        mRegisterHeadView.setStep(1);
        // Any type other than HAVE_CAR, including NO_HAVE_CAR, takes this no-car branch.
        if (mType != RegisterActivity.HAVE_CAR)
            mButtonView.setOnBackListener(new OnYNBackListener() {
                @Override
                public boolean onItemClick(View view, int position, Object object) {
                    // getData fills the controller's key and value lists from the photo views
                    // using mKeys, and is_car is appended afterwards so that it ends up in the
                    // same parameter string.
                    mRegisterController.getData(mPhotoImageView, mKeys);
                    String key = "is_car";
                    mRegisterController.getKeyList().add(key);
                    mRegisterController.getValueList().add("0");
                    String data = mRegisterController.toParamString();
                    SystemUtil.printlnInfo(data);
                    RegisterInputInfo3Activity.open(RegisterInputInfo1Activity.this, mType, data);
                    return !super.onItemClick(view, position, object);
                }
            });
        else
            mButtonView.setOnBackListener(new OnYNBackListener() {
                @Override
                public boolean onItemClick(View view, int position, Object object) {
                    mRegisterController.getData(mPhotoImageView, mKeys);
                    String data = mRegisterController.toParamString();
                    SystemUtil.printlnInfo(data);
                    RegisterInputInfo2Activity.open(RegisterInputInfo1Activity.this, mType, data);
                    return !super.onItemClick(view, position, object);
                }
            });
    }

    @Override
    protected void dealButton() {
        super.dealButton();
        // Example: URLs "a", "b", "", "d" stop the loop at index 2 and leave Next disabled; only
        // four non-empty URLs reach the enable call. Each URL is also cached in mImagePhoto along
        // the way.
        for (int i = 0; i < mPhotoImageView.length; i++) {
            mImagePhoto[i] = mPhotoImageView[i].getUrl();
            if (StringUtil.isEmpty(mImagePhoto[i])) {
                mButtonView.setEnabled(false);
                return;
            }
        }
        mButtonView.setEnabled(true);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        Object object = view.getTag();
        if (object == null)
            return;
        if (object instanceof Integer) {
            // Views registered through setClickListenersAndSetTagNum carry an Integer tag used as
            // the slot index. Views without such a tag are ignored here.
            mSelect = (int) object;
            startPhotoChoose();
        }
    }

    @Override
    protected List<String> getValueList() {
        mRegisterController.getData(mPhotoImageView, mKeys);
        return mRegisterController.getValueList();
    }

    @Override
    protected void selectImagePath(String imagePath) {
        File file = new File(imagePath);
        // A path whose file does not exist is ignored, so the slot keeps its current image and
        // URL.
        if (!file.exists())
            return;
        // Clears the cached URL for the slot and disables Next until the new image's upload
        // success re-checks all slots.
        mImagePhoto[mSelect] = "";
        findViewById(mRationIcons[mSelect]).setVisibility(View.GONE);
        mPhotoImageView[mSelect].setFile(imagePath);
        mButtonView.setEnabled(false);
    }

    /**
     * 打开该界面
     *
     * @param activity {@link android.content.Context}
     * @param type     类型
     * @param info     信息
     */
    public static void open(Context activity, int type, String info) {
        Intent intent = new Intent(activity, RegisterInputInfo1Activity.class);
        // The extras are keyed "data" for the info string and "1" for the type, and the receiving
        // side must read the same keys.
        intent.putExtra("data", info);
        intent.putExtra("1", type);
        activity.startActivity(intent);
    }
}
