/*
 * Collects an empty-run fee claim made of one proof photo and a remark of up to 50 characters,
 * then submits it through the submit button's request listener. initView links the single
 * UploadImageView to a ChoosePhotoController. That controller shows the photo picker when the add
 * button is pressed and takes each selected file path. setViewData starts the character counter,
 * shows the reason title and installs the listener. Its checkParams stops submission while the
 * photo is uploading or has failed, or when the photo or remark is missing, and stores the url and
 * remark for getHttpValue. On success the response travels back in the intent as "httpInfo" with
 * RESULT_CODE.
 */
package com.app.antmechanic.activity.order;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.util.PictureActivity;
import com.app.antmechanic.controller.ChoosePhotoController;
import com.app.antmechanic.view.UploadImageView;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.controller.EditController;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.review.YNTextView;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 空跑费用申请界面
 */
@Layout(httpId = R.id.layout, layoutId = R.layout.activity_empty_run_money, values = {"${KEY_ID}"})
@TopBar(titleResourceId = R.string.ant_need_get_run_money)
public class EmptyRunApplyMoneyActivity extends PictureActivity {
    // Used as the request code in open() and as the result code on success, so the caller can
    // match both with one constant.
    public static final int RESULT_CODE = 325;
    // 70 dp in pixels, computed once when the class loads and passed as both thumbnail width and
    // height.
    public final static int SIZE = SystemUtil.dipTOpx(70);

    // There is only one image slot. checkParams reads index 0 directly, so this array must keep at
    // least one id.
    private int[] IMAGE_ID = new int[]{
            R.id.img0};

    private View mAddImageButton;
    private ChoosePhotoController mChoosePhotoController;
    private List<UploadImageView> mUploadImageViews = new ArrayList<>();
    private TextView mReasonTextView;
    private EditController mEditController;
    private YNTextView mButton;
    private EditText mEditText;

    @Override
    protected void initView() {
        super.initView();

        LinearLayout picsLayout = (LinearLayout) findViewById(R.id.images);
        for (int id : IMAGE_ID) {
            UploadImageView imgView = (UploadImageView) findViewById(id);
            mUploadImageViews.add(imgView);
        }

        mAddImageButton = findViewById(R.id.add);
        mButton = (YNTextView) findViewById(R.id.button);
        mEditText = (EditText) findViewById(R.id.content);
        mChoosePhotoController = new ChoosePhotoController(this,
                picsLayout, mAddImageButton, mUploadImageViews, SIZE, SIZE);

        mReasonTextView = (TextView) findView(R.id.reason);
        // The counter view R.id.num tracks the remark against the 50-character limit.
        mEditController = new EditController(mEditText, (TextView) findView(R.id.num), 50);
    }

    @Override
    protected void setViewData() {
        super.setViewData();

        mEditController.init();
        setClickListeners(mAddImageButton);
        mReasonTextView.setText(getKeyTitle());

        mButton.setOnBackListener(new OnYNBackListener() {
            String url;
            String remark;

            @Override
            public boolean checkParams() {
                // With no input text, the listener returns the inverse of the default check
                // instead of running the photo checks.
                if (mEditController.getInputText() == null) {
                    return !super.checkParams();
                }

                String msg = checkString();
                // checkString scans every slot, so a slot that is uploading or has failed stops
                // submission here. The status checks below then repeat this for slot 0 alone.
                if (msg.length() != 0) {
                    ToastUtil.showNormalMessage(msg);
                    return true;
                }

                UploadImageView img = mUploadImageViews.get(0);
                // 0 上传中，2 上传失败
                if (img.getStatus() == 0) {
                    ToastUtil.showNormalMessage("图片正在上传中...");
                    return true;
                } else if (img.getStatus() == 2) {
                    ToastUtil.showNormalMessage("图片上传失败，请重试..");
                    return true;
                }
                // The url and remark are kept in the listener's fields because getHttpValue has no
                // other source. It relies on checkParams having stored them first.
                url = img.getUrl();

                if (StringUtil.isEmpty(url)) {
                    ToastUtil.showFailMessage("请添加照片");
                    return true;
                }
                remark = mEditText.getText().toString();
                // An empty remark shows a toast and then returns the inverse of the default
                // result, as the null-input case does.
                if (StringUtil.isEmpty(remark)) {
                    ToastUtil.showFailMessage("请详细描述您的问题，限50字");
                    return !super.checkParams();
                }
                return super.checkParams();
            }

            @Override
            public String[] getHttpValue() {
                // Positional request values: key id, remark, photo url, then the "detailId" extra
                // passed to open().
                return new String[]{getKeyId(), remark, url,
                        getIntentString("detailId")};
            }

            @Override
            public void onHttpSuccess(View view, int resultId, Object result) {
                super.onHttpSuccess(view, resultId, result);
                // The raw response is stored in the launching intent so the caller can read it
                // from the returned data.
                getIntent().putExtra("httpInfo", result.toString());
                setResult(RESULT_CODE, getIntent());
                finish();
            }
        });
    }

    private String checkString() {
        // The first slot with status 2 or 0 decides the message. Any other status passes, and an
        // empty string means every slot passed.
        for (UploadImageView img : mUploadImageViews) {
            switch (img.getStatus()) {
                case 2:
                    return "图片上传失败，请重试";
                case 0:
                    return "图片正在上传中...";
            }
        }
        return "";
    }

    @Override
    protected void selectImagePath(String path) {
        // A picked path goes straight to the controller, which places it in the upload views it
        // was given.
        mChoosePhotoController.selectFile(path);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == mAddImageButton) {
            //添加图片
            mChoosePhotoController.showChoosePhoto();
        }
    }

    /**
     * 空跑
     */
    public static void open(YNCommonActivity activity, String keyId, String amount, String keyTitle, String detailId) {
        // "KEY_TITLE" is what getKeyTitle() shows in the reason view. "detailId" is read back for
        // the request.
        activity.openNewActivityForResult(EmptyRunApplyMoneyActivity.class, RESULT_CODE, "amount", amount, "KEY_ID", keyId,
                "KEY_TITLE", keyTitle, "detailId", detailId);
    }
}
