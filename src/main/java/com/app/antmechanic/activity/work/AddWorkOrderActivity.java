/*
 * Collects a feedback report or a penalty appeal for one order and submits it through the
 * framework button's request. initIntentSave reads the order id and the "from" mode first.
 * initView and setViewData then bind the views, the three image upload slots and the submit
 * button's validation and request values, and preset choices from the "index" extra. Picks from
 * WorkSelectTypeActivity come back through onActivityResult. dealButton runs after every edit,
 * upload result, pick and click, so the submit button is enabled exactly while the detail text is
 * non-empty. mSelect remembers which image slot was tapped, so selectImagePath fills that slot
 * once PictureActivity returns a file.
 */
package com.app.antmechanic.activity.work;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.util.PictureActivity;
import com.app.antmechanic.util.ActivityIntentRequest;
import com.app.antmechanic.util.data.UserInfo;
import com.app.antmechanic.util.image.UploadImage;
import com.app.antmechanic.view.UploadImageView;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.review.YNTextView;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.system.ContextManager;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;
import com.yn.framework.view.ListMenuFloatWindow;
import com.yn.framework.view.YNTextWatcher;

import java.util.ArrayList;
import java.util.List;

@Layout(layoutId = R.layout.activity_add_work)
@TopBar(titleResourceId = R.string.ant_add_work)
public class AddWorkOrderActivity extends PictureActivity {

    private           TextView         mAssociatedTextView; // 关联订单号
    private           TextView         mNumTextView;        // 字数
    private           EditText         mQuestionDetailView; // 问题详情说明
    private           EditText         mQuestionTitleView; // 问题标题
    private           YNTextView       mButtonView; // 按钮
    private           String           mQuestionType;       // 问题类型
    private           String           mExceptionType;      // 异常类型
    private           TextView         mChooseQuestionTextView; // 选择问题类型
    private           TextView         mChooseExceptionTextView; // 异常问题
    private           ListMenuFloatWindow mChooseQuestionTypeFloatWindow; // 选择问题类型
    private           ListMenuFloatWindow mChooseExceptionTypeFloatWindow; // 选择异常订单弹窗
    private           String                mComplainType; // 订单处理方式
    private           TextView              mSelectComplainView; // 选择订单的处理方式
    public static final String                        INDEX_QUESTION                   = "0"; // 0表示问题反馈
    private           View        mChooseExceptionLineView; // 选择异常布局分割线
    private           View        mChooseExceptionLayout; // 选择异常布局
    private           View        mChooseQuestionLineView; // 问题反馈分隔线
    private           View        mChooseQuestionLayout; // 选择问题反馈
    /**
     * Resolved once, when the class is initialized, from whatever context ContextManager holds at
     * that moment rather than from this activity.
     */
    private static final   String[]                    QUESTION_LIST                    = ContextManager
            .getContext()
            .getResources()
            .getStringArray(R.array.ant_array_question_type);
    /**
     * Used both as the request code when opening WorkSelectTypeActivity and as the case that
     * onActivityResult matches, so the two must stay equal.
     */
    private final int     STATUS_QUESTION_TYPE             = 18;      // 选择问题类型
    private final int     STATUS_QUESTION_EXCEPTION        = 5;         // 选择异常原因
    private String                        mOrderNo;      // 选择的订单号
    private String                        mOrderId;      // 服务订单id
    /**
     * Parsed from the "from" extra: 0 submits type "1" with an empty complain id, and 1 submits
     * type "3" with the "complain_id" extra and titles the screen "惩罚申诉".
     */
    private int                           mFrom            = 0;         // 1表示惩罚申诉
    private EditText                      mContactEditText;             // 联系电话

    private List<ListMenuFloatWindow.Model> mModels                = new ArrayList<ListMenuFloatWindow.Model>();
    private UploadImageView[] mUploadImageView             = new UploadImageView[3]; // 上传图片控件
    private int[]             mUploadImageIds              = new int[]{R.id.img1, R.id.img2,
            R.id.img3};    // 上传图片ID
    /**
     * Written from the tapped image view's tag in onClick and read in selectImagePath, so it must
     * be a valid index into mUploadImageView (0 to 2).
     */
    private int                 mSelect       = 0; // 选择的图片下标
    private ListMenuFloatWindow mListMenuFloatWindow; // 拍照弹窗
    private int[]               COMPLAIN_VIEW_ID = {R.id.question, R.id.complaints}; // 0表示不投诉，1表示投诉
    private static final String INDEX            = "index"; // 问题反馈下标
    private static final String DELAY_INFO       = "delay_info"; // 延时弹窗内容
    private static final String DELAY_ID         = "delay_id"; // 延时弹窗id


