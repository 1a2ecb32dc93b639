/*
 * A progress bar row that animates to a percentage and moves a title marker along the bar, with
 * the marker's text and image chosen by which band the percentage falls in. setProgress converts
 * progress and max to a percentage and posts it to a main-looper handler 300 ms later. The handler
 * animates from the last finished percentage to the new one, calling setProgress1 on every frame.
 * setNoShowTitle swaps the help icon for a clickable help text; when it passes false, the marker
 * is never made visible.
 */
package com.app.antmechanic.view.statistical;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.own.QualityRetentionMoneyActivity;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.animation.Animation;
import com.yn.framework.data.DataUtil;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.review.YNTextView;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.system.SystemUtil;

public class ProgressBarView extends FrameLayout {
    private MyProgressBar mProgressBar;
    private View mAlterView;
    private ImageView mAlterImageView;
    private TextView mAlterTextView;
    private YNTextView mHelpTextView;
    private View mHelpImageView;

    /**
     * TITLE and DRAWABLE are indexed in parallel by the band setProgress1 computes: 0 for up to
     * 50, 1 for 51 to 75, 2 for 76 to 100.
     */
    private final String[] TITLE = new String[] {"待改善", "良好", "继续保持"};
    private final int[] DRAWABLE = new int[] {R.drawable.ant_progress_title_0, R.drawable.ant_progress_title_1, R.drawable.ant_progress_title_2};
    /**
     * Half of this width is subtracted from the marker's position, so the marker's centre rather
     * than its left edge lines up with the progress point.
     */
    private final int mAlterWidth = SystemUtil.dipTOpx(44);

    /**
     * Percentage the last animation ended at; the next animation starts from here, so a second
     * setProgress call animates from the previous value, not from zero.
     */
    private int mSelectProgress = 0;
    /**
     * Starts at -1, which matches no band, so the first frame always sets the marker's text, image
     * and visibility.
     */
    private int mSelectIndex = -1;
    private int mMax;
    private boolean mIsShowTitle = true;

    public ProgressBarView(@NonNull Context context) {
        this(context, null);
    }

    public ProgressBarView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(R.layout.view_statical_progress_bar, this);

        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.ProgressBarView);

        String name = array.getString(R.styleable.ProgressBarView_pbName);
        final String alterName = array.getString(R.styleable.ProgressBarView_pbToast);

        array.recycle();

        mProgressBar = findViewById(R.id.progress);
        mAlterView = findViewById(R.id.alter);
        mAlterImageView = findViewById(R.id.alterImage);
        mAlterTextView = findViewById(R.id.alterName);
        mHelpTextView = findViewById(R.id.helpText);

        TextView nameTextView = findViewById(R.id.name);
        nameTextView.setText(name);

        mHelpImageView = findViewById(R.id.help);
        mHelpImageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The pbToast attribute is used as a format string filled with mMax, which is the
                // max from the most recent setProgress call.
                ToastUtil.showNormalMessage(String.format(alterName, mMax), 1);
            }
        });
    }

    /**
     * Shows the help text in place of the help icon, with its wording chosen by whether progress
     * is exactly 100, and stores the flag that lets setProgress1 show the title marker.
     */
    public void setNoShowTitle(boolean isShowTitle, int progress) {
        mIsShowTitle = isShowTitle;
        mHelpTextView.setVisibility(VISIBLE);
        mHelpImageView.setVisibility(GONE);

        if (progress == 100) {
            mHelpTextView.setText(R.string.ant_have_paint);
        } else {
            mHelpTextView.setText(R.string.ant_no_paint);
        }

        mHelpTextView.setOnBackListener(new OnYNBackListener() {
            @Override
            public boolean onItemClick(View v, int position, Object data) {
                // The cast requires the view's context to be a YNCommonActivity.
                QualityRetentionMoneyActivity.open((YNCommonActivity) getContext());
                return !super.onItemClick(v, position, data);
            }
        });
    }

    public void setProgress(int progress, int max) {
        setProgress(progress, max, null);
    }

    public void setProgress(int progress, int max, int[] colors) {
        progress = DataUtil.getNoZeroNum(progress, max);
        Message message = mHandler.obtainMessage();
        mMax = max;
        // Worked example: progress 3 with max 4 gives round(3 * 25f) = 75. The colors array
        // travels in the same message and may be null when the two-argument overload is used.
        message.obj = new Object[] {Math.round(progress * (100 / (float) max)), colors};
        // The percentage is applied 300 ms later on the main thread, through mHandler.
        mHandler.sendMessageDelayed(message, 300);
    }

    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final Object[] objects = (Object[]) msg.obj;
            final int newProgress = (int) objects[0];

            mProgressBar.setLength((int[]) objects[1]);

            Animation.valueAnimator(mSelectProgress, newProgress, 1000, new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    float value = (float) animation.getAnimatedValue();
                    // Intermediate frames pass isUpdate false, so the marker is moved with a
                    // direct layout call and its layout params are left alone.
                    setProgress1((int) value, false);
                }
            }, new Animation.AnimationObjectListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);
                    mSelectProgress = newProgress;
                    // The final frame passes isUpdate true, which writes the position into the
                    // layout params so it is kept on the next layout pass.
                    setProgress1(newProgress, true);
                }
            });
        }
    };

    private void setProgress1(int progress, boolean isUpdate) {
        mProgressBar.setProgress(progress);
        int leftWidth = mProgressBar.getLeft();
        // Example: if the bar's left is 40, its width 600 and mAlterWidth 88, progress 50 gives 40
        // - 44 + 300 = 296.
        leftWidth = (leftWidth - mAlterWidth / 2) + (int) ((progress / 100f) * mProgressBar.getWidth());
        // When the result is not positive, for example while the bar still has zero width or the
        // progress sits near the left edge, the marker is not touched on this frame, though the
        // bar itself has already been updated.
        if (leftWidth <= 0) return;

        int i = 0;
        if (progress > 50 && progress <= 75) {
            i = 1;
        } else if (progress > 75 && progress <= 100) {
            i = 2;
        }

        // A band change updates the text and image and forces the layout-params path, so the new
        // content is placed by a real layout pass.
        if (i != mSelectIndex) {
            if (mIsShowTitle) mAlterView.setVisibility(VISIBLE);
            mAlterTextView.setText(TITLE[i]);
            mAlterImageView.setImageResource(DRAWABLE[i]);
            isUpdate = true;
            mSelectIndex = i;
        }

        // A direct layout call is cheap enough for animation frames but is lost on the next
        // layout, which is why the final and band-change frames set leftMargin instead.
        if (!isUpdate) {
            mAlterView.layout(leftWidth, mAlterView.getTop(), leftWidth + mAlterView.getWidth(), mAlterView.getBottom());
        } else {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mAlterView.getLayoutParams();
            layoutParams.leftMargin = leftWidth;
            mAlterView.setLayoutParams(layoutParams);
        }
    }
}
