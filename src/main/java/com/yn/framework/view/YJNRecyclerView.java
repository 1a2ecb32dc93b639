package com.yn.framework.view;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/** The framework's RecyclerView. */
public class YJNRecyclerView extends RecyclerView {

    /** The item at index was clicked. */
    public interface OnItemClickListener {
        void onItemClick(int index);
    }

    public YJNRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
