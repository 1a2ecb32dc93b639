/*
 * A row of indicator dots. setParams rebuilds the row from a Params, and setSelect marks one child
 * selected so the drawable's selector shows its selected image. Params fields are read only inside
 * setParams, so later changes to a Params take effect only when it is passed again.
 */
package com.yn.framework.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.LinearLayout;

/** Page dots: Params.size dots of the drawable (a selector), the selected one in its selected state. */
public class PointsView extends LinearLayout {

    public static class Params {
        private int mDrawable;
        private int mSize;
        private int mWh;

        public void setDrawable(int drawable) {
            mDrawable = drawable;
        }

        public void setSize(int size) {
            mSize = size;
        }

        /** The width and height of a dot, in px. */
        public void setWh(int wh) {
            mWh = wh;
        }
    }

    public PointsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setParams(Params params) {
        removeAllViews();
        for (int i = 0; i < params.mSize; i++) {
            ImageView point = new ImageView(getContext());
            point.setImageResource(params.mDrawable);
            LayoutParams layoutParams = new LayoutParams(params.mWh, params.mWh);
            // Each side gets half a dot of margin, so neighbouring dots sit one full dot apart; 20
            // px dots get 10 px on each side.
            layoutParams.leftMargin = layoutParams.rightMargin = params.mWh / 2;
            addView(point, layoutParams);
        }
    }

    public void setSelect(int index) {
        for (int i = 0; i < getChildCount(); i++) {
            // An index outside the children, such as -1, leaves every dot unselected.
            getChildAt(i).setSelected(i == index);
        }
    }
}
