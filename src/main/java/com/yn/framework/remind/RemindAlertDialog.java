package com.yn.framework.remind;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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

/** The confirm box: a title, a message and one to three buttons, numbered left 0, middle 1, right 2 (a single button is the left one). */
public class RemindAlertDialog extends Dialog {

    public interface OnClickListener {
        /** true keeps the box open. */
        boolean onRemindItemClick(int which, int id);
    }

    public interface OnKeyListener {
        boolean onKey(DialogInterface dialog, int keyCode, int id, KeyEvent event);
    }

    private final View mContentView;
    private OnClickListener mOnClickListener;
    private int mId;
    private boolean mIsInit;

    public RemindAlertDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        mContentView = LayoutInflater.from(context).inflate(R.layout.yn_remind_dialog, null);
        setContentView(mContentView);
        int[] ids = {R.id.leftButton, R.id.middleButton, R.id.rightButton};
        for (int i = 0; i < ids.length; i++) {
            final int which = i;
            mContentView.findViewById(ids[i]).setOnClickListener(v -> {
                if (mOnClickListener == null || !mOnClickListener.onRemindItemClick(which, mId)) {
                    close();
                }
            });
        }
    }

    public RemindAlertDialog(Context context, String[] buttons, String title, String msg, OnClickListener l) {
        this(context);
        set(buttons, title, msg, -1, l);
    }

    private void set(String[] buttons, String title, CharSequence msg, int id, OnClickListener l) {
        mId = id;
        mOnClickListener = l;
        getTitleView().setText(title);
        getTitleView().setVisibility(StringUtil.isEmpty(title) ? View.GONE : View.VISIBLE);
        getMsgTextView().setText(msg);
        Button middle = mContentView.findViewById(R.id.middleButton);
        TextView[] slots = buttons.length == 1 ? new TextView[]{getLeftButton()}
                : buttons.length == 2 ? new TextView[]{getLeftButton(), getRightButton()}
                : new TextView[]{getLeftButton(), middle, getRightButton()};
        getLeftButton().setVisibility(View.GONE);
        middle.setVisibility(View.GONE);
        getRightButton().setVisibility(View.GONE);
        for (int i = 0; i < slots.length; i++) {
            slots[i].setText(buttons[i]);
            slots[i].setVisibility(View.VISIBLE);
        }
    }

    public void show(String[] buttons, String title, CharSequence msg, int id, OnClickListener l) {
        set(buttons, title, msg, id, l);
        show();
    }

    @Override
    public void show() {
        if (!mIsInit) {
            mIsInit = true;
            initView(mContentView);
        }
        super.show();
    }

    protected void initView(View contentView) {
    }

    public void close() {
        if (isShowing()) {
            dismiss();
        }
    }

    public TextView getTitleView() {
        return mContentView.findViewById(R.id.topTitle);
    }

    public TextView getMsgTextView() {
        return mContentView.findViewById(R.id.msg);
    }

    public Button getLeftButton() {
        return mContentView.findViewById(R.id.leftButton);
    }

    public Button getRightButton() {
        return mContentView.findViewById(R.id.rightButton);
    }

    public void addExtra(View view) {
        ((ViewGroup) mContentView.findViewById(R.id.extra)).addView(view);
    }

    public void openSoftInput() {
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    public void showSoftInput() {
        openSoftInput();
    }

    public void setMargin(int margin) {
        mContentView.setPadding(margin, margin, margin, margin);
    }

    public void setOnKeyListener(final OnKeyListener l) {
        super.setOnKeyListener((dialog, keyCode, event) -> l.onKey(dialog, keyCode, mId, event));
    }
}
