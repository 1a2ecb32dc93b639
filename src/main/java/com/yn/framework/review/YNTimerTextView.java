package com.yn.framework.review;

import android.content.Context;
import android.util.AttributeSet;

/** A "get the code" button: after its request succeeds it is disabled for 60 seconds, counting down. */
public class YNTimerTextView extends YNTextView {

    private int mSecond;
    private CharSequence mText;

    public YNTimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    void onClickSuccess() {
        mText = getText();
        mSecond = 60;
        setEnabled(false);
        tick();
    }

    private void tick() {
        if (mSecond == 0) {
            setText(mText);
            setEnabled(true);
            return;
        }
        setText(mSecond-- + "秒后重发");
        postDelayed(this::tick, 1000);
    }
}
