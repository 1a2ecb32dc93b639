/*
 * setImageData turns a non-empty url into a NetworkPhotoTask built with the view's current width
 * and height, and setImageParams records it as the newest task and starts AccessNetwork on it. The
 * default callback decodes the file downscaled to the task's size, or to the screen's size where a
 * side is 0 or less. It sets the bitmap only if no newer task has replaced it, so a reused row
 * never shows an older request's image.
 */
package com.yn.framework.review;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.yn.framework.imageLoader.AccessNetwork;
import com.yn.framework.imageLoader.NetworkPhotoTask;
import com.yn.framework.imageLoader.Util;
import com.yn.framework.system.StringUtil;

/** An image loaded from the url bound by its data key (or set with setImageParams). */
public class YNImageView extends ImageView {

    private final YJNView mYJNView;
    private NetworkPhotoTask mTask;

    public YNImageView(Context context) {
        this(context, null);
    }

    public YNImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mYJNView = new YJNView(this, attrs);
    }

    YJNView getYJNView() {
        return mYJNView;
    }

    public void setImageData(String value) {
        if (!StringUtil.isEmpty(value)) {
            setImageParams(NetworkPhotoTask.build(value, getWidth(), getHeight()));
        }
    }

    /** Loads the task's image into this view, unless the task has its own callback; a newer task wins. */
    public void setImageParams(final NetworkPhotoTask task) {
        mTask = task;
        // A callback the caller supplied is kept as it is, and then nothing here sets the bitmap.
        if (task.onLoaderImageCallback == null) {
            task.onLoaderImageCallback = path -> {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inSampleSize = Util.getSampleSize(path, task.width > 0 ? task.width : getResources().getDisplayMetrics().widthPixels,
                        task.height > 0 ? task.height : getResources().getDisplayMetrics().heightPixels);
                Bitmap bitmap = BitmapFactory.decodeFile(path, options);
                if (mTask == task && bitmap != null) {
                    setImageBitmap(bitmap);
                }
                // The bitmap is returned even when a newer task made it stale and it was not
                // shown.
                return bitmap;
            };
        }
        new AccessNetwork().startLoadImage(task);
    }

    public NetworkPhotoTask getTask() {
        return mTask;
    }
}
