/*
 * Draws a grey full ring with an orange arc over it that starts at the top and runs clockwise.
 * setAnimationScore animates mProgress from 0 to the score over 1000 ms. Each update the animator
 * delivers stores the value, tells the listener and asks for a redraw, and onEnd follows when the
 * animation ends. Both listener calls are skipped when no listener is set.
 */
package com.yn.framework.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.yn.framework.animation.Animation;

/** A ring whose arc grows to a score out of 100, reporting each step. */
public class CircleProgressView extends View {

    public interface OnProgressListener {
        void onProgress(float progress);

        void onEnd();
    }

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();
    private OnProgressListener mOnProgressListener;
    /**
     * The arc's current value in points out of 100; anything above 100 is drawn as 100.
     */
    private float mProgress;

    public CircleProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
    }

    public void setOnProgressListener(OnProgressListener l) {
        mOnProgressListener = l;
    }

    /** Draws the arc from 0 up to score in one second. */
    public void setAnimationScore(int score) {
        Animation.valueAnimator(0, score, 1000, animation -> {
            mProgress = (float) animation.getAnimatedValue();
            if (mOnProgressListener != null) {
                mOnProgressListener.onProgress(mProgress);
            }
            invalidate();
        }, new Animation.AnimationObjectListener() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                if (mOnProgressListener != null) {
                    mOnProgressListener.onEnd();
                }
            }
        });
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The stroke is a twelfth of the shorter side, so a 120 px wide view gets a 10 px stroke.
        float stroke = Math.min(getWidth(), getHeight()) / 12f;
        mPaint.setStrokeWidth(stroke);
        // The stroke is centred on the oval's edge, so insetting the oval by a full stroke width
        // keeps the ring inside the view's bounds.
        mRect.set(stroke, stroke, getWidth() - stroke, getHeight() - stroke);
        mPaint.setColor(0xffeeeeee);
        canvas.drawArc(mRect, 0, 360, false, mPaint);
        mPaint.setColor(0xfff95732);
        // -90 degrees is twelve o'clock and each point is 3.6 degrees, so a score of 75 sweeps 270
        // degrees.
        canvas.drawArc(mRect, -90, 3.6f * Math.min(mProgress, 100), false, mPaint);
    }
}
