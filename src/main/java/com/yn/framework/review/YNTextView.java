package com.yn.framework.review;

import android.content.Context;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import com.yn.framework.review.manager.OnBackListener;
import com.yn.framework.system.StringUtil;

/** A text bound by its data key (yn_default when empty, yn_start / yn_end around it), and a button whose click sends its request array. */
public class YNTextView extends TextView implements YNHttpOperation {

    protected String mDataKeys;
    private final YJNView mYJNView;
    private int mStartColor;
    private int mEndColor;

    public YNTextView(Context context) {
        this(context, null);
    }

    public YNTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mYJNView = new YJNView(this, attrs);
        mDataKeys = mYJNView.mKey;
    }

    public YJNView getYJNView() {
        return mYJNView;
    }

    @Override
    public void setHttpId(int httpId) {
        mYJNView.setHttpId(httpId);
    }

    /** 0: clicks do nothing of their own. */
    public void setOnClick(int click) {
        mYJNView.setOnClick(click);
    }

    @Override
    public void setOnBackListener(OnBackListener listener) {
        mYJNView.setOnBackListener(listener);
    }

    @Override
    public void startHttp(String... values) {
        mYJNView.startHttp(values, this);
    }

    @Override
    public void setAutomatic(Automatic automatic) {
        mYJNView.mAutomatic = automatic;
    }

    /** item: the whole row or detail, a JSON. */
    public void setData(Object item) {
        mYJNView.mData = item;
        if (!StringUtil.isEmpty(mDataKeys)) {
            show(getTextValue(getValue(item)));
        }
    }

    public String getValue(Object item) {
        return StringUtil.isEmpty(mDataKeys) ? "" : YJNView.toJSON(item).getString(mDataKeys);
    }

    /** Turns the bound value into the text shown. */
    public String getTextValue(String value) {
        return value;
    }

    void show(String text) {
        setTextStartAndEnd(mYJNView.mStart, StringUtil.isEmpty(text) ? StringUtil.getString(mYJNView.mDefault) : text, mYJNView.mEnd);
    }

    public void setDefaultValue(String value) {
        mYJNView.mDefault = value;
    }

    public void setStartStringColor(int color) {
        mStartColor = color;
    }

    public void setEndStringColor(int color) {
        mEndColor = color;
    }

    public void setTextStartAndEnd(String start, String text, String end) {
        setText(start, text, end);
    }

    /** start and end in their own colours when set; a text in HTML markup is shown as its markup reads. */
    public void setText(String start, String text, String end) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        append(builder, start, mStartColor);
        text = StringUtil.getString(text);
        builder.append(text.startsWith("<") ? Html.fromHtml(text) : text);
        append(builder, end, mEndColor);
        setText(builder);
    }

    private static void append(SpannableStringBuilder builder, String s, int color) {
        int start = builder.length();
        builder.append(StringUtil.getString(s));
        if (color != 0) {
            builder.setSpan(new ForegroundColorSpan(color), start, builder.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /** A click's request succeeded. */
    void onClickSuccess() {
    }
}
