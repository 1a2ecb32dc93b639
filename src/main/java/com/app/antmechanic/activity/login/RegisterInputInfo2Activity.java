/*
 * Second registration step for users with a car. It collects three vehicle photos, a plate color
 * and a car type chosen on other screens, and the plate number typed into an edit field with help
 * from an area-prefix popup. Each input change re-runs dealButton, whether it is an upload
 * success, a text edit or a returned color or type. dealButton enables Next only when the color
 * name, type name, plate text and all three photo URLs are non-empty. Next merges the photo URLs
 * under KEYS with is_car 1, the color and type ids and the plate text into one parameter string,
 * then opens the third step with it.
 */
package com.app.antmechanic.activity.login;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.controller.RegisterController;
import com.app.antmechanic.floatwindow.login.ChooseCarCardAreaFloatWindow;
import com.app.antmechanic.util.image.UploadImage;
import com.app.antmechanic.util.view.RegisterHeadView;
import com.app.antmechanic.view.UploadImageView;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.data.JSON;
import com.yn.framework.interfaceview.OnSelectItemListener;
import com.yn.framework.review.YNTextView;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;
import com.yn.framework.view.YNTextWatcher;

import java.io.File;
import java.util.List;

/**
 * 注册时的第二步
 */
@Layout(layoutId = R.layout.activity_register_input_info_step_3)
@TopBar(titleResourceId = R.string.ant_card_id)
public class RegisterInputInfo2Activity extends BaseRegisterInputInfoActivity {

    /**
     * 车牌颜色
     */
    protected TextView mChooseCarCardColorTextView;
    /**
     * 汽车类型
     */
    protected TextView mChooseCarTypeTextView;
    /**
     * 车牌
     */
    protected EditText mEditText;
    /**
     * 选择车牌的FloatWindow
     */
    private ChooseCarCardAreaFloatWindow mChooseCardAreaFloatWindow;
    /**
     * 下一步
     */
    protected YNTextView mButtonView;
    /**
     * 车辆颜色
     */
    protected String mCarColor;
    /**
     * 车辆类型
     */
    protected String mCarType;
    /**
     * 车辆类型和颜色的id
     */
    protected String mCarTypeId, mCarColorId;
    /**
     * 所有的KEY
     */
    protected final String[] ALL_KEY = {"driver_img", "driving_img", "car_img", "is_car",
            "colour", "car_type", "car_no"};
    /**
     * 需要获取的key
     */
    private final String[] KEYS = {"driver_img", "driving_img", "car_img"};
    /**
     * 注册控制器
     */
    private RegisterController mRegisterController;

    /**
     * 3个图片
     */
    protected UploadImageView[] mPhotoImageView = new UploadImageView[3];
    /**
     * 类型说明标志
     */
    protected int[] mRationIcons = {R.id.examplePhoto1, R.id.examplePhoto2, R.id.examplePhoto3};
    /**
     * 需要点击的view的id
     */
    private int[] mChooseClickIds = {R.id.carPhotoClick, R.id.useCarClick, R.id.carTypeClick, R
            .id.idPhoto};
    /**
     * 需要获取的view的id
     */
    private int[] mImageIds = {R.id.carPhoto, R.id.useCar, R.id.carType};
    /**
     * 已上传图片的地址列表
     */
    private String[] mImagePhoto = new String[3];
    /**
     * 选择的是哪个照片
     */
    private int mSelect = 0;

    /**
     * 注册步骤头部视图
     */
    protected RegisterHeadView mRegisterHeadView;

    @Override
    protected void initData() {
        super.initData();
        mRegisterController = new RegisterController(this);
        mRegisterHeadView = new RegisterHeadView(mType, this);
    }

    @Override
    protected void initView() {
        super.initView();
        mChooseCarCardColorTextView = (TextView) findViewById(R.id.chooseCarCardColor);
        mChooseCarTypeTextView = (TextView) findViewById(R.id.chooseCarType);
        mChooseCardAreaFloatWindow = new ChooseCarCardAreaFloatWindow(this);
        mButtonView = (YNTextView) findViewById(R.id.ok);
        mEditText = (EditText) findViewById(R.id.idCard);
        // One callback serves all three slots, and it finds the example icon through mSelect at
        // the moment the upload ends.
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
        // mImageIds, mRationIcons, KEYS and mPhotoImageView line up by index, with one entry per
        // photo slot.
        for (int i = 0; i < mImageIds.length; i++) {
            mPhotoImageView[i] = (UploadImageView) findViewById(mImageIds[i]);
            mPhotoImageView[i].closeDelete();
            mPhotoImageView[i].setWithAndHeight();
            mPhotoImageView[i].setUploadImage(onBack);
            mPhotoImageView[i].setOnDeleteListener(new UploadImageView.OnDeleteListener() {
                @Override
                public boolean onDelete(UploadImageView uploadImageView) {
                    // Removing a photo disables Next at once; only a later upload success
                    // re-enables it.
                    mButtonView.setEnabled(false);
                    return false;
                }
            });
        }
    }