    @Override
    public void onLeftButtonClick(View view) {
        // isEdit counts a chosen question type, non-empty detail text or any uploaded image URL;
        // the title and the contact phone do not count.
        if (isEdit()) {
            // Confirming in this box leads to onRemindBoxRightButtonClick, which closes the
            // screen.
            showRemindBox(new String[]{"取消", "确认退出"}, "您已经编辑了，确认退出吗", "提示", 10);
        } else {
            super.onLeftButtonClick(view);
        }
    }

    @Override
    protected void onRemindBoxRightButtonClick(int index) {
        super.onRemindBoxRightButtonClick(index);
        // Calls the base handler directly, not this class's override, so the isEdit check is
        // skipped and the box does not reappear.
        super.onLeftButtonClick(null);
    }

    @Override
    protected void initIntentSave(Bundle savedInstanceState) {
        super.initIntentSave(savedInstanceState);
        mOrderId = getIntentString("id");
        // The associated-order label starts out showing the same id that is submitted.
        mOrderNo = mOrderId;
        mFrom = StringUtil.parseInt(getIntentString("from"));
    }

    @Override
    protected void initTopBarView() {
        super.initTopBarView();
        mBarView.setTitle(mFrom == 1 ? "惩罚申诉" : "意见反馈");
    }

    @Override
    protected void initView() {
        super.initView();
        mContactEditText = (EditText) findView(R.id.contactTel);
        // Each of the three slots refreshes the button on both upload success and failure, so its
        // state follows the latest upload result.
        for (int i = 0; i < mUploadImageIds.length; i++) {
            mUploadImageView[i] = (UploadImageView) findViewById(mUploadImageIds[i]);
            mUploadImageView[i].setUploadImage(new UploadImage.OnUploadBack() {
                @Override
                public void success(String url) {
                    dealButton();
                }

                @Override
                public void error() {
                    dealButton();
                }
            });
            // Copied into a final local so the anonymous listener can capture this loop's index.
            final int position = i;
            mUploadImageView[i].setOnDeleteListener(new UploadImageView.OnDeleteListener() {
                // Captured when the listener is built, so each listener always acts on its own
                // slot.
                UploadImageView uploadImageView = mUploadImageView[position];

                @Override
                public boolean onDelete(UploadImageView view) {
                    uploadImageView.closeDelete();
                    return true;
                }
            });
        }
        // Gives each image view its index as a tag; onClick casts that tag to int to set mSelect.
        setClickListenersAndSetTagNum(mUploadImageIds);
        mChooseExceptionLineView = findViewById(R.id.layoutExceptionLine);
        mChooseExceptionTextView = (TextView) findViewById(R.id.chooseException);
        mChooseExceptionLayout = findViewById(R.id.layoutException);
        mChooseQuestionLayout = findViewById(R.id.questionLayout);
        mChooseQuestionLineView = findViewById(R.id.questionLine);
        mButtonView = (YNTextView) findViewById(R.id.button);
        mAssociatedTextView = (TextView) findViewById(R.id.associatedClick);
        mQuestionDetailView = (EditText) findViewById(R.id.questionEdit);
        mQuestionTitleView = (EditText) findViewById(R.id.questionTitle);
        mChooseQuestionTextView = (TextView) findViewById(R.id.chooseQuestion);
        mNumTextView = (TextView) findViewById(R.id.num);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        mQuestionTitleView.addTextChangedListener(new YNTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                dealButton();
            }
        });
        mQuestionDetailView.addTextChangedListener(new YNTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                super.afterTextChanged(editable);
                // For example 205 characters shows "205/200" in red, and checkParams then blocks
                // submission.
                mNumTextView.setText(String.format("%s/200", editable.length()));
                if (editable.length() > 200) {
                    mNumTextView.setTextColor(Color.RED);
                } else {
                    mNumTextView.setTextColor(0xff333434);
                }
                dealButton();
            }
        });
        setAssociatedTextView(mOrderNo);
        // The views are tagged 0 and 1 in array order; "question" starts as the selected option.
        setClickListenersAndSetTagNum(COMPLAIN_VIEW_ID);
        setClickListeners(new View[]{mChooseQuestionTextView, mChooseExceptionTextView});
        mSelectComplainView = (TextView) findViewById(COMPLAIN_VIEW_ID[0]);
        // checkParams returns true to stop the submit and shows a message; its checks run in
        // order: phone present, phone format, image upload status, then the 200-character limit.
        mButtonView.setOnBackListener(new OnYNBackListener() {
            // Set only in checkParams, so getHttpValue relies on checkParams having run first.
            String phone;

            @Override
            public boolean checkParams() {
                phone = mContactEditText.getText().toString();
                if (StringUtil.isEmpty(phone)) {
                    ToastUtil.showFailMessage("请输入联系电话号码");
                    SystemUtil.showInputMethodManagerNow(mContactEditText, null);
                    return true;
                }
                if (!StringUtil.isPhoneNum(phone)) {
                    ToastUtil.showFailMessage("请输入正确的电话号码");
                    SystemUtil.showInputMethodManagerNow(mContactEditText, null);
                    // Moves the cursor to the end of the rejected number so it can be corrected in
                    // place.
                    mContactEditText.setSelection(phone.length());
                    return true;
                }
                // Any single slot that is still uploading or has failed blocks the whole submit.
                for (final UploadImageView view : mUploadImageView) {
                    if (view.getStatus() == 0) { // 上传中
                        ToastUtil.showNormalMessage("图片正在上传中...");
                        return true;
                    } else if (view.getStatus() == 2) { // 上传失败
                        ToastUtil.showNormalMessage("图片上传失败，请重试..");
                        return true;
                    }
                }
                if (mQuestionDetailView.getText().length() > 200) {
                    ToastUtil.showNormalMessage("输入的字数不可以超过200");
                    return true;
                }
                return super.checkParams();
            }

            @Override
            public String[] getHttpValue() {
                // Non-empty URLs are packed to the front and then padded to three; for example
                // slots "", "u", "" give ["u", "", ""].
                List<String> images = new ArrayList<String>();
                for (UploadImageView imageView : mUploadImageView) {
                    if (!StringUtil.isEmpty(imageView.getUrl())) {
                        images.add(imageView.getUrl());
                    }
                }
                for (int i = images.size(); i < 3; i++) {
                    images.add("");
                }
                // Order of values: order id, type ("1" for feedback, "3" for appeal), detail text,
                // phone, complain id (empty for feedback), then the three image URLs.
                return new String[]{mOrderId, mFrom == 0 ? "1" : "3", mQuestionDetailView
                        .getText().toString(), phone, mFrom == 0 ? "" : getIntentString("complain_id"),
                        images.get(0), images.get(1), images.get(2)};
            }

            @Override
            public void onHttpSuccess(View view, int index, Object object) {
                super.onHttpSuccess(view, index, object);
                // Returns the launching intent with "id" cleared under result code A_K_S_RESULT.
                Intent intent = getIntent();
                intent.putExtra("id", "");
                setResult(ActivityIntentRequest.A_K_S_RESULT, intent);
                finish();
            }
        });
        // The "index" extra defaults to -2; any positive value also locks an exception type, and
        // both a positive value and -1 lock the question type.
        int index = getIndex();
        if (index > 0) {
            // Picks entry index of the exception array; for example index 3 shows entry 3 and
            // disables the chooser so it cannot be changed.
            mExceptionType = ContextManager.getArrayString(R.array
                    .ant_array_question_exception_type)[index];
            mChooseExceptionTextView.setTextColor(0xff343c49);
            mChooseExceptionTextView.setText(mExceptionType);
            mChooseExceptionTextView.setEnabled(false);
        }
        if (index > 0 || index == -1) {
            // Locks the question type to the first array entry and "0", which is the type that
            // shows the exception chooser.
            String info = ContextManager.getArrayString(R.array.ant_array_question_type)[0];
            setExceptionLayout(View.VISIBLE);
            mQuestionType = "0";
            mChooseQuestionTextView.setTextColor(0xff343c49);
            mChooseQuestionTextView.setText(info);
            mChooseQuestionTextView.setEnabled(false);
            findViewById(R.id.questionTitle1).setVisibility(View.VISIBLE);
            findViewById(R.id.question).setVisibility(View.GONE);
            findViewById(R.id.complaints).setVisibility(View.GONE);
        }
        // Only modes 0 and 1 hide the question-type chooser and show the contact phone field,
        // pre-filled with the user's mobile number.
        if (mFrom == 1 || mFrom == 0) {
            setViewGone(R.id.chooseQuestionTypeLayout, R.id.questionLayout, R.id.questionLine);
            setViewVisible(R.id.contactTelLayout);
            mContactEditText.setText(UserInfo.getMobile());
        }
    }

    /* 设置选择异常订单布局 */
    private void setExceptionLayout(int visibility) {
        mChooseExceptionLayout.setVisibility(visibility);
        mChooseExceptionLineView.setVisibility(visibility);
    }

    /* 设置选择问题反馈布局 */
    private void setQuestionLayout(int visibility) {
        mChooseQuestionLineView.setVisibility(visibility);
        mChooseQuestionLayout.setVisibility(visibility);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A picker closed without setting a result delivers null data, so nothing changes.
        if (data == null) {
            return;
        }
        switch (requestCode) {
            case STATUS_QUESTION_TYPE: {
                JSON json = setSelectTextView(mChooseQuestionTextView, data);
                mQuestionType = json.getString("id");
                // Only question type "0" keeps the exception chooser; any other type hides it and
                // clears the exception back to the "please choose" placeholder.
                if (INDEX_QUESTION.equals(mQuestionType)) {
                    setExceptionLayout(View.VISIBLE);
                } else {
                    setExceptionLayout(View.GONE);
                    mExceptionType = "";
                    mChooseExceptionTextView.setText(R.string.ant_please_choose);
                    mChooseExceptionTextView.setTextColor(0xff999da4);
                }
                dealButton();
                break;
            }
            case STATUS_QUESTION_EXCEPTION:
                JSON json = setSelectTextView(mChooseExceptionTextView, data);
                mExceptionType = json.getString("name");
                dealButton();
                break;
            case 1006: { //	选择关联订单
                String id = data.getStringExtra("id");
                // Only the label changes; mOrderId stays the id the screen was opened with, and
                // that id is what gets submitted.
                setAssociatedTextView(id);
                break;
            }
            default:
                break;
        }
    }

    /**
     * Expects an "info" extra holding JSON with a "name" field, which becomes the view's text;
     * callers read other fields from the returned object.
     */
    private JSON setSelectTextView(TextView textView, Intent intent) {
        JSON json = new JSON(intent.getStringExtra("info"));
        textView.setTextColor(0xff343c49);
        textView.setText(json.getString("name"));
        dealButton();
        return json;
    }

    private void setAssociatedTextView(String orderNo) {
        mAssociatedTextView.setText(orderNo);
    }

    /* 上传照片	*/
    private void showChoosePhoto() {
        // Built on first use and reused afterwards, so later taps only show it again.
        if (mListMenuFloatWindow == null) {
            mListMenuFloatWindow = new ListMenuFloatWindow(this, new ListMenuFloatWindow
                    .OnItemListener() {
                @Override
                public void onItemClick(ListMenuFloatWindow.Model model) {
                    // The menu item is matched by its label, so these cases must match the labels
                    // passed to show.
                    switch (model.name) {
                        case "拍照":
                            startImageFromCamera();
                            break;
                        case "相册":
                            startImageFromAlbum();
                            break;
                        default:
                            break;
                    }
                }
            });
        }
        mListMenuFloatWindow.show("相册", "拍照");
    }

    @Override
    protected void selectImagePath(String fileName) {
        // Fills the slot tapped most recently and shows its delete control.
        mUploadImageView[mSelect].setFile(fileName);
        mUploadImageView[mSelect].showDelete();
    }

    private boolean isEdit() {
        return !StringUtil.isEmpty(mQuestionType) || !StringUtil.isEmpty(mQuestionDetailView.getText()
                .toString()) || isAddImage();
    }

    /**
     * Disables the button first, then enables it only if the detail text is non-empty; the return
     * value reports the same result.
     */
    private boolean dealButton() {
        mButtonView.setEnabled(false);
        if (StringUtil.isEmpty(mQuestionDetailView.getText().toString())) {
            return false;
        }
        mButtonView.setEnabled(true);
        return true;
    }

    private boolean isAddImage() {
        for (UploadImageView imageView : mUploadImageView) {
            if (!StringUtil.isEmpty(imageView.getUrl())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == mChooseQuestionTextView) {
            WorkSelectTypeActivity.open(this, R.array.ant_array_question_type, STATUS_QUESTION_TYPE, StringUtil
                    .parseInt(INDEX_QUESTION));
            return;
        }
        if (view == mChooseExceptionTextView) {
            WorkSelectTypeActivity.open(this, R.array.ant_array_question_exception_type,
                    STATUS_QUESTION_EXCEPTION, 0);
            return;
        }
        // After an image tap the code still runs the switch below and dealButton, since image ids
        // match no case there.
        if (view instanceof UploadImageView) {
            mSelect = (int) view.getTag();
            showChoosePhoto();
            dealButton();
        }
        switch (view.getId()) {
            case R.id.complaints:
            case R.id.question:
                dealButton();
                // Tapping the option that is already selected changes nothing; otherwise the
                // radio-style icons are swapped.
                if (view != mSelectComplainView) {
                    TextView textView = (TextView) view;
                    setDrawable(mSelectComplainView, R.drawable.ant_not_select_circle);
                    setDrawable(textView, R.drawable.ant_select_circle);
                    mSelectComplainView = textView;
                    // "complaints" sets mComplainType to "0" and hides both choosers; the other
                    // option sets "1", shows the question chooser again and shows the exception
                    // chooser only while the question type is "0".
                    if (view.getId() == R.id.complaints) { //投诉
                        setQuestionLayout(View.GONE);
                        setExceptionLayout(View.GONE);
                        mComplainType = "0";
                    } else { //不投诉
                        mComplainType = "1";
                        setQuestionLayout(View.VISIBLE);
                        if (INDEX_QUESTION.equals(mQuestionType)) {
                            setExceptionLayout(View.VISIBLE);
                        }
                    }
                }
                break;
        }
        dealButton();
    }

    /**
     * @return 订单延时弹窗info
     */
    private String getDelayInfo() {
        return getIntent().getStringExtra(DELAY_INFO);
    }

    /**
     * @return 订单的异常，如果不异常，返回类型为-2
     */
    private int getIndex() {
        return getIntent().getIntExtra(INDEX, -2);
    }

    /**
     * @return 订单延时弹窗id
     */
    private int getDelayId() {
        return -1;
    }

    private void setDrawable(TextView textView, int drawable) {
        Drawable select = getResources().getDrawable(drawable);
        // setCompoundDrawables draws with the drawable's own bounds, so the bounds must be set
        // here or the icon would not appear.
        select.setBounds(0, 0, select.getMinimumWidth(), select.getMinimumHeight());
        textView.setCompoundDrawables(select, null, null, null);
    }

    /**
     * 打开意见反馈
     *
     * @param activity activity
     * @param orderId  订单id
     * @param from     点击的订单类型：1表示惩罚申诉
     */
    public static void open(YNCommonActivity activity, String orderId, String from) {
        // Opens with request code 1009; "from" is passed as a string and parsed in initIntentSave.
        activity.openNewActivityForResult(AddWorkOrderActivity.class, 1009, "id",
                orderId, "from", from);
    }

    /**
     * 打开意见反馈
     *
     * @param activity  activity
     * @param orderId   订单id
     * @param delayId   延时弹窗id
     * @param delayInfo 弹窗的内容
     */
    public static void open(YNCommonActivity activity, String orderId, int delayId, String delayInfo) {
        // Passes the delay id and text under DELAY_ID and DELAY_INFO in place of "from";
        // getDelayInfo reads the text back.
        activity.openNewActivityForResult(AddWorkOrderActivity.class,
                1009, "id", orderId, DELAY_ID, delayId, DELAY_INFO, delayInfo);
    }
}
