/*
 * Shows one image full screen in a zoomable PhotoView that closes on tap. open refuses an empty
 * string and passes the value under KEY_URL. setViewData treats a value that StringUtil.isURL
 * accepts as a network address and anything else as a file on external storage, and it skips the
 * image cache. The loader's callback decodes the given path as a file, samples it down to the
 * screen, enlarges it by a whole-number factor and puts the result into the view itself.
 */
package com.app.antmechanic.activity.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;

import com.app.antmechanic.R;
import com.bm.library.PhotoView;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.imageLoader.AccessNetwork;
import com.yn.framework.imageLoader.BitmapDealManager;
import com.yn.framework.imageLoader.NetworkPhotoTask;
import com.yn.framework.imageLoader.OnLoaderImageCallback;
import com.yn.framework.imageLoader.Util;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;

/**
 * 图片放大界面
 */
public class PhotoActivity extends YNCommonActivity {

    private PhotoView mPhotoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_image);
    }

    @Override
    protected void initView() {
        super.initView();
        mPhotoView = (PhotoView) findViewById(R.id.photoView);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        mPhotoView.enable();
        mPhotoView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        NetworkPhotoTask networkPhotoTask = NetworkPhotoTask.build();

        String url = getIntentString("KEY_URL");

        if (StringUtil.isURL(url)) {
            networkPhotoTask.url = url;
        } else {
            networkPhotoTask.fileName = url;
            networkPhotoTask.isGetImageFromSdCard = true;
        }
        networkPhotoTask.isGetImageFromCache = false;
        networkPhotoTask.onLoaderImageCallback = new OnLoaderImageCallback() {
            @Override
            public Bitmap onCallback(String url) {
                try {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    // The first pass only reads the dimensions, which getSampleSize needs to pick
                    // a reduction for the screen width and height before the real decode.
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(url, options);
                    int[] size = SystemUtil.getPhoneScreenWH(getContext());// 手机屏幕尺寸
                    options.inSampleSize = Util.getSampleSize(options, size[0], size[1]);
                    options.inJustDecodeBounds = false;
                    Bitmap bitmap = BitmapFactory.decodeFile(url, options);
                    if (bitmap == null) {
                        return null;
                    }
                    // These are integer screen-to-bitmap ratios for each axis, rounded down. A
                    // 1080x1920 screen and a 400x600 bitmap give 2 and 3, and the smaller, 2, is
                    // used so both sides fit.
                    int tempSize1 = (int) (size[0] * 1f / bitmap.getWidth());
                    int tempSize2 = (int) (size[1] * 1f / bitmap.getHeight());
                    int zoomNumber = tempSize1 > tempSize2 ? tempSize2 : tempSize1;
                    // A bitmap wider or taller than the screen gives a ratio of 0 on that side,
                    // which is raised to 1 so scaleBitmap never gets a zero factor.
                    zoomNumber = zoomNumber == 0 ? 1 : zoomNumber;
                    mPhotoView.setImageBitmap(BitmapDealManager.scaleBitmap(bitmap, zoomNumber));
                    // The view gets the scaled copy, while the decoded bitmap is what the loader
                    // receives back.
                    return bitmap;
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Decode failures are printed and reported as null.
                return null;
            }
        };

        AccessNetwork accessNetwork = new AccessNetwork();
        accessNetwork.startLoadImage(networkPhotoTask);
    }


    public static void open(Context context, String url){
        // An empty value opens nothing, so the screen is only started with a non-empty KEY_URL
        // from here.
        if (StringUtil.isEmpty(url)){
            return;
        }
        Intent intent = new Intent(context, PhotoActivity.class);
        intent.putExtra("KEY_URL", url);
        context.startActivity(intent);
    }
}
