/*
 * A grey chevron made of two lines. The click listener set in the constructor flips mIsUp,
 * requests a redraw, and then reports the new state, so the listener gets the same state the next
 * draw shows.
 */
package com.yn.framework.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/** An arrow that flips between down (closed, at first) and up (open) on each click. */
public class DownAndUpView extends View {

    public interface OnSwitchListener {
        void onSwitch(boolean isUp);
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnSwitchListener mOnSwitchListener;
    private boolean mIsUp;

    public DownAndUpView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setColor(0xff999999);
        mPaint.setStrokeWidth(3);
        setOnClickListener(v -> {
            mIsUp = !mIsUp;
            invalidate();
            if (mOnSwitchListener != null) {
                mOnSwitchListener.onSwitch(mIsUp);
            }
        });
    }

    public void setOnSwitchListener(OnSwitchListener l) {
        mOnSwitchListener = l;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Both lines meet at the horizontal middle: tip is the apex, side is the height of both
        // outer ends. Closed puts the tip at two thirds of the height and the ends at one third,
        // so it points down; open swaps them. In a 30 px tall view the tip sits at 20 when closed
        // and at 10 when open.
        float w = getWidth(), h = getHeight(), tip = mIsUp ? h / 3 : h * 2 / 3, side = mIsUp ? h * 2 / 3 : h / 3;
        canvas.drawLine(w / 3, side, w / 2, tip, mPaint);
        canvas.drawLine(w / 2, tip, w * 2 / 3, side, mPaint);
    }
}
