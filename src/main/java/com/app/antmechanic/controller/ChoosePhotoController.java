/*
 * Manages a row of UploadImageView slots next to an add button. Slots without a url are detached
 * into a free list. Picking a file moves the first free slot into the layout just before its last
 * child, and deleting an image detaches it and returns it to the list. The add button stays
 * visible while free slots remain. showChoosePhoto opens a float menu that calls PictureActivity's
 * album or camera start method, and getImages collects uploaded urls in layout order. An optional
 * OnGetViewListener supplies its own parent layout, add button, child count and child lookup.
 */
package com.app.antmechanic.controller;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.util.PictureActivity;
import com.app.antmechanic.view.UploadImageView;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;
import com.yn.framework.view.ListMenuFloatWindow;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ChoosePhotoController {

    /**
     * Pixel size passed to each UploadImageView.setFile when a picture is chosen.
     */
    private int mImageWidth;
    private int mImageHeight;
    private LinearLayout mImageParent;
    private PictureActivity mActivity;
    private View mAddImageButton;
    /**
     * Free slots are views not currently in the layout. selectFile takes them from the front and
     * deletes append them at the end.
     */
    private List<UploadImageView> mUploadImageViews;
    private UploadImageView.OnDeleteListener mOnDeleteListener;
    private OnGetViewListener mOnGetViewListener;
    private ListMenuFloatWindow mListMenuFloatWindow;

    /**
     * Uses the activity's images layout, its add button and the three slots img0 to img2, with wh
     * converted from dp to pixels for both sides. The add button's click opens the chooser.
     */
    public ChoosePhotoController(PictureActivity activity, int wh) {
        this(activity, (LinearLayout) activity.findViewById(R.id.images), activity.findViewById(R.id.add), new ArrayList<>(Arrays.asList((UploadImageView) activity.findViewById(R.id.img0), (UploadImageView) activity.findViewById(R.id.img1), (UploadImageView) activity.findViewById(R.id.img2))), SystemUtil.dipTOpx(wh), SystemUtil.dipTOpx(wh));
        activity.findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChoosePhoto();
            }
        });
    }

    /**
     * Looks for the three slots inside the given layout, but still finds the add button in the
     * activity.
     */
    public ChoosePhotoController(PictureActivity activity, LinearLayout imageParent, int wh) {
        this(activity, imageParent, activity.findViewById(R.id.add), new ArrayList<>(Arrays.asList((UploadImageView) imageParent.findViewById(R.id.img0), (UploadImageView) imageParent.findViewById(R.id.img1), (UploadImageView) imageParent.findViewById(R.id.img2))), SystemUtil.dipTOpx(wh), SystemUtil.dipTOpx(wh));
        activity.findViewById(R.id.add).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showChoosePhoto();
            }
        });
    }

    /**
     * Passes num -1, so the main constructor sets the add button's visibility.
     */
    public ChoosePhotoController(PictureActivity activity, LinearLayout imageParent, View addImageButton, List<UploadImageView> uploadImageViews, int w, int h) {
        this(activity, imageParent, addImageButton, uploadImageViews, w, h, -1);
    }

    /**
     * For any num other than -1, the add button's visibility is left to the caller.
     */
    public ChoosePhotoController(PictureActivity activity, LinearLayout imageParent, View addImageButton, List<UploadImageView> uploadImageViews, int w, int h, int num) {
        this.mActivity = activity;
        this.mImageHeight = h;
        this.mImageWidth = w;
        this.mImageParent = imageParent;
        this.mAddImageButton = addImageButton;
        List<UploadImageView> temp = new ArrayList<>();
        for (UploadImageView uploadImageView : uploadImageViews) {
            uploadImageView.setOnDeleteListener(new UploadImageView.OnDeleteListener() {
                @Override
                public boolean onDelete(UploadImageView view) {
                    ((ViewGroup) view.getParent()).removeView(view);
                    // The returned slot can be picked again by selectFile, so the add button is
                    // shown again.
                    mUploadImageViews.add(view);
                    getAddImageButton().setVisibility(View.VISIBLE);
                    if (mOnDeleteListener != null) {
                        mOnDeleteListener.onDelete(view);
                    }
                    return false;
                }
            });
            // Views without an uploaded url are detached and kept as free slots
            if (StringUtil.isEmpty(uploadImageView.getUrl())) {
                ViewParent parent = uploadImageView.getParent();
                if (parent != null) {
                    ((ViewGroup) parent).removeView(uploadImageView);
                }
                temp.add(uploadImageView);
            } else {
                uploadImageView.setVisibility(View.VISIBLE);
            }
        }
        // Slots that already have a url stay in the layout and never enter the free list.
        mUploadImageViews = temp;
        if (num == -1) {
            showAddImageButton();
        }
    }

    public void setOnDeleteListener(UploadImageView.OnDeleteListener onDeleteListener) {
        mOnDeleteListener = onDeleteListener;
    }

    public void setOnGetViewListener(OnGetViewListener onGetViewListener) {
        this.mOnGetViewListener = onGetViewListener;
    }

    public void showChoosePhoto() {
        if (mListMenuFloatWindow == null) {
            mListMenuFloatWindow = new ListMenuFloatWindow(mActivity, new ListMenuFloatWindow.OnItemListener() {
                @Override
                public void onItemClick(ListMenuFloatWindow.Model model) {
                    switch (model.name) {
                        case "相册":
                            mActivity.startImageFromAlbum();
                            break;
                        case "拍照":
                            mActivity.startImageFromCamera();
                            break;
                    }
                }
            });
        }
        mListMenuFloatWindow.show("相册", "拍照");
    }

    public void selectFile(String path) {
        // At least one free slot must exist, because remove(0) on an empty list throws. The add
        // button is hidden once the list empties.
        UploadImageView uploadImageView = mUploadImageViews.remove(0);
        uploadImageView.setVisibility(View.VISIBLE);
        uploadImageView.setFile(path, mImageWidth, mImageHeight);
        // Inserting at childCount - 1 keeps the current last child last. With children [image,
        // add], the new image goes to index 1.
        getParentLayout().addView(uploadImageView, getParentLayout().getChildCount() - 1);
        // Called for its side effect of refreshing mAddImageButton from the listener.
        getAddImageButton();
        if (mUploadImageViews.size() == 0) {
            getAddImageButton().setVisibility(View.GONE);
        }
    }

    /**
     * Returns the stored button without asking the OnGetViewListener.
     */
    public View getAddImageButton1() {
        return mAddImageButton;
    }

    /**
     * When a listener is set, each call replaces the stored button with the listener's choice for
     * the current free list.
     */
    public View getAddImageButton() {
        if (mOnGetViewListener != null) {
            mAddImageButton = mOnGetViewListener.getAddView(mUploadImageViews);
        }
        return mAddImageButton;
    }

    private LinearLayout getParentLayout() {
        if (mOnGetViewListener != null) {
            return mOnGetViewListener.getParentView(mUploadImageViews);
        }
        return mImageParent;
    }

    public void showAddImageButton() {
        if (mUploadImageViews.size() == 0) {
            getAddImageButton().setVisibility(View.GONE);
        } else {
            getAddImageButton().setVisibility(View.VISIBLE);
        }
    }

    public List<String> getImages() {
        return getImages(true);
    }

    /**
     * Walks the children in order. Status 1 adds the url, while 0 or 2 returns null at once, with
     * a toast when isRemind is set. Other statuses and children that are not UploadImageView are
     * skipped. Example: children [status 1, status 0] give null.
     */
    public List<String> getImages(boolean isRemind) {
        List<String> urls = new ArrayList<>();
        for (int i = 0; i < getN(); i++) {
            View view = getImageParentView(i);
            if (view instanceof UploadImageView) {
                UploadImageView uploadImageView = (UploadImageView) view;
                int status = uploadImageView.getStatus();
                switch (status) {
                    case 2:
                        if (isRemind) {
                            ToastUtil.showNormalMessage("图片上传失败，请重试");
                        }
                        return null;
                    case 0:
                        if (isRemind) {
                            ToastUtil.showNormalMessage("图片正在上传中");
                        }
                        return null;
                    case 1:
                        urls.add(uploadImageView.getUrl());
                        break;
                }
            }
        }
        return urls;
    }

    private int getN() {
        if (mOnGetViewListener != null) {
            return mOnGetViewListener.getSize(mUploadImageViews);
        }
        return mImageParent.getChildCount();
    }

    private View getImageParentView(int index) {
        if (mOnGetViewListener != null) {
            return mOnGetViewListener.getChildView(index);
        }
        return mImageParent.getChildAt(index);
    }

    /**
     * Lets a caller host the images in another layout. getSize and getChildView must describe the
     * same children, because getImages walks them by index.
     */
    public interface OnGetViewListener {

        View getAddView(List<UploadImageView> uploadImageViews);

        int getSize(List<UploadImageView> uploadImageViews);

        View getChildView(int index);

        LinearLayout getParentView(List<UploadImageView> uploadImageViews);
    }
}
