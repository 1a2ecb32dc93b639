/*
 * A confirm box built from the yn_remind_dialog layout. set stores the text, buttons, id and
 * listener, and writes them into the views only once the view exists. prepare applies the stored
 * values when it builds the dialog, so set may run before or after it. A button click reports the
 * slot and the id; unless the listener returns true, the box closes. initView runs once, at the
 * first show, for subclass setup.
 */
package com.yn.framework.remind;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.yn.framework.system.StringUtil;

/**
 * The confirm box: a title, a message and one to three buttons, numbered left 0, middle 1, right 2 (a single button is the left one).
 * Its window is made at first use, so a page may create it as a field.
 */
public class RemindAlertDialog {

    public interface OnClickListener {
        /** true keeps the box open. */
        boolean onRemindItemClick(int which, int id);
    }

    public interface OnKeyListener {
        boolean onKey(DialogInterface dialog, int keyCode, int id, KeyEvent event);
    }

    private final Context mContext;
    private Dialog mDialog;
    private View mContentView;
    private OnClickListener mOnClickListener;
    /**
     * The caller's tag for this showing, passed back to the click and key listeners; the buttons
     * constructor sets it to -1.
     */
    private int mId;
    private boolean mIsInit;
    /**
     * Empty, not null, so building the dialog before any set hides all three buttons.
     */
    private String[] mButtons = new String[0];
    private String mTitle;
    private CharSequence mMsg;

    public RemindAlertDialog(Context context) {
        mContext = context;
    }

    private void prepare() {
        // getTitleView and the other getters call prepare; this early return keeps the set call
        // below from building a second dialog.
        if (mDialog != null) {
            return;
        }
        mDialog = new Dialog(mContext);
        mDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContentView = LayoutInflater.from(mContext).inflate(R.layout.yn_remind_dialog, null);
        mDialog.setContentView(mContentView);
        int[] ids = {R.id.leftButton, R.id.middleButton, R.id.rightButton};
        for (int i = 0; i < ids.length; i++) {
            final int which = i;
            mContentView.findViewById(ids[i]).setOnClickListener(v -> {
                // which is the slot, not the index in buttons: with two buttons the second one
                // sits in the right slot, so it reports 2.
                if (mOnClickListener == null || !mOnClickListener.onRemindItemClick(which, mId)) {
                    close();
                }
            });
        }
        set(mButtons, mTitle, mMsg, mId, mOnClickListener);
    }

    public RemindAlertDialog(Context context, String[] buttons, String title, String msg, OnClickListener l) {
        this(context);
        set(buttons, title, msg, -1, l);
    }

    private void set(String[] buttons, String title, CharSequence msg, int id, OnClickListener l) {
        mId = id;
        mOnClickListener = l;
        mButtons = buttons;
        mTitle = title;
        mMsg = msg;
        // Before the view exists, the values are only stored.
        if (mContentView == null) {
            return;
        }
        getTitleView().setText(title);
        getTitleView().setVisibility(TextUtils.isEmpty(title) ? View.GONE : View.VISIBLE); // a blank title keeps its place for a text set later
        getMsgTextView().setText(msg);
        getMsgTextView().setVisibility(StringUtil.isEmpty(msg) ? View.GONE : View.VISIBLE);
        Button middle = mContentView.findViewById(R.id.middleButton);
        // More than three buttons show only the first three; none hides all of them.
        TextView[] slots = buttons.length == 1 ? new TextView[]{getLeftButton()}
                : buttons.length == 2 ? new TextView[]{getLeftButton(), getRightButton()}
                : new TextView[]{getLeftButton(), middle, getRightButton()};
        getLeftButton().setVisibility(View.GONE);
        middle.setVisibility(View.GONE);
        getRightButton().setVisibility(View.GONE);
        // For {"Cancel", "OK"} the slots are left and right: left shows Cancel, right shows OK,
        // and middle stays hidden.
        for (int i = 0; i < slots.length && i < buttons.length; i++) {
            slots[i].setText(buttons[i]);
            slots[i].setVisibility(View.VISIBLE);
        }
    }

    public void show(String[] buttons, String title, CharSequence msg, int id, OnClickListener l) {
        set(buttons, title, msg, id, l);
        show();
    }

    public void show() {
        prepare();
        // initView runs once, at the first show, after prepare has applied the stored values.
        if (!mIsInit) {
            mIsInit = true;
            initView(mContentView);
        }
        mDialog.show();
    }

    public boolean isShowing() {
        return mDialog != null && mDialog.isShowing();
    }

    protected void initView(View contentView) {
    }

    public void close() {
        if (isShowing()) {
            mDialog.dismiss();
        }
    }

    public TextView getTitleView() {
        prepare();
        return mContentView.findViewById(R.id.topTitle);
    }

    public TextView getMsgTextView() {
        prepare();
        return mContentView.findViewById(R.id.msg);
    }

    public Button getLeftButton() {
        prepare();
        return mContentView.findViewById(R.id.leftButton);
    }

    public Button getRightButton() {
        prepare();
        return mContentView.findViewById(R.id.rightButton);
    }

    public void addExtra(View view) {
        prepare();
        ((ViewGroup) mContentView.findViewById(R.id.extra)).addView(view);
    }

    public void openSoftInput() {
        prepare();
        // Asks the window to show the keyboard whenever it gets input focus.
        mDialog.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    /** Shows the box with the keyboard open (for its extra inputs). */
    public void showSoftInput() {
        openSoftInput();
        show();
    }

    public void setMargin(int margin) {
        prepare();
        mContentView.setPadding(margin, margin, margin, margin);
    }

    public void setOnKeyListener(final OnKeyListener l) {
        prepare();
        // mId is read at each key press, so the id of the latest show is passed on.
        mDialog.setOnKeyListener((dialog, keyCode, event) -> l.onKey(dialog, keyCode, mId, event));
    }
}
