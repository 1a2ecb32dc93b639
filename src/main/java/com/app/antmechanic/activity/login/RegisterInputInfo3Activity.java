/*
 * Collects certificate photos for the third registration step. Ten image views sit two per row
 * inside a container, and each row has one add button. Saved certification URLs from the stored
 * user model are loaded into the views first. After that, a ChoosePhotoController places new
 * images by calling back into getAddView, getParentView, getSize and getChildView. Deleting an
 * image repacks the remaining views row by row. On submit, the chosen images are joined with
 * commas and appended to the register controller's key and value lists under "certification".
 */
package com.app.antmechanic.activity.login;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.app.antmechanic.R;
import com.app.antmechanic.controller.ChoosePhotoController;
import com.app.antmechanic.controller.RegisterController;
import com.app.antmechanic.model.UserModel;
import com.app.antmechanic.util.data.UserInfo;
import com.app.antmechanic.util.image.UploadImage;
import com.app.antmechanic.util.view.RegisterHeadView;
import com.app.antmechanic.view.UploadImageView;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.review.YNTextView;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 注册信息输入界面3（证件）【上传照片】
 *
 */
@Layout(layoutId = R.layout.activity_register_input_info_step_4)
@TopBar(titleResourceId = R.string.ant_card_id)
public class RegisterInputInfo3Activity extends BaseRegisterInputInfoActivity implements ChoosePhotoController.OnGetViewListener, UploadImageView.OnDeleteListener {

    /**
     * 注册界面文字更新
     */
    protected RegisterHeadView mRegisterHeadView;
    /**
     * One add button per row of two images, so five buttons cover the ten image slots.
     */
    private View[] mAddButton = new View[5];
    private LinearLayout mLayoutImages;
    /**
     * 选择照片
     */
    protected ChoosePhotoController mChoosePhotoController;
    protected YNTextView mButtonView;
    protected RegisterController mRegisterController;

    @Override
    protected void initData() {
        super.initData();
        mRegisterController = new RegisterController(this);
        //注册步骤标题
        mRegisterHeadView = new RegisterHeadView(mType, this);
    }

    @Override
    protected void initView() {
        super.initView();

        // Ten slot ids, two per row, matching the ten positions that getSize counts from.
        int[] imageIds = {R.id.img1, R.id.img2, R.id.img3, R.id.img4, R.id.img5, R.id.img6, R.id.img7, R.id.img8,
                R.id.img9, R.id.img10};

        int[] addViewId = {R.id.add1, R.id.add2, R.id.add3, R.id.add4,R.id.add5};
        for (int i = 0; i < addViewId.length; i++) {
            mAddButton[i] = findView(addViewId[i]);
        }

        mRegisterHeadView.setStep(3);

        List<UploadImageView> mList = new ArrayList<>();
        for (int imageId : imageIds) {
            mList.add((UploadImageView) findView(imageId));
        }

        mLayoutImages = findView(R.id.layoutImages);
        // Fixed pixel size for every image, shared by preloaded images and newly chosen ones.
        int width = SystemUtil.dipTOpx(136.0F);
        int height = SystemUtil.dipTOpx(91);
        List<UserModel.Certification> certificationList = UserInfo.getUserMode().getWorkInfo().getCertificationList();
        // Each saved certification fills the view at the same index, so the first entry goes into
        // img1, the second into img2, and so on.
        if (!StringUtil.isEmpty(certificationList)) {
            for (int i = 0; i < certificationList.size(); i++) {
                UploadImageView imageView = mList.get(i);
                imageView.setUrl(UploadImage.getImageUrl(certificationList.get(i).getCertificationUrl()), width, height);
            }
        }
        // The controller starts with the first row and the first add button; where later images
        // and the add button go is decided by the listener methods below.
        mChoosePhotoController = new ChoosePhotoController(this, (LinearLayout) mLayoutImages.getChildAt(0),
                mAddButton[0], mList, width, height
                , 0);
        mChoosePhotoController.setOnGetViewListener(this);
        mChoosePhotoController.setOnDeleteListener(this);
        mChoosePhotoController.showAddImageButton();

        mButtonView = findView(R.id.button);
    }


