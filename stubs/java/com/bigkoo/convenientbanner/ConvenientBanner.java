// Stand-in for ConvenientBanner (com.bigkoo:convenientbanner, not served): pages made by a holder creator, turned by a timer, with indicator dots.
package com.bigkoo.convenientbanner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.holder.Holder;

import java.util.ArrayList;
import java.util.List;

public class ConvenientBanner<T> extends FrameLayout {
    private final List<View> mPages = new ArrayList<>();
    private final LinearLayout mIndicator;
    private int[] mIndicatorIds;
    private int mCurrent;
    private long mTurningTime;
    private final Runnable mTurning = new Runnable() {
        @Override
        public void run() {
            if (mPages.size() > 0) {
                showPage((mCurrent + 1) % mPages.size());
            }
            postDelayed(this, mTurningTime);
        }
    };

    public enum PageIndicatorAlign {
        CENTER_HORIZONTAL
    }

    public ConvenientBanner(Context context) {
        this(context, null);
    }

    public ConvenientBanner(Context context, AttributeSet attrs) {
        super(context, attrs);
        mIndicator = new LinearLayout(context);
        addView(mIndicator, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM | Gravity.RIGHT));
    }

    public ConvenientBanner<T> startTurning(long time) {
        mTurningTime = time;
        removeCallbacks(mTurning);
        postDelayed(mTurning, time);
        return this;
    }

    /**
     * Pages are stacked children shown one at a time by visibility and cannot be swiped; the
     * library pages them in a ViewPager.
     */
    public ConvenientBanner<T> setPages(CBViewHolderCreator<? extends Holder<T>> creator, List<T> data) {
        for (View page : mPages) {
            removeView(page);
        }
        mPages.clear();
        for (int i = 0; i < data.size(); i++) {
            Holder<T> holder = creator.createHolder();
            View page = holder.createView(getContext());
            addView(page, i);
            holder.UpdateUI(getContext(), i, data.get(i));
            mPages.add(page);
        }
        return setPageIndicator(mIndicatorIds);
    }

    // ids: {dot of the other pages, dot of the page shown}
    public ConvenientBanner<T> setPageIndicator(int[] ids) {
        mIndicatorIds = ids;
        mIndicator.removeAllViews();
        for (int i = 0; ids != null && i < mPages.size(); i++) {
            mIndicator.addView(new ImageView(getContext()));
        }
        showPage(Math.min(mCurrent, Math.max(mPages.size() - 1, 0)));
        return this;
    }

    public void setPageIndicatorAlign(PageIndicatorAlign align) {
        ((LayoutParams) mIndicator.getLayoutParams()).gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
        mIndicator.requestLayout();
    }

    private void showPage(int index) {
        mCurrent = index;
        for (int i = 0; i < mPages.size(); i++) {
            mPages.get(i).setVisibility(i == index ? VISIBLE : GONE);
            if (i < mIndicator.getChildCount()) {
                ((ImageView) mIndicator.getChildAt(i)).setImageResource(mIndicatorIds[i == index ? 1 : 0]);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(mTurning);
        super.onDetachedFromWindow();
    }
}
