/*
 * A text view that displays numeric values as entries from a string array resource given in XML.
 * Any other value is shown unchanged.
 */
package com.app.antmechanic.view.work;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import com.app.antmechanic.R;
import com.yn.framework.review.YNTextView;
import com.yn.framework.system.StringUtil;

public class QuestionTypeTextView extends YNTextView {
    /**
     * Left empty by the single-argument constructor, so values then always pass through unchanged.
     */
    private String[] mItems = {};

    public QuestionTypeTextView(Context context) {
        super(context);
    }

    public QuestionTypeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.QuestionTypeTextView);
        int itemsId = array.getResourceId(R.styleable.QuestionTypeTextView_questionItems, -1);
        Resources resources = context.getResources();
        mItems = resources.getStringArray(itemsId);
        array.recycle();
    }

    @Override
    public String getTextValue(String value) {
        // Example: with items {"a", "b", "c"}, the value "1" is shown as "b", while "5" or "abc"
        // are shown as given.
        if (StringUtil.isNumeric(value)) {
            int index = StringUtil.parseInt(value);
            if (index < mItems.length) {
                return mItems[index];
            }
        }
        return value;
    }
}
