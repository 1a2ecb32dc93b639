/*
 * Captures a handwritten signature, saves it as a temporary PNG, uploads it, then submits the
 * order confirmation with the uploaded image URL and the params passed in at launch. Control runs
 * from the ok click, which needs at least one stroke, to a confirm box whose right button calls
 * uploadSignImage. UploadImage then calls back success or error. success fills the request for
 * mController and sends it. onSuccess sets the result and closes the screen, and onError reports
 * the message. mFile is shared between the upload and both callbacks so the temporary image can be
 * deleted afterwards.
 */
package com.app.antmechanic.activity.order;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.app.antmechanic.R;
import com.app.antmechanic.util.image.UploadImage;
import com.app.antmechanic.util.view.LinePathView;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.animation.Animation;
import com.yn.framework.controller.OnCreateNewNetworkTaskListener;
import com.yn.framework.data.JSON;
import com.yn.framework.file.FileUtil;
import com.yn.framework.http.HttpExecute;
import com.yn.framework.imageLoader.NetworkPhotoTask;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.review.manager.YNController;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class SignatureActivity extends YNCommonActivity implements UploadImage.OnUploadBack {

    private LinePathView mLinePathView;
    /**
     * Becomes true on the first stroke and is never reset, so a failed upload still counts as
     * signed.
     */
    private boolean mIsSignature = false;
    private UploadImage mUploadImage;
    /**
     * Path of the PNG written for the current upload; success and error delete this file.
     */
    private String mFile;
    private YNController mController;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_signature);
    }

    @Override
    public boolean isStatusBar() {
        // Inverts whatever the base class reports for status-bar handling.
        return !super.isStatusBar();
    }

    @Override
    protected void initData() {
        super.initData();
        mUploadImage = new UploadImage();
        mController = new YNController(this);
    }

    @Override
    protected void initView() {
        super.initView();
        mLinePathView = (LinePathView) findViewById(R.id.signView);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        setClickListeners(R.id.cancel, R.id.ok);
        mUploadImage.setUploadBack(this);
        // Translucent black backdrop behind the signing area.
        mYNFrameWork.setBackgroundColor(0x70000000);
        mLinePathView.setOnSignListener(new LinePathView.OnSignListener() {
            // Makes the hint text fade only on the first move, not on every stroke.
            boolean is = false;

            @Override
            public void move() {
                mIsSignature = true;
                if (!is) {
                    Animation.alpha(findViewById(R.id.signBgText), 500);
                }
                is = true;
            }
        });
    }

    private void uploadSignImage() {
        showProgressDialog();
        // A random UUID name keeps repeated attempts from overwriting one another's files.
        mFile = NetworkPhotoTask.getFileRoot() + SystemUtil.getUUID() + ".png";
        try {
            mLinePathView.save(mFile);
        } catch (IOException e) {
            e.printStackTrace();
            // If the save fails, the dialog is closed and nothing is uploaded, leaving the user
            // free to retry.
            closeProgressDialog();
            return;
        }
        mUploadImage.upload(mFile);
    }

    @Override
    protected void onRemindBoxRightButtonClick(final int id) {
        super.onRemindBoxRightButtonClick(id);
        // Reached only through the confirm box shown from the ok click, so a signature already
        // exists here.
        uploadSignImage();
    }

    @Override
    public void onClick(final View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.cancel:
                finish();
                break;
            case R.id.ok:
                if (!mIsSignature) {
                    ToastUtil.showNormalMessage("请业主签字确定！");
                    return;
                }
                showRemindBox(new String[]{"取消", "确认"}, "是否确认签字", "提示");
                break;
        }
    }

    @Override
    public void success(final String url) {
        // The local PNG is no longer needed once the server holds the image.
        FileUtil.delete(new File(mFile));
        mController.setOnCreateNewBackTaskListener(new OnCreateNewNetworkTaskListener() {
            @Override
            public void onNewNetworkTask(final HttpExecute.NetworkTask networkTask) {
                // keys and values are parallel lists, and index i of one pairs with index i of the
                // other.
                List<String> keys = new ArrayList<>();
                List<String> values = new ArrayList<>();
                // Example: params {"order_id":"9","pay_service":["a","","b"],...} yields keys
                // pay_service[], pay_service[], order_id, sign_img, project_sdlx, project_azwz,
                // project_dkwz, with values a, b, 9, the URL, then the three project fields.
                JSON params = new JSON(getIntentString("params"));
                JSONArray payService = (JSONArray) params.getStringObject("pay_service");
                params.remove("pay_service");
                if (payService != null) {
                    for (int i = 0; i < payService.length(); i++) {
                        try {
                            String s = payService.getString(i);
                            // Empty entries are dropped, so "" in the array adds no pair.
                            if (!StringUtil.isEmpty(s)) {
                                values.add(s);
                                // The repeated bracketed key sends each service as one element of
                                // a form array.
                                keys.add("pay_service[]");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                keys.add("order_id");
                values.add(params.getString("order_id"));
                keys.add("sign_img");
                values.add(url);
                for (int i = 0; i < keys.size(); i++) {
                    if (keys.get(i).equals("pay_service")) {
                        keys.remove(i);
                        values.remove(i);
                        break;
                    }
                }
                for (String key : new String[]{"project_sdlx", "project_azwz", "project_dkwz"}) {
                    keys.add(key);
                    values.add(params.getString(key));
                }
                networkTask.keys = keys.toArray(new String[keys.size()]);
                networkTask.values = values.toArray(new String[values.size()]);
            }
        });
        // The values array is empty because the listener above supplies the task's keys and
        // values.
        mController.sendMessage(R.array.ant_http_service_ok, new String[0]);
    }

    public void onSuccess(final String value) {
        Intent intent = getIntent();
        intent.putExtra("status", "1");
        // The caller receives status "1" along with result code 0x1234.
        setResult(0x1234, intent);
        finish();
    }

    public void onError(final String msg) {
        closeProgressDialog();
        ToastUtil.showFailMessage(msg);
    }

    @Override
    public void error() {
        // The stroke flag stays set, so the user can confirm again without redrawing.
        FileUtil.delete(new File(mFile));
        closeProgressDialog();
        ToastUtil.showNormalMessage("签名上传失败，请重新签名");
    }

    /**
     * params must be a JSON string carrying order_id, optional pay_service and the three project_*
     * fields read in success.
     */
    public static void open(final YNCommonActivity activity, final String params) {
        Intent intent = new Intent(activity, SignatureActivity.class);
        intent.putExtra("params", params);
        activity.startActivityForResult(intent, 0x111);
    }

}
