/*
 * Shows two series of up to four bars side by side, labelling the four columns either as weeks or
 * as the last four calendar months. The constructor inflates the layout and caches each column's
 * left and right BarView, the column labels and the two max-value captions. setProgress finds each
 * series' maximum, rounds it up to a scale with getMAXValue, and hands every bar its value, scale
 * and color. After 500 ms it positions the top guide line and writes 80% of each scale as a
 * caption. setType only changes the column labels and does not depend on setProgress.
 */
package com.app.antmechanic.view.statistical;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.antmechanic.R;

import java.util.Date;
import java.util.List;

public class BarTotalView extends FrameLayout {

    private TextView mLeftTextView;
    private TextView mRightTextView;
    //总得柱形图
    private BarView[] mBarLeftView;
    private BarView[] mBarRightView;
    private View mTopLineView;
    /**
     * Labels for type 0, ordered from three weeks back to this week, matched by index to
     * mItemTextView.
     */
    private String[] mWeeks = new String[]{"前三周", "前两周", "前一周", "本周"};
    private int[] mItemTextViewIds = new int[]{R.id.item1, R.id.item2, R.id.item3, R.id.item4};
    private TextView[] mItemTextView = new TextView[mItemTextViewIds.length];

    public BarTotalView(@NonNull Context context) {
        this(context, null);
    }

    public BarTotalView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        //加载布局
        LayoutInflater.from(context).inflate(R.layout.view_bar_total, BarTotalView.this);
        //初始化一些控件
        int[] resIds = new int[]{R.id.d1, R.id.d2, R.id.d3, R.id.d4};
        mTopLineView = findViewById(R.id.topLine);
        mBarLeftView = new BarView[resIds.length];
        mBarRightView = new BarView[resIds.length];
        mLeftTextView = (TextView) findViewById(R.id.leftMaxNum);
        mRightTextView = (TextView) findViewById(R.id.rightMaxNum);
        // Every column container holds a left and a right BarView under the same child ids, so
        // they are looked up inside the container and not on the whole view.
        for (int i = 0; i < resIds.length; i++) {
            View viewLinear = findViewById(resIds[i]);
            mBarLeftView[i] = (BarView) viewLinear.findViewById(R.id.left);
            mBarRightView[i] = (BarView) viewLinear.findViewById(R.id.right);
        }

        for (int i = 0; i < mItemTextViewIds.length; i++) {
            mItemTextView[i] = (TextView) findViewById(mItemTextViewIds[i]);
        }
    }

    public void setType(int type) {
        if (type == 0) {
            for (int i = 0; i < mItemTextView.length; i++) {
                mItemTextView[i].setText(mWeeks[i]);
            }
        } else {
            // Date.getMonth is zero-based, so adding one gives 1 to 12.
            int month = new Date().getMonth() + 1;
            // Fills labels from the last column backwards: with month 2, i=4 gives 2, i=3 gives 1,
            // i=2 gives 0 which becomes 12, and i=1 gives -1 which becomes 11.
            for (int i = 4; i > 0; i--) {
                int sum = (month - 4 + i);
                //跨年时回到上一年的月份
                if (sum <= 0)
                    sum = 12 + sum;
                mItemTextView[i - 1].setText(sum + "月");
            }
        }

    }

    public void setProgress(List<Float> leftValues, List<Float> rightValues) {
        // Only indices present in both lists and in the bar arrays are drawn; extra values are
        // ignored and columns beyond len keep their previous state.
        int len = Math.min(leftValues.size(), rightValues.size());
        float leftMax = Integer.MIN_VALUE;
        float rightMax = Integer.MIN_VALUE;
        len = Math.min(len, mBarLeftView.length);
        for (int i = 0; i < len; i++) {
            leftMax = Math.max(leftMax, leftValues.get(i));
            rightMax = Math.max(rightMax, rightValues.get(i));
        }

        // Each series gets its own scale, so left and right bars with equal values can have
        // different heights.
        final int finalRightMax = getMAXValue(rightMax);
        final int finalLeftMax = getMAXValue(leftMax);
        for (int i = 0; i < len; i++) {
            mBarRightView[i].setProgress(rightValues.get(i), finalRightMax, 0xFF4DADAA);
            //红色
            mBarLeftView[i].setProgress(leftValues.get(i), finalLeftMax, 0xFFF95732);

        }
        mTopLineView.setVisibility(GONE);


        // Runs after the bars' own 300 ms delayed update, so the first right bar has been updated
        // when its heights are read here.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                mTopLineView.setVisibility(VISIBLE);
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mTopLineView.getLayoutParams();
                // Offset is 20% of the bar height below the value text, plus the text height: a
                // 200 px bar with 20 px text gives (200-20)*0.2+20 = 56 px.
                layoutParams.topMargin = (int) ((mBarRightView[0].getHeight() - mBarRightView[0].getTextHeight()) * 0.2f) + mBarRightView[0].getTextHeight();
                mTopLineView.setLayoutParams(layoutParams);

                // Captions show 80% of the rounded scale, truncated: a scale of 150 shows 120.
                mRightTextView.setText(String.valueOf((int) (finalRightMax * 0.8f)));
                mLeftTextView.setText(String.valueOf((int) (finalLeftMax * 0.8f)));
            }
        }, 500);
    }

    /**
     * Rounds a maximum up to a chart scale using its leading digit. Single-digit values give 10;
     * otherwise the scale is the half step or the next whole step of the leading digit. For 234:
     * num=2, bs=100, min=200, middle=250, and 250 is returned; 270 returns 300. The value is
     * truncated to int first, so 9.9 counts as one digit.
     */
    private int getMAXValue(float value) {
        String string = String.valueOf((int) value);
        if (string.length() == 1) {
            return 10;
        }
        // Subtracting 48, the code of '0', turns the leading character into its digit value.
        int num = string.charAt(0) - 48;
        int bs = 1;
        for (int i = 0; i < string.length() - 1; i++) {
            bs = bs * 10;
        }

        int min = num * bs;
        int maxValue = min + bs;
        int middle = min + bs / 2;//中间值
        return value < middle ? middle : maxValue;
    }
}
