package com.yn.framework.controller;

import android.text.Editable;
import android.text.InputFilter;
import android.widget.EditText;
import android.widget.TextView;

import com.yn.framework.view.YNTextWatcher;

/** Caps an EditText at max characters and shows "count/max" in a counter. */
public class EditController {

    private final EditText mEditText;
    private final TextView mCounterView;
    private final int mMax;

    public EditController(EditText editText, TextView counterView, int max) {
        mEditText = editText;
        mCounterView = counterView;
        mMax = max;
    }

    public void init() {
        mEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(mMax)});
        mEditText.addTextChangedListener(new YNTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                mCounterView.setText(s.length() + "/" + mMax);
            }
        });
        mCounterView.setText(mEditText.length() + "/" + mMax);
    }

    /** The trimmed text ("" when nothing was typed: the page says what is missing). */
    public String getInputText() {
        return mEditText.getText().toString().trim();
    }
}
