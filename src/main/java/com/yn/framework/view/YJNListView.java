package com.yn.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/** The framework's ListView. */
public class YJNListView extends ListView {

    /** A row was clicked; item is the row. */
    public interface OnItemClickListener<T> {
        void onItemClick(T item);
    }

    public YJNListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
