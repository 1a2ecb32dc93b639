/*
 * Inflation builds its YJNView helper, which bind reaches through of() to set the text under its
 * key. It has only the XML constructor, and getTextString reads the current text back as a String.
 */
package com.yn.framework.review;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/** An input that a YNLinearLayout fills by its data key. */
public class YNEditText extends EditText {

    private final YJNView mYJNView;

    public YNEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mYJNView = new YJNView(this, attrs);
    }

    YJNView getYJNView() {
        return mYJNView;
    }

    public String getTextString() {
        return getText().toString();
    }
}
