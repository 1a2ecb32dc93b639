/*
 * Schedules one Runnable on a main-looper Handler. start and setOne both go through post, which
 * cancels any pending run before queueing, so at most one run waits at a time.
 */
package com.yn.framework.thread;

import android.os.Handler;
import android.os.Looper;

/** Calls onTime on the main thread every 3 s after start, or once 3 s after setOne, until stop. */
public class MyHandlerTimer {

    public interface OnTimeListener {
        void onTime();
    }

    private static final long INTERVAL = 3000;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private OnTimeListener mOnTimeListener;
    private boolean mIsRepeat;
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // Re-queues itself before calling the listener, so an onTime that calls stop removes
            // the tick just queued.
            if (mIsRepeat) {
                mHandler.postDelayed(this, INTERVAL);
            }
            // A listener must be set before the first tick fires.
            mOnTimeListener.onTime();
        }
    };

    public void setOnTimeListener(OnTimeListener l) {
        mOnTimeListener = l;
    }

    public void start() {
        post(true);
    }

    public void setOne() {
        post(false);
    }

    public void stop() {
        mIsRepeat = false;
        mHandler.removeCallbacks(mRunnable);
    }

    private void post(boolean repeat) {
        // Clearing first means calling start twice does not leave two chains of ticks.
        stop();
        mIsRepeat = repeat;
        mHandler.postDelayed(mRunnable, INTERVAL);
    }
}
