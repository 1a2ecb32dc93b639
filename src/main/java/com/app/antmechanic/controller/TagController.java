/*
 * Lays tag strings out as wrapped rows: each row is a horizontal LinearLayout added to a vertical
 * container, and a tag starts a new row when its measured text would pass the container width.
 * Because wrapping needs that width, init reruns itself once after the first layout. packUp and
 * packDown hide or show rows from a given index onward, so a caller can collapse the list to its
 * first rows and expand it again.
 */
package com.app.antmechanic.controller;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yn.framework.system.SystemUtil;

public class TagController {
    private int mLayout;
    private Context mContext;
    private LayoutInflater mInflater;
    private LinearLayout mLayoutView;

    public TagController(int layout, Context context, LinearLayout layoutView) {
        mLayout = layout;
        mInflater = LayoutInflater.from(context);
        mContext = context;
        mLayoutView = layoutView;
        // Vertical, so the row layouts from createLinearLayout stack under each other.
        mLayoutView.setOrientation(LinearLayout.VERTICAL);
    }

    public void packUp(int length){
        // Clamped to the row count; a length at or above it hides nothing.
        length = length > mLayoutView.getChildCount() ? mLayoutView.getChildCount() : length;
        for(int i = length;i < mLayoutView.getChildCount();i++){
            mLayoutView.getChildAt(i).setVisibility(View.GONE);
        }
    }

    public void packDown(int length){
        for(int i = length;i < mLayoutView.getChildCount();i++){
            mLayoutView.getChildAt(i).setVisibility(View.VISIBLE);
        }
    }
    private String[] mArray;
    public void init(String[] array) {
        mArray = array;
        // With zero width the build below still runs, and each non-empty tag then exceeds the
        // width and gets a row of its own until the listener's rerun replaces them.
        if(mLayoutView.getWidth() == 0){
            // Rebuild once the container has been laid out and has a width
            mLayoutView.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    init(mArray);
                    mLayoutView.removeOnLayoutChangeListener(this);
                }
            });
        }
        mLayoutView.removeAllViews();
        LinearLayout linearLayout = createLinearLayout();
        int width = 0;
        for (String n : array) {
            TextView view = createItemView(n);
            view.setText(n);
            float textWidth = view.getPaint().measureText(n);
            // Only the text width is tested, while the running width also adds four left paddings
            // per tag: with a 300 px row and 48 px padding, a 60 px tag leaves width at 252, so a
            // following 50 px tag (302) starts a new row.
            if (width + textWidth > mLayoutView.getWidth()) {
                linearLayout = createLinearLayout();
                width = 0;
            }
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.leftMargin = paddingLeft;
            linearLayout.addView(view, layoutParams);
            width += textWidth + 4 * paddingLeft;
        }
    }

    /**
     * 16 dp, used both as each tag's left margin and, times four, as its share of the running row
     * width.
     */
    private int paddingLeft = SystemUtil.dipTOpx(16);

    private TextView createItemView(String value) {
        // The text is set by the caller; the inflated layout's root must be a TextView.
        return (TextView) mInflater.inflate(mLayout, null);
    }

    private LinearLayout createLinearLayout() {
        LinearLayout linearLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.topMargin = mLinearTop;
        mLayoutView.addView(linearLayout, layoutParams);
        return linearLayout;
    }

    private int mLayoutViewWidth;

    private  int mLinearTop = SystemUtil.dipTOpx(4);
}
