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
    private boolean mIsSignature = false;
    private UploadImage mUploadImage;
    private String mFile;
    private YNController mController;

    @Override
    protected void onCreate(@Nullable final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_signature);
    }

    @Override
    public boolean isStatusBar() {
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
        mYNFrameWork.setBackgroundColor(0x70000000);
        mLinePathView.setOnSignListener(new LinePathView.OnSignListener() {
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
        mFile = NetworkPhotoTask.getFileRoot() + SystemUtil.getUUID() + ".png";
        try {
            mLinePathView.save(mFile);
        } catch (IOException e) {
            e.printStackTrace();
            closeProgressDialog();
            return;
        }
        mUploadImage.upload(mFile);
    }

    @Override
    protected void onRemindBoxRightButtonClick(final int output) {
        super.onRemindBoxRightButtonClick(output);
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
        FileUtil.delete(new File(mFile));
        mController.setOnCreateNewBackTaskListener(new OnCreateNewNetworkTaskListener() {
            @Override
            public void onNewNetworkTask(final HttpExecute.NetworkTask networkTask) {
                List<String> keys1 = new ArrayList<>();
                List<String> values1 = new ArrayList<>();
                JSON url_1 = new JSON(getIntentString("params"));
                JSONArray project_dkwz1 = (JSONArray) url_1.getStringObject("pay_service");
                url_1.remove("pay_service");
                if (project_dkwz1 != null) {
                    for (int i = 0; i < project_dkwz1.length(); i++) {
                        try {
                            String s = project_dkwz1.getString(i);
                            if (!StringUtil.isEmpty(s)) {
                                values1.add(s);
                                keys1.add("pay_service[]");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                keys1.add("order_id");
                values1.add(url_1.getString("order_id"));
                keys1.add("sign_img");
                values1.add(url);
                for (int i = 0; i < keys1.size(); i++) {
                    if (keys1.get(i).equals("pay_service")) {
                        keys1.remove(i);
                        values1.remove(i);
                        break;
                    }
                }
                for (String key : new String[]{"project_sdlx", "project_azwz", "project_dkwz"}) {
                    keys1.add(key);
                    values1.add(url_1.getString(key));
                }
                String[] strings = new String[keys1.size()];
                String[] values2 = new String[values1.size()];
                networkTask.keys = keys1.toArray(strings);
                networkTask.values = values1.toArray(values2);
            }
        });
        mController.sendMessage(R.array.ant_http_service_ok, new String[0]);
    }

    public void onSuccess(final String value) {
        Intent intent = getIntent();
        intent.putExtra("status", "1");
        setResult(0x1234, intent);
        finish();
    }

    public void onError(final String msg) {
        closeProgressDialog();
        ToastUtil.showFailMessage(msg);
    }

    @Override
    public void error() {
        FileUtil.delete(new File(mFile));
        closeProgressDialog();
        ToastUtil.showNormalMessage("签名上传失败，请重新签名");
    }

    public static void open(final YNCommonActivity activity, final String params) {
        Intent intent = new Intent(activity, SignatureActivity.class);
        intent.putExtra("params", params);
        activity.startActivityForResult(intent, 0x111);
    }

}
