/*
 * Counter widget with plus and minus buttons around a number field. Every change, from a button or
 * from setNum, goes through dealNum1. dealNum1 caps the value at mMax, writes it to the field,
 * disables minus at 0 and plus at the maximum, and reports the value with mExtra to the callback.
 * The two-argument constructor inflates view_num_add and wires the buttons. The one-argument
 * constructor does not, so its views must be supplied through the setters before use.
 */
package com.app.antmechanic.view.order;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.app.antmechanic.R;
import com.yn.framework.system.StringUtil;

public class NumCalcCountView extends FrameLayout {
    private View     mAddButton;
    private View     mMinusButton;
    private EditText mEditText;
    /**
     * Upper limit, 999 unless changed. There is no matching lower clamp, because the minus button
     * is disabled at 0.
     */
    private int      mMax   = 999;
    private OnNumCallBack mOnNumCallBack;
    /**
     * Opaque value handed back unchanged with every callback, so a shared callback can tell
     * widgets apart.
     */
    private Object        mExtra;

    public NumCalcCountView(@NonNull Context context) {
        super(context);
    }

    /**
     * These setters only replace the references. They attach no click listeners, so supplied
     * buttons do nothing unless wired elsewhere.
     */
    public void setMAddButton(View mAddButton) {
        this.mAddButton = mAddButton;
    }

    public void setMEditText(EditText mEditText) {
        this.mEditText = mEditText;
    }

    public void setMExtra(Object mExtra) {
        this.mExtra = mExtra;
    }

    public void setMMax(int mMax) {
        this.mMax = mMax;
    }

    public void setMMinusButton(View mMinusButton) {
        this.mMinusButton = mMinusButton;
    }

    public void setMOnNumCallBack(OnNumCallBack mOnNumCallBack) {
        this.mOnNumCallBack = mOnNumCallBack;
    }

    public NumCalcCountView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        View view = LayoutInflater.from(context).inflate(R.layout.view_num_add, this);
        mAddButton = view.findViewById(R.id.addButton);
        mMinusButton = view.findViewById(R.id.minusButton);
        mEditText = view.findViewById(R.id.numEditText);
        mAddButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dealNum(1);
            }
        });

        mMinusButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                dealNum(-1);
            }
        });

    }

    public void setNum(String num) {
        dealNum1(StringUtil.parseInt(num));
    }

    /**
     * Reads the current field text and applies the step. With mMax 999 and "998" shown, plus gives
     * 999 and disables the plus button.
     */
    private void dealNum(int i) {
        int num = StringUtil.parseInt(mEditText.getText()
                                               .toString());
        dealNum1(num + i);
    }

    private void dealNum1(int i) {
        i = Math.min(i, mMax);
        mEditText.setText(i + "");
        // Both buttons are re-enabled first, so a button disabled at a limit works again once the
        // value moves away.
        mAddButton.setEnabled(true);
        mMinusButton.setEnabled(true);
        if (i == 0) {
            mMinusButton.setEnabled(false);
        } else if (i == mMax) { mAddButton.setEnabled(false); }
        if (mOnNumCallBack != null) {
            mOnNumCallBack.onNum(i, mExtra);
        }
    }

    public interface OnNumCallBack {
        void onNum(int num, Object extra);

    }
}