    @Override
    protected void setViewData() {
        super.setViewData();

        mRegisterController.setPostButton(mButtonView, new UploadImageView[0], new String[0], new View.OnClickListener
                () {
            @Override
            public void onClick(View v) {
                // A null or empty list throws before anything is appended, so "certification" is
                // never added to the lists without at least one image.
                List<String> images = mChoosePhotoController.getImages();
                if (images == null) {
                    throw new NullPointerException("");
                }
                if (images.size() == 0){
                    ToastUtil.showNormalMessage("请添加证件图片");
                    throw new NullPointerException("");
                }
                mRegisterController.getKeyList().add("certification");
                // Example: images [a, b] become the single value "a,b".
                mRegisterController.getValueList().add(StringUtil.getListSeparated(images,","));

            }
        });

        View.OnClickListener mListener = new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mChoosePhotoController.showChoosePhoto();
            }
        };
        // Every add button opens the same photo chooser.
        for (View addButton : mAddButton) {
            addButton.setOnClickListener(mListener);
        }
    }

    @Override
    protected List<String> getValueList() {
        // When the controller returns null, a fixed two-element list is returned instead.
        List<String> list = mChoosePhotoController.getImages(false);
        if (list == null) {
            list = Arrays.asList("1", "2");
        }
        return list;
    }

    @Override
    protected void selectImagePath(String imagePath) {
        super.selectImagePath(imagePath);
        // Marks the form as changed before the controller places the chosen file.
        isModify = true;
        mChoosePhotoController.selectFile(imagePath);
    }

    /**
     * 计算添加按钮的位置：一行两个，显示当前行的添加按钮，隐藏前后行的
     */
    @Override
    public View getAddView(List<UploadImageView> list) {
        // The row of the next free slot is the used count divided by two. With 3 used, row 1 is
        // chosen: add[0] and add[2] are hidden and add[1] is shown. With 10 used, index 5 is past
        // the array, so add[4] is returned after being hidden as the previous row's button.
        int currentIndex = getSize(list) / 2;
        if (currentIndex != 0) {
            mAddButton[currentIndex - 1].setVisibility(View.GONE);
        }
        if (currentIndex + 1 < mAddButton.length) {
            mAddButton[currentIndex + 1].setVisibility(View.GONE);
        }
        if (currentIndex < mAddButton.length) {
            mAddButton[currentIndex].setVisibility(View.VISIBLE);
        } else {
            currentIndex = currentIndex - 1;
        }
        return mAddButton[currentIndex];
    }

    /**
     * 计算新增View父类位置
     */
    @Override
    public LinearLayout getParentView(List<UploadImageView> list) {
        // Row holding the most recently filled slot: with 3 used, (3 - 1) / 2 = 1.
        int currentIndex = (getSize(list) - 1) / 2;
        return (LinearLayout) mLayoutImages.getChildAt(currentIndex);
    }

    /**
     * 计算剩余大小
     */
    @Override
    public int getSize(List<UploadImageView> list) {
        // The list holds the views not yet used, so ten minus its size is the number in use; 7
        // left means 3 used.
        return 10 - list.size();
    }

    /**
     * 获取指定位置的子View
     */
    @Override
    public View getChildView(int currentIndex) {
        // Maps a slot index to row and column: index 5 gives row 2, column 1.
        return ((LinearLayout) mLayoutImages.getChildAt(currentIndex / 2)).getChildAt(currentIndex - currentIndex / 2 * 2);
    }

    @Override
    public boolean onDelete(UploadImageView delete) {
        isModify = true;
        //重新排列
        List<UploadImageView> deleteList = new ArrayList<>();
        // Takes every image view out of the first two positions of each row; j-- re-checks the
        // same position because later children shift left after a removal.
        for (int i = 0; i < mLayoutImages.getChildCount(); i++) {
            LinearLayout layout = (LinearLayout) mLayoutImages.getChildAt(i);
            for (int j = 0; j < 2; j++) {
                View child = layout.getChildAt(j);
                if (child instanceof UploadImageView) {
                    deleteList.add((UploadImageView) child);
                    layout.removeView(child);
                    j--;
                }
            }
        }
        // Re-adds the views in their old order, two per row, which closes the gap left by the
        // deleted view.
        for (int i = 0; i < deleteList.size(); i++) {
            LinearLayout layout = (LinearLayout) mLayoutImages.getChildAt(i / 2);
            layout.addView(deleteList.get(i), i % 2);
        }
        return false;
    }

    /**
     * The type goes under the key "1" and the info string under "data".
     */
    public static void open(Context context, int type, String info) {
        Intent intent = new Intent(context, RegisterInputInfo3Activity.class);
        intent.putExtra("1", type);
        intent.putExtra("data", info);
        context.startActivity(intent);
    }
}
