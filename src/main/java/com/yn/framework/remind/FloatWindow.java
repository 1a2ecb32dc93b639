/*
 * Shows a layout in a title-less Dialog with a transparent background. The dialog and content view
 * are built once, by the first call that needs them, which also runs initView. Each show then
 * calls setViewData, sets cancel behaviour and places the window either by its gravity or just
 * below an anchor view. Subclasses fill the view by overriding initView and setViewData.
 */
package com.yn.framework.remind;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/** A window of its own layout over the page: centred, at the bottom, or under an anchor. initView runs at the first show. */
public class FloatWindow {

    public interface OnDismissListener {
        void onDismiss();
    }

    protected Context mContext;
    private final int mLayoutId;
    private final int mWidth;
    private final int mHeight;
    private final int mGravity;
    private Dialog mDialog;
    private View mContentView;
    private OnDismissListener mOnDismissListener;

    public FloatWindow(int layoutId, Context context) {
        this(layoutId, context, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public FloatWindow(int layoutId, Context context, int width, int height) {
        this(layoutId, context, width, height, Gravity.CENTER);
    }

    public FloatWindow(int layoutId, Context context, int width, int height, int gravity) {
        mLayoutId = layoutId;
        mContext = context;
        mWidth = width;
        mHeight = height;
        mGravity = gravity;
    }

    private void prepare() {
        // Builds only once; later calls reuse the dialog, so initView runs a single time.
        if (mDialog != null) {
            return;
        }
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Inflated with no parent, so the root's layout_* sizes are not used; the window size
        // comes from mWidth and mHeight.
        mContentView = LayoutInflater.from(mContext).inflate(mLayoutId, null);
        mDialog.setContentView(mContentView);
        mDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The listener field is read at dismiss time, so setOnDismissionListener works before or
        // after the first show.
        mDialog.setOnDismissListener(dialog -> {
            if (mOnDismissListener != null) {
                mOnDismissListener.onDismiss();
            }
        });
        initView(mContentView);
    }

    protected void initView(View view) {
    }

    protected void setViewData() {
    }

    public Dialog getDialog() {
        prepare();
        return mDialog;
    }

    public View getContextView() {
        prepare();
        return mContentView;
    }

    public void setOnKeyListener(DialogInterface.OnKeyListener l) {
        getDialog().setOnKeyListener(l);
    }

    public void setOnDismissionListener(OnDismissListener l) {
        mOnDismissListener = l;
    }

    public void show() {
        show(true);
    }

    public void show(boolean cancelable) {
        prepare();
        setViewData();
        mDialog.setCancelable(cancelable);
        Window window = mDialog.getWindow();
        window.setGravity(mGravity);
        mDialog.show();
        // Width and height are applied to the window after show(); both default to WRAP_CONTENT.
        window.setLayout(mWidth, mHeight);
    }

    public void show(View anchor) {
        show(anchor, 0, 0, true);
    }

    public void show(View anchor, int xoff, int yoff, boolean focusable) {
        prepare();
        setViewData();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        WindowManager.LayoutParams params = mDialog.getWindow().getAttributes();
        // With TOP|LEFT gravity, x and y are offsets from the top-left. An anchor at (40, 200)
        // that is 50px tall, with yoff 10, gives x 40 and y 260.
        params.gravity = Gravity.TOP | Gravity.LEFT;
        params.x = location[0] + xoff;
        params.y = location[1] + anchor.getHeight() + yoff;
        mDialog.getWindow().setAttributes(params);
        // This path always lets a tap outside close the window; the gravity from the constructor
        // is not used here.
        mDialog.setCanceledOnTouchOutside(true);
        mDialog.show();
        mDialog.getWindow().setLayout(mWidth, mHeight);
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    public void close() {
        // Does nothing when the window was never shown or is already closed.
        if (isShowing()) {
            mDialog.dismiss();
        }
    }
}
