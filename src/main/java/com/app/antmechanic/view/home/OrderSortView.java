/*
 * Builds a two-option sort bar: sort by time and sort by distance. A tap highlights the chosen
 * label, resets the other one, and reports a (type, order) pair of column name and "asc"/"desc" to
 * the OnSortListener. Time sort flips between ascending and descending on each tap, and its label
 * switches between mTexts[0] and mTexts[1]. Distance sort always reports ascending. setText should
 * be called before the first tap on the time label, because deal reads mTexts[1].
 */
package com.app.antmechanic.view.home;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.antmechanic.R;

/**
 * 排序
 */

public class OrderSortView extends FrameLayout implements View.OnClickListener {

    private TextView mTimeSortTextView;

    private TextView mLocationSortTextView;

    private ImageView mTimeSortView;

    private ImageView mLocationSortView;

    /**
     * Labels for the time option: index 0 is shown for ascending and index 1 for descending, so at
     * least two entries are needed.
     */
    private String[] mTexts;

    /**
     * These strings are the values passed to OnSortListener.sort, as the sort column and the
     * direction.
     */
    public static final String SORT_TIME = "create_time";
    public static final String SORT_LOCATION = "distance";
    public static final String SORT_ASC = "asc";
    public static final String SORT_DESC = "desc";


    private OnSortListener mSortListener;

    public OrderSortView(@NonNull Context context) {
        this(context, null);
    }

    public OrderSortView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        View view = LayoutInflater.from(context).inflate(R.layout.view_order_sort, this);

        mTimeSortTextView = ((TextView) view.findViewById(R.id.timeSort));
        mLocationSortTextView = ((TextView) view.findViewById(R.id.locationSort));

        mTimeSortTextView.setOnClickListener(this);
        mLocationSortTextView.setOnClickListener(this);

        mTimeSortView = (ImageView) view.findViewById(R.id.timeSortLayout);
        mLocationSortView = (ImageView) view.findViewById(R.id.locationSortLayout);

    }

    /**
     * Only texts[0] is shown right away. The array is kept so the label can switch when the
     * direction changes.
     */
    public void setText(String[] texts) {
        mTexts = texts;
        mTimeSortTextView.setText(texts[0]);
    }

    public void setSortListener(OnSortListener sortListener) {
        mSortListener = sortListener;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.timeSort:
                deal(mTimeSortView, SORT_TIME, mTimeSortTextView);
                // The chosen option is handled first, then the other is reset, so only one label
                // is highlighted in orange at a time.
                remove(mLocationSortView, mLocationSortTextView);
                break;
            case R.id.locationSort:
                deal(mLocationSortView, SORT_LOCATION, mLocationSortTextView);
                remove(mTimeSortView, mTimeSortTextView);
                break;
        }
    }

    /**
     * The time arrow stays visible but shows the neutral up/down icon, while the distance arrow is
     * hidden. Both labels go back to grey.
     */
    private void remove(ImageView imageView, TextView textView) {
        if (imageView == mTimeSortView) {
            imageView.setImageResource(R.drawable.ant_order_no_up_and_down);
        } else {
            imageView.setVisibility(INVISIBLE);
        }
        textView.setTextColor(0xff666666);
    }

    /**
     * The arrow's tag stores the last direction reported for that option. The time toggle reads it
     * on the next tap.
     */
    private void deal(ImageView imageView, String type, TextView textView) {
        textView.setTextColor(0xfff95732);
        String sort = SORT_ASC;
        if (mTimeSortView == imageView) {
            sort = SORT_ASC;// 升序
            // Switches to descending only if the arrow is showing and the last direction was not
            // "desc". For example, tapping while it shows "asc" gives "desc", and tapping again
            // gives "asc". If the arrow was hidden, the tap starts again at ascending.
            if (imageView.getVisibility() != INVISIBLE && !SORT_DESC.equals(imageView.getTag())) {
                imageView.setImageResource(R.drawable.ant_order_down);
                sort = SORT_DESC;// 降序
                mTimeSortTextView.setText(mTexts[1]);
            } else {
                imageView.setImageResource(R.drawable.ant_order_up);
                mTimeSortTextView.setText(mTexts[0]);
            }
            imageView.setVisibility(VISIBLE);
        }
        // Distance always falls through with SORT_ASC, so repeated taps on it send the same pair
        // again.
        imageView.setTag(sort);
        if (mSortListener != null) {
            mSortListener.sort(type, sort);
        }
    }

    public interface OnSortListener {
        void sort(String type, String sort);
    }
}
