/*
 * Uploads a local file to Qiniu storage and reports the stored key back on the main thread. upload
 * first checks the static upload token. When the token is empty or the 20-minute window has
 * passed, upload asks a YNController for a new token and parks the path in mFileName.
 * onStartSuccess then stores the token and resumes that upload. A rejected upload clears the token
 * so the next call fetches a fresh one, and because the token and its timestamp are static, every
 * instance shares them.
 */
package com.app.antmechanic.util.image;

import android.os.Handler;
import android.os.Looper;

import com.app.antmechanic.R;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UpProgressHandler;
import com.qiniu.android.storage.UploadManager;
import com.qiniu.android.storage.UploadOptions;
import com.yn.framework.data.JSON;
import com.yn.framework.imageLoader.BitmapDealManager;
import com.yn.framework.review.manager.YNController;
import com.yn.framework.system.BuildConfig;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;

import java.util.Date;

import org.json.JSONObject;

public class UploadImage {

    private UploadManager mUploadManager = new UploadManager();
    private static String TOKEN = "";
    /**
     * Time in ms of the last token refresh; -1 makes the first isTimeOut call return true.
     */
    private static long LAST_USE_TIME = -1;
    /**
     * 1000 * 60 * 20 = 1,200,000 ms.
     */
    private static final long OUT_TIME = 1000 * 60 * 20; //20分钟重新获取Token
    private OnUploadBack mOnUploadBack;
    private String mFileName;
    private YNController mYNController;

    public void upload(final String path) {
        // isTimeOut is evaluated first and restarts the window whenever it returns true, so the
        // stale check also marks the start of the refresh.
        if (isTimeOut() || StringUtil.isEmpty(TOKEN)) {
            if (mYNController == null) {
                mYNController = new YNController(this, null);
            }
            mYNController.sendMessage(R.array.ant_get_upload_image_token);
            // Only one pending path is kept; a second call before the token arrives replaces it.
            mFileName = path;
            return;
        }
        uploadImage(path);
    }

    private void uploadImage(final String path) {
        String key;
        // Paths containing .zip keep that suffix; everything else is stored as .jpg under a random
        // UUID name.
        if (path.contains(".zip")) {
            key = SystemUtil.getUUID() + ".zip";
        } else {
            key = SystemUtil.getUUID() + ".jpg";
        }
        mUploadManager.put(path, key, TOKEN,
                new UpCompletionHandler() {
                    @Override
                    public void complete(final String key, ResponseInfo info,
                                         JSONObject res) {

                        if (info.statusCode == 200) {
                            if (!path.contains(".zip")) {
                                // Caches the local image under its remote URL host(1) + "/" + key,
                                // so later loads of that URL can use the cached file.
                                BitmapDealManager.saveImageToFileCache(path, BuildConfig.getHost(1) + "/" + key);
                            }

                            // Posted to the main looper so the listener runs on the UI thread.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    mOnUploadBack.success(key);
                                }
                            });
                        } else {
                            SystemUtil.printlnInfo("update image = " + info.error);
                            TOKEN = "";//Token被拒时重试重新获取
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    if (mOnUploadBack != null) {
                                        mOnUploadBack.error();
                                    }
                                }
                            });
                        }
                    }
                }, new UploadOptions(null, null, false,
                        new UpProgressHandler() {
                            public void progress(String key, double percent) {

                            }
                        }, null));
    }


    public boolean onStartSuccess(String result) {
        // Reads the token at data.token in the response JSON and uploads the path saved by upload.
        TOKEN = new JSON(result).getStrings("data.token");
        uploadImage(mFileName);
        return true;
    }

    public void onStartError(String result) {
        mOnUploadBack.error();
    }




    /**
     * Returns true at most once per OUT_TIME and resets the timer when it does; synchronized
     * because the timestamp is static. Example: last refresh at 0 ms, a call at 1,300,000 ms
     * returns true and sets LAST_USE_TIME to 1,300,000, and a call at 1,400,000 then returns
     * false.
     */
    public synchronized static boolean isTimeOut() {
        long time = new Date().getTime();
        if (time - LAST_USE_TIME > OUT_TIME) {
            LAST_USE_TIME = time;
            return true;
        }
        return false;
    }

    public interface OnUploadBack{
        void success(String linkUrl);
        void error();
    }

    public void setUploadBack(OnUploadBack onUploadBack) {
        mOnUploadBack = onUploadBack;
    }

    /**
     * Relative paths get host(1) prepended with no separator added, so "/a.jpg" becomes host(1) +
     * "/a.jpg"; full URLs pass through unchanged.
     */
    public static String getImageUrl(String url) {
        String end;
        if (!StringUtil.isURL(url)) {
            end = BuildConfig.getHost(1) + url;
        } else {
            end = url;
        }
        return end;
    }



}
