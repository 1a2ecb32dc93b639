/*
 * Draws one bar by pushing its value label down inside the parent, so that the space left below
 * the label is the value's share of a maximum. setProgress colors the bar, hides the view and
 * posts the value and maximum to a main-looper handler with a 300 ms delay. The handler stores the
 * maximum and calls setProgress1, which shows the view again and sets the label's top margin from
 * the parent height.
 */
package com.app.antmechanic.view.statistical;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.antmechanic.R;

public class BarView extends FrameLayout {


    private TextView mNumTextView;
    private View mBarView;
    private int mMax;
    private Handler mHandler;





    public BarView(Context context) {
        this(context, null);
    }


    public BarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.view_bar, BarView.this);

        mNumTextView = (TextView) findViewById(R.id.num);
        mBarView = findViewById(R.id.bar);

        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                // The payload is {value, max} as built in setProgress; the casts unbox the Float
                // and Integer placed there.
                Object[] object = (Object[]) msg.obj;
                // mMax must be set before setProgress1 runs, because setProgress1 reads it through
                // getMax.
                mMax = (int) object[1];
                setProgress1((float) object[0]);
            }
        };
    }

    public int getMax() {
        return mMax;
    }

    /**
     * The bar is scaled against the parent's height, not this view's own; the parent is cast to
     * View.
     */
    public int getParentHeight() {
        return ((View) getParent()).getHeight();
    }

    public void setProgress(float value, int max, int color) {
        Message message = new Message();
        message.obj = new Object[]{value, max};
        mBarView.setBackgroundColor(color);
        // Stays hidden until the delayed message shows it again.
        setVisibility(GONE);
        // Each call posts its own message and pending ones are not removed, so several quick calls
        // are applied in order.
        mHandler.sendMessageDelayed(message, 300);
    }

    private void setProgress1(float value) {
        if (getVisibility() == GONE)
            setVisibility(VISIBLE);
        int viewHeight = getParentHeight();
        // Height available to the bar is the parent height minus the label height, scaled by
        // value/max: parent 300, label 20, value 50, max 100 gives 140.
        int progressHeight =(int)( 1.0f * value/getMax() *(viewHeight - mNumTextView.getHeight()));
        mNumTextView.setText(String.valueOf((int) value));
        LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) mNumTextView.getLayoutParams();
        // Leaves exactly progressHeight below the label: with the numbers above, 300-140-20 = 140
        // px of top margin.
        layoutParams.topMargin = viewHeight- progressHeight - mNumTextView.getHeight();
        mNumTextView.setLayoutParams(layoutParams);
    }


    public int getTextHeight() {
        return mNumTextView.getHeight();
    }
}
