package com.yn.framework.review;

import android.content.Context;
import android.util.AttributeSet;

import com.yn.framework.system.StringUtil;

/** A YNTextView that hides itself when its value is empty; its key may list several keys (comma separated): the first non-empty value shows. */
public class YNNullTextView extends YNTextView {

    public YNNullTextView(Context context) {
        super(context);
    }

    public YNNullTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String getValue(Object item) {
        return StringUtil.isEmpty(mDataKeys) ? "" : getKeyValue(mDataKeys.split(","), item);
    }

    protected String getKeyValue(String[] params, Object data) {
        for (String key : params) {
            String value = YJNView.toJSON(data).getString(key.trim());
            if (!StringUtil.isEmpty(value)) {
                return value;
            }
        }
        return "";
    }

    @Override
    void show(String text) {
        setVisibility(StringUtil.isEmpty(text) ? GONE : VISIBLE);
        super.show(text);
    }
}
