/*
 * An image slot that shows a local picture and uploads it, tracking progress in mStatus: -1 empty,
 * 0 uploading, 1 done, 2 failed. setFile shows the file, starts the spinner and begins the upload.
 * The UploadImage callbacks then store the URL or show the retry view, and forward the result to
 * mOnUploadBack. setUrl instead shows an image already on the server and marks it done. The delete
 * button clears the slot, and an optional listener decides whether the view stays visible. A tap
 * opens PhotoActivity with the local file if it still exists, otherwise with the stored URL.
 */
package com.app.antmechanic.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.util.PhotoActivity;
import com.app.antmechanic.util.image.UploadImage;
import com.yn.framework.imageLoader.NetworkPhotoTask;
import com.yn.framework.review.YNImageView;
import com.yn.framework.system.BuildConfig;
import com.yn.framework.system.StringUtil;

import java.io.File;

public class UploadImageView extends FrameLayout{
    private UploadImage.OnUploadBack mOnUploadBack;
    private ViewGroup mProgressViewGroup;
    private UploadImage mUploadImage;
    private View mLayoutView, mErrorView, mDeleteView;
    private YNImageView mYNImageView;
    private String mFile;
    private String[] mId;
    private String mUrl = "";
    /**-1未添加    0正在添加    1添加完成    2添加失败**/
    private int mStatus = -1;
    private int mDefaultBitmap;
    private OnDeleteListener mOnDeleteListener;

    public UploadImageView(@NonNull Context context) {
        super(context);
    }

    public UploadImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.UploadImageView);
        // -1 means no default image was set, and both the constructor and clear check for it
        // before applying it.
        mDefaultBitmap = array.getResourceId(R.styleable.UploadImageView_defaultImage,-1);
        boolean closeDelete = array.getBoolean(R.styleable.UploadImageView_closeDelete, false);
        array.recycle();
        LayoutInflater inflater = LayoutInflater.from(context);
        mLayoutView = inflater.inflate(R.layout.view_upload_image_view, this);
        mProgressViewGroup =  (ViewGroup) mLayoutView.findViewById(R.id.progress1);
        mErrorView = findViewById(R.id.again);
        mYNImageView = (YNImageView) findViewById(R.id.image);
        mDeleteView = findViewById(R.id.delete);
        // The closeDelete attribute only sets the starting state, and showDelete and closeDelete
        // can change it later.
        mDeleteView.setVisibility(closeDelete ? GONE : VISIBLE);
        if (mDefaultBitmap != -1) {
            mYNImageView.setImageResource(mDefaultBitmap);
        }
        mDeleteView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                clear();
                if (mOnDeleteListener != null){
                    // The listener's return value decides visibility: true keeps the cleared slot
                    // on screen, and false removes it from layout.
                    UploadImageView.this.setVisibility(mOnDeleteListener.onDelete(UploadImageView.this) ? VISIBLE : GONE);
                }
            }
        });
        mErrorView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The retry reloads the stored path at the image view's current size and starts a
                // new upload.
                setFile(mFile);
            }
        });
        mUploadImage = new UploadImage();
        mUploadImage.setUploadBack(new UploadImage.OnUploadBack() {
            @Override
            public void success(String url) {
                // A success stores the server URL, so getUrl and a later tap use it.
                mUrl = url;
                mStatus = 1;
                close();
                if (mOnUploadBack != null){
                    mOnUploadBack.success(url);
                }
            }

            @Override
            public void error() {
                close();
                // The retry view stays up until the next setFile hides it.
                mStatus = 2;
                mErrorView.setVisibility(VISIBLE);
                if (mOnUploadBack != null){
                    mOnUploadBack.error();
                }
            }
        });


        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The local file is preferred while it exists. After clear, both values are empty,
                // so the photo screen gets an empty URL.
                if (StringUtil.isEmpty(mFile) || !new File(mFile).exists()) {
                    PhotoActivity.open(getContext(), mUrl);
                } else {
                    PhotoActivity.open(getContext(), mFile);
                }
            }
        });
    }

    public void clear(){
        mUrl = "";
        mStatus = -1;
        // The bitmap is cleared first, so when no default image exists, no stale picture remains.
        mYNImageView.setImageBitmap(null);
        mFile = "";
        if (mDefaultBitmap != -1){
            mYNImageView.setImageResource(mDefaultBitmap);
        }
    }


    public void setUploadImage(UploadImage.OnUploadBack back){
        mOnUploadBack = back;
    }

    public boolean isCloseDelete(){ return mDeleteView.getVisibility() == GONE; }

    public void showDelete(){
        mDeleteView.setVisibility(VISIBLE);
    }

    public void closeDelete(){
        mDeleteView.setVisibility(GONE);
    }


    public void setWithAndHeight(){
        // The params are cast to FrameLayout's type because this class extends FrameLayout.
        // Zeroing the margins lets the image fill the slot.
        LayoutParams layoutParams = (LayoutParams) mYNImageView.getLayoutParams();
        layoutParams.setMargins(0, 0, 0, 0);
        mYNImageView.setLayoutParams(layoutParams);
    }

    public String getUrl() {
        // Removes the host prefix by its length. For example, host H followed by "/img/a.jpg"
        // returns "/img/a.jpg", and a URL without the host is returned unchanged.
        if (mUrl.indexOf(BuildConfig.getHost(1)) < 0){
            return mUrl;
        } else {
            return mUrl.substring(BuildConfig.getHost(1).length());
        }
    }

    public int getStatus() { return mStatus; }

    public void setUrl(String string) {
        // This uses the view's current size, which is 0 by 0 before the first layout.
        setUrl(string,mYNImageView.getWidth(),mYNImageView.getHeight());
    }
    public void setUrl(String string, int width, int height) {
        // No upload happens here, so the status is set to done at once.
        mStatus = 1;
        NetworkPhotoTask task = NetworkPhotoTask.build();
        mUrl = string;
        task.url = string;
        task.height = height;
        task.width = width;
        mYNImageView.setImageParams(task);
    }

    public void setFile(String path) {
        setFile(path,mYNImageView.getWidth(),mYNImageView.getHeight());
    }
    public void setFile(String file, int width, int height) {
        // The order is status 0, spinner shown, retry view hidden, local preview loaded from
        // storage, and only then the upload.
        mStatus = 0;
        show();
        mErrorView.setVisibility(GONE);
        mFile = file;
        NetworkPhotoTask task = NetworkPhotoTask.build();
        task.fileName = file;
        task.height = height;
        task.width = width;
        task.isGetImageFromSdCard = true;
        mYNImageView.setImageParams(task);
        mUploadImage.upload(file);
    }

    private void show(){
        mProgressViewGroup.setVisibility(View.VISIBLE);
        View view = mProgressViewGroup.getChildAt(0);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.y_progress);
        LinearInterpolator linearInterpolator = new LinearInterpolator();
        // A linear interpolator keeps the spinner's animation at a constant rate.
        animation.setInterpolator(linearInterpolator);
        view.startAnimation(animation);
    }

    public String[] getPId() {
        return mId;
    }

    public void setPId(String[] pId) {
        // The array is only stored and returned, and no other method here reads it.
        mId = pId;
    }

    private void close(){
        // Hides the spinner group, and both upload callbacks call this before reporting.
        mProgressViewGroup.setVisibility(View.GONE);
    }

    public void setOnDeleteListener(OnDeleteListener onDeleteListener) {
        mOnDeleteListener = onDeleteListener;
    }


    public interface OnDeleteListener{
        boolean onDelete(UploadImageView imageView);
    }
}