    @Override
    protected void setViewData() {
        // Relies on initView and initData having already created the area popup, edit field,
        // button and header view, since all of them are used directly here.
        super.setViewData();
        setClickListeners(mEditText);
        mChooseCardAreaFloatWindow.setOnSelectItemListener(new OnSelectItemListener<String>() {
            @Override
            public void onSelect(String item) {
                // Picking an area prepends it to whatever is already typed and moves the cursor to
                // the end. For example, choosing X with "123" typed gives "X123", after which the
                // keyboard is brought back with a delay.
                mEditText.setText(item + mEditText.getText());
                mEditText.setSelection(mEditText.getText().length());
                SystemUtil.showInputMethodManagerDelay(mEditText);
            }
        });
        mRegisterHeadView.setStep(2);
        setClickListenersAndSetTagNum(mChooseClickIds);
        mEditText.addTextChangedListener(new YNTextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                super.onTextChanged(s, start, before, count);
                // Every text change re-checks the Next button and then the plate prefix, so
                // clearing the field disables Next at once.
                dealButton();
                dealEditView();
            }
        });
        mButtonView.setOnBackListener(new OnYNBackListener() {
            @Override
            public boolean onItemClick(View view, int position, Object object) {
                mRegisterController.getData(mPhotoImageView, KEYS);
                // Keys and values are paired by index. is_car is always 1 here, colour and
                // car_type send the ids returned with the selections rather than the displayed
                // names, and car_no is the plate text as typed.
                String[] keys = {"is_car", "colour", "car_type", "car_no"},
                        values = {"1", mCarColorId, mCarTypeId, mEditText.getText().toString()};
                for (int i = 0; i < keys.length; i++) {
                    mRegisterController.getKeyList().add(keys[i]);
                    mRegisterController.getValueList().add(values[i]);
                }
                String data = mRegisterController.toParamString();
                RegisterInputInfo3Activity.open(RegisterInputInfo2Activity.this, mType, data);
                return !super.onItemClick(view, position, object);
            }
        });
    }

    /**
     * 处理EditView
     */
    private void dealEditView() {
        String text = mEditText.getText().toString();
        // An empty field, or one whose first character the popup does not report through isHave,
        // leads to show(false). Text that already starts with a known area leaves the popup
        // untouched.
        if (StringUtil.isEmpty(text)) {
            mChooseCardAreaFloatWindow.show(false);
            return;
        }
        if (!mChooseCardAreaFloatWindow.isHave(text.substring(0, 1)))
            mChooseCardAreaFloatWindow.show(false);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // The plate field is registered as a click target too, so tapping it re-runs the prefix
        // check instead of opening the photo chooser.
        if (view == mEditText) {
            dealEditView();
            return;
        }
        Object object = view.getTag();
        if (object == null)
            return;
        if (object instanceof Integer) {
            mSelect = (int) object;
            startPhotoChoose();
        }
    }

    @Override
    protected void dealButton() {
        super.dealButton();
        // Checks the displayed color and type names rather than their ids. The text checks come
        // first, so a missing selection returns before any photo URL is read.
        if (StringUtil.isEmpty(mCarColor) || StringUtil.isEmpty(mCarType) || StringUtil.isEmpty
                (mEditText.getText().toString())) {
            mButtonView.setEnabled(false);
            return;
        }
        // Example: with all text filled in, URLs "a", "", "c" stop the loop at index 1 and leave
        // Next disabled.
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
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null)
            return;
        // This screen reads the "info" extra. An absent or empty string leaves both selections
        // unchanged and skips the button check.
        String info = data.getStringExtra("info");
        if (StringUtil.isEmpty(info))
            return;
        JSON json = new JSON(info);
        String id = json.getString("id");
        String name = json.getString("name");
        // Request code 1005 fills the plate color and 1004 the car type. Each stores the display
        // name and the id separately and switches its label to black text. Other codes change
        // nothing, but dealButton still runs.
        switch (requestCode) {
            case 1005:
                mCarColor = name;
                mCarColorId = id;
                mChooseCarCardColorTextView.setText(mCarColor);
                mChooseCarCardColorTextView.setTextColor(Color.BLACK);
                break;
            case 1004:
                mCarType = name;
                mCarTypeId = id;
                mChooseCarTypeTextView.setText(mCarType);
                mChooseCarTypeTextView.setTextColor(Color.BLACK);
                break;
            default:
                break;
        }
        dealButton();
    }

    @Override
    protected List<String> getValueList() {
        // Returns the value list that getData builds from the photo views under KEYS. The is_car,
        // color, type and plate entries are added only by the Next handler.
        mRegisterController.getData(mPhotoImageView, KEYS);
        return mRegisterController.getValueList();
    }

    @Override
    protected void selectImagePath(String imagePath) {
        File file = new File(imagePath);
        // A missing file is ignored. Otherwise the slot's cached URL is cleared and Next stays
        // disabled until the new upload's success callback re-runs dealButton.
        if (!file.exists())
            return;
        mImagePhoto[mSelect] = "";
        findViewById(mRationIcons[mSelect]).setVisibility(View.GONE);
        mPhotoImageView[mSelect].setFile(imagePath);
        mButtonView.setEnabled(false);
    }

    /**
     * 打开界面
     *
     * @param activity {@link android.content.Context}
     * @param type     类型
     * @param info     信息
     */
    public static void open(Context activity, int type, String info) {
        Intent intent = new Intent(activity, RegisterInputInfo2Activity.class);
        intent.putExtra("1", type);
        intent.putExtra("data", info);
        activity.startActivity(intent);
    }
}
