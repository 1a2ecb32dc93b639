/*
 * Uploads the app's log files through UploadImage and, once they are stored, reports the file URL
 * to the server with a YNController request, then deletes the local logs. A progress dialog covers
 * the upload and is closed on either outcome.
 */
package com.app.antmechanic.util.image;

import com.app.antmechanic.R;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.data.LogManager;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.review.manager.YNController;
import com.yn.framework.system.BuildConfig;

public class UploadLogManager implements UploadImage.OnUploadBack {

    private YNCommonActivity mActivity;
    private UploadImage mImage;

    public UploadLogManager(YNCommonActivity activity) {
        mActivity = activity;
        mImage = new UploadImage();
        mImage.setUploadBack(this);
    }

    public void uploadZip() {
        // With no log file, only a toast is shown and no dialog opens.
        if (!LogManager.isHaveLogFile()) {
            ToastUtil.showNormalMessage("没有可以上传log文件");
            return;
        }
        mActivity.showProgressDialog();
        LogManager.getAllFile(new LogManager.OnLogFileListener() {
            @Override
            public void onLogFile(String path) {
                mImage.upload(path);
            }
        });
    }

    @Override
    public void success(String linkUrl) {
        mActivity.closeProgressDialog();
        // Same URL form UploadImage uses for its cache key: host(1) + "/" + key.
        String url = BuildConfig.getHost(1) + "/" + linkUrl;
        new YNController(mActivity, this).sendMessage(R.array.ant_upload_error_log, url);
    }

    public void OnSuccess(String data) {
        ToastUtil.showNormalMessage("上传成功");
        // Local logs are removed only after the report request succeeds.
        LogManager.delZIP();
        LogManager.delAllFile();
    }

    @Override
    public void error() {
        ToastUtil.showNormalMessage("上传失败，请重试");
        mActivity.closeProgressDialog();
    }
}
