/*
 * Wraps a BrokenLineView and shows a score label above the point the user selects on it. While a
 * point is being dragged, onSelect moves the label with direct layout calls. onEnd fixes the
 * label's position through its layout params. An optional ScrollView touch listener forwards
 * touches to the chart while a selection is active.
 */
package com.app.antmechanic.view.statistical;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.yn.framework.system.SystemUtil;

import java.util.List;

public class ServiceScoreView extends FrameLayout implements BrokenLineView.OnSelectPointListener {
    private View mScoreTitleView;
    private BrokenLineView mBrokenLineView;
    private TextView mScoreTextView;

    public ServiceScoreView(@NonNull Context context) {
        this(context, null);
    }

    public ServiceScoreView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_service_score_data, this);
        mScoreTitleView = findViewById(R.id.scoreTitle);
        mBrokenLineView = findViewById(R.id.brokenLine);
        mScoreTextView = findViewById(R.id.score);
        mBrokenLineView.setOnSelectPointListener(this);
    }

    public void setPoints(List<BrokenLineView.Point> points) {
       mBrokenLineView.setPoints(points);
    }

    @SuppressLint("ClickableViewAccessibility")
    public void setScrollViewTouchListener(ScrollView scrollView) {
        // Once onSelect has set mIsTouch, the scroll view's touch events are passed on to the
        // chart, so the drag keeps following the finger even if the scroll view receives the
        // events.
        scrollView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (mIsTouch) {
                    mBrokenLineView.dispatchTouchEvent(event);
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    mIsTouch = false;
                }
                // Returning false leaves the scroll view's own touch handling in place.
                return false;
            }
        });
    }

    /**
     * Shared with the ScrollView listener: set by onSelect and cleared by onEnd or by any
     * ACTION_UP.
     */
    private boolean mIsTouch = false;

    @Override
    public void onSelect(float x, float y, float score) {
        int left = (int) x;
        if (mScoreTitleView.getVisibility() == GONE) mScoreTitleView.setVisibility(VISIBLE);
        mIsTouch = true;
        // The label sits 5 dp above the selected point; the score is truncated to an int and
        // suffixed with 分.
        y = y - SystemUtil.dipTOpx(5);
        int top = (int) y;
        mScoreTextView.setText(((int) score) + "分");
        // A direct layout call keeps per-move updates cheap, but it does not survive the next
        // layout pass.
        mScoreTitleView.layout(left, top, left + mScoreTitleView.getWidth(), top + mScoreTitleView.getHeight());
        mIsTouch = true;
    }

    @Override
    public void onEnd(float x, float y, float score) {
        int left = (int) x;
        y = y - SystemUtil.dipTOpx(5);
        int top = (int) y;
        if (mScoreTitleView.getVisibility() == GONE) mScoreTitleView.setVisibility(VISIBLE);
        mIsTouch = false;
        mScoreTextView.setText(((int) score) + "分");
        // On release the position goes into the RelativeLayout params, so the label stays put
        // across later layouts.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mScoreTitleView.getLayoutParams();
        layoutParams.leftMargin = left;
        layoutParams.topMargin = top;
        mScoreTitleView.setLayoutParams(layoutParams);
        SystemUtil.printlnInfo("onEnd");
        mIsTouch = false;
    }
}
