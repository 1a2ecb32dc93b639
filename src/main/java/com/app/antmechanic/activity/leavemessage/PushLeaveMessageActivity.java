/*
 * Lets the user write a message of up to 200 characters, attach up to three images, and post it
 * for an order. initView builds a ChoosePhotoController over three UploadImageView slots, and
 * selected pictures reach it through selectImagePath. The right top-bar button checks the text and
 * each slot's upload state, then sends one of two requests based on showNoDeal. Mode "3" sends the
 * image URLs as a JSON array, and other modes send them as a comma-joined string. onSuccess puts a
 * non-empty response under "push" and returns result code 1 before finishing.
 */
package com.app.antmechanic.activity.leavemessage;

import android.graphics.Color;
import android.text.Editable;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.order.EmptyRunApplyMoneyActivity;
import com.app.antmechanic.activity.util.PictureActivity;
import com.app.antmechanic.controller.ChoosePhotoController;
import com.app.antmechanic.view.UploadImageView;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.review.manager.YNController;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;
import com.yn.framework.view.YNTextWatcher;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

@Layout(layoutId = R.layout.activity_push_leave_message)
@TopBar(titleString = "写留言", rightButtonString = "发表")
public class PushLeaveMessageActivity extends PictureActivity {
    private EditText mEditText;
    private ChoosePhotoController mChoosePhotoController;
    /**
     * Holds the slots in the order img0, img1, img2; this order fixes the order of URLs in the
     * request.
     */
    private List<UploadImageView> mUploadImageView = new ArrayList<>();
    private LinearLayout mImageLinearLayout;
    private TextView mNumTextView;

    public static void open(YNCommonActivity activity, String orderId, String showNoDeal) {
        // Uses request code 1. The order id is passed under "KEY_ID" together with the caller's
        // mode.
        activity.openNewActivityForResult(PushLeaveMessageActivity.class, 1, "KEY_ID", orderId, "showNoDeal", showNoDeal);
    }

    @Override
    protected void initView() {
        super.initView();
        mEditText = (EditText) findView(R.id.edit);

        mUploadImageView.add((UploadImageView) findViewById(R.id.img0));
        mUploadImageView.add((UploadImageView) findViewById(R.id.img1));
        mUploadImageView.add((UploadImageView) findViewById(R.id.img2));

        mNumTextView = (TextView) findView(R.id.text);
        mImageLinearLayout = (LinearLayout) findView(R.id.images);

        // 初始化 controller
        mChoosePhotoController = new ChoosePhotoController(this, mImageLinearLayout,
                findViewById(R.id.add), mUploadImageView, EmptyRunApplyMoneyActivity.SIZE, EmptyRunApplyMoneyActivity.SIZE);
    }

    @Override
    public void onRightButtonClick(View view) {
        super.onRightButtonClick(view);

        // Empty text is rejected here and text over 200 characters below, so exactly 200
        // characters passes.
        if (mEditText.getText().length() == 0) {
            ToastUtil.showNormalMessage("请发表你的留言");
            return;
        }

        if (mEditText.getText().length() > 200) {
            ToastUtil.showNormalMessage("发表留言的字数不可以超过200个字");
            return;
        }

        // Sending stops while any slot is still uploading or has failed.
        if (!showImageError()) {
            return;
        }

        if ("3".equals(getShowNoDeal())) {
             // For example, URLs u1 and u3 with the middle slot empty give ["u1","u3"].
             JSONArray array = new JSONArray();
            for (UploadImageView imageView : mUploadImageView) {
                  if (!StringUtil.isEmpty(imageView.getUrl())) {
                       array.put(imageView.getUrl());
                     }
                   }
             new YNController(this).sendMessage(R.array.ant_http_add_message_main, getKeyId(),
                    mEditText.getText().toString(),
                     array.toString()
           );
        } else {
            StringBuilder result = new StringBuilder();

            for (UploadImageView imageView : mUploadImageView) {
                if (!StringUtil.isEmpty(imageView.getUrl())) {
                    result.append(imageView.getUrl());
                    result.append(",");
                }
            }

            // Drops the trailing comma: "u1,u3," becomes "u1,u3", and no images gives "".
            String images = result.length() == 0 ? "" : result.substring(0, result.length() - 1);

            new YNController(this).sendMessage(R.array.ant_http_add_message, getKeyId(), mEditText.getText().toString(), images);
        }

    }

    public void onSuccess(String json) {
        if (!StringUtil.isEmpty(json)) {
            JSON dataJSON = new JSON(json);
            // Each non-empty entry of "images" is copied to a numbered key starting at img1. For
            // example, ["a","","c"] adds img1=a and img3=c.
            JSONArray array = dataJSON.getArray("images");
            for (int i = 0; i < array.length(); i++) {
                try {
                    if (!StringUtil.isEmpty(array.getString(i))) {
                        dataJSON.put("img" + (i + 1), array.getString(i));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            // The response is attached only when it is non-empty; without it, the caller reloads
            // its list instead of inserting.
            getIntent().putExtra("push", dataJSON.toString());
        }
        // Result code 1 is set in both cases, with the same intent that started this screen.
        setResult(1, getIntent());
        finish();
    }

    @Override
    protected void setViewData() {
        super.setViewData();

        mEditText.addTextChangedListener(new YNTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // The counter turns red above 200 characters, matching the send limit, but typing
                // is not blocked.
                if (s.length() > 200) {
                    mNumTextView.setTextColor(Color.RED);
                } else {
                    mNumTextView.setTextColor(0xff999999);
                }
                // For example, 45 characters shows "45/200".
                mNumTextView.setText(String.format("%s/200", s.length()));
            }

        });
        setClickListeners(R.id.add);

        if (mChoosePhotoController != null) {
            mChoosePhotoController.setOnDeleteListener(new UploadImageView.OnDeleteListener() {
                @Override
                public boolean onDelete(UploadImageView imageView) {
                    // Deleting the image in the first slot hides the whole image row.
                    if (imageView.getId() == R.id.img0) {
                        mImageLinearLayout.setVisibility(View.GONE);
                    }
                    return false;
                }
            });
        }

       // Opens the keyboard for the text field after a delay.
       SystemUtil.showInputMethodManagerDelay(mEditText);

    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view.getId() == R.id.add) {
            mChoosePhotoController.showChoosePhoto();
        }
    }

    public String getShowNoDeal() {
        return getIntentString("showNoDeal");
    }
    @Override
    protected void selectImagePath(String path) {
        // The image row is made visible before the path is handed to the controller.
        mImageLinearLayout.setVisibility(View.VISIBLE);
        mChoosePhotoController.selectFile(path);
    }

    // Status 0: still uploading, 2: upload failed
    private boolean showImageError() {
        // Checks the slots in order and stops at the first one that is uploading or failed; any
        // other status passes.
        for (UploadImageView imageView : mUploadImageView) {
            if (imageView.getStatus() == 0) {
                ToastUtil.showNormalMessage("图片正在上传中...");
                return false;
            } else if (imageView.getStatus() == 2) {
                ToastUtil.showNormalMessage("图片上传失败，请重试..");
                return false;
            }
        }
        return true;
    }


}
