/*
 * A ring progress view with a counting number and a grade label beneath it. setAnimationScore
 * starts the ring animation and counts the text from 0 up to the score. The ring calls back
 * through onProgress, which relabels the grade as the ring advances.
 */
package com.app.antmechanic.view.statistical;

import android.animation.ValueAnimator;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.own.ServiceScoreActivity;
import com.yn.framework.animation.Animation;
import com.yn.framework.data.DataUtil;
import com.yn.framework.view.CircleProgressView;

public class StatisticalCircleProgressView extends FrameLayout implements CircleProgressView.OnProgressListener {
    private CircleProgressView mCircleProgressView;
    private TextView mNameTextView;
    private TextView mNumTextView;

    public StatisticalCircleProgressView(@NonNull Context context) {
        this(context, null);
    }

    public StatisticalCircleProgressView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(getContext()).inflate(R.layout.view_statistical_circle_progress, this);
        mCircleProgressView = findViewById(R.id.progress);
        mNameTextView = findViewById(R.id.name);
        mNumTextView = findViewById(R.id.num);
        mCircleProgressView.setOnProgressListener(this);
    }

    public void setAnimationScore(int score) {
        // Only the ring's value passes through getNoZeroNum with MAX_SCORE; the number text is
        // animated to the unadjusted score.
        mCircleProgressView.setAnimationScore(DataUtil.getNoZeroNum(score, ServiceScoreActivity.MAX_SCORE));
        setTextScore(score);
    }

    public void setTextScore(int score) {
        // Counts from 0 to score over 1000 ms, showing each frame's value truncated to an int.
        Animation.valueAnimator(0f, score, 1000, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float value = (float) animation.getAnimatedValue();
                mNumTextView.setText(String.valueOf((int) value));
            }
        });

    }

    @Override
    public void onProgress(float progress) {
        // Thresholds run on the ring's current progress: 59.9 shows 差, 75 shows 良, and 90 or more
        // shows 优.
        if (progress < 60) {
            mNameTextView.setText("差");
        } else if (progress < 90) {
            mNameTextView.setText("良");
        } else {
            mNameTextView.setText("优");
        }
    }

    @Override
    public void onEnd() {
    }
}
