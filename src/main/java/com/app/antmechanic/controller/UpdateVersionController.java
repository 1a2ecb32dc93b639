/*
 * Checks for a newer app build and installs it: checkUpdateVerison requests version info,
 * onVersionSuccess parses the reply, and a newer ver_code shows a confirm window whose button
 * starts the APK download. The download shows a second window with a progress bar, saves the file
 * under the SD card path and hands it to the installer when done. Both windows consume every key
 * press, so neither can be closed with the back key.
 */
package com.app.antmechanic.controller;

import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.imageLoader.AccessNetwork;
import com.yn.framework.imageLoader.NetworkPhotoTask;
import com.yn.framework.imageLoader.OnLoadImageProgress;
import com.yn.framework.imageLoader.OnLoaderImageCallback;
import com.yn.framework.remind.FloatWindow;
import com.yn.framework.review.manager.YNController;
import com.yn.framework.system.SystemUtil;

public class UpdateVersionController extends YNController {

    private FloatWindow mConfirmFloatWindow;
    private FloatWindow mFloatWindow;
    public UpdateVersionController(YNCommonActivity activity) {
        super(activity);
        mMethodObj = this;
        mFloatWindow = new FloatWindow(R.layout.float_down_progress, activity);
        mConfirmFloatWindow = new FloatWindow(R.layout.float_update_version_view, activity);
    }

    public void checkUpdateVerison(){
        sendMessage(R.array.ant_http_version, new String[0]);
    }

    public void onVersionSuccess(String data){
        JSON json = new JSON(data);
        int ver_code = json.getInt("ver_code");
        // Compare against the version code of this build
        if(ver_code > 57){
            showUpdateFloat(json);
        }
    }

    private void showUpdateFloat(final JSON json) {
        // The window is shown first so its content view can be looked up and filled.
        mConfirmFloatWindow.show(false);
        View view = mConfirmFloatWindow.getContextView();
        TextView titleVersion = (TextView) view.findViewById(R.id.titleVersion);
        TextView msgVersion = (TextView) view.findViewById(R.id.msgVersion);
        TextView button = (TextView) view.findViewById(R.id.button);
        titleVersion.setText(String.format("发现新版本(v%s)", json.getString("ver_name")));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                downApk(json.getString("download"), json.getString("ver_name"));
            }
        });
        // Returning true consumes every key, back included, so the update cannot be dismissed; the
        // same listener is set on the download window ahead of its show in downApk.
        DialogInterface.OnKeyListener onKeyListener = new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                return true;
            }
        };
        mFloatWindow.setOnKeyListener(onKeyListener);
        mConfirmFloatWindow.setOnKeyListener(onKeyListener);
    }

    public void downApk(final String url, String version){
        mFloatWindow.show(false);
        final ProgressBar progressBar = mFloatWindow.getContextView().findViewById(R.id.progress_bar_h);

        AccessNetwork networkImage = new AccessNetwork();
        final NetworkPhotoTask networkPhotoTask = NetworkPhotoTask.build();
        networkPhotoTask.url = url;
        // For version 2.1 the file becomes the SD card path followed by /1/v2.1.apk.
        networkPhotoTask.fileName = SystemUtil.getSDCardPath() + "/1/v" + version + ".apk";
        networkPhotoTask.isGetImageFromSdCard = true;
        networkPhotoTask.onLoadImageProgress = new OnLoadImageProgress() {
            @Override
            public void onProgress(int percent, String url) {
                // 下载新版本
                SystemUtil.printlnInfo(percent + "");
                // Moves the bar to the reported percent with animation.
                progressBar.setProgress(percent, true);
            }
        };
        networkPhotoTask.onLoaderImageCallback = new OnLoaderImageCallback() {
            @Override
            public Bitmap onCallback(String path) {
                SystemUtil.printlnInfo("下载成功");
                // 下载完成后进入安装
                SystemUtil.installApp(mActivity, path);
                // No bitmap is involved, so null is returned once the install has been started.
                return null;
            }
        };
        networkImage.startLoadImage(networkPhotoTask);
    }
}
