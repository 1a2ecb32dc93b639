/*
 * Shows a countdown of the seconds left to confirm an order, refreshed once a second. setTime
 * records the start moment and starts a java.util.Timer whose task only posts a message, because
 * the text must be changed on the main thread, where the Handler runs. Each tick recomputes the
 * remaining time from the wall clock rather than counting ticks, so late ticks do not drift. At
 * zero the view hides itself and calls the listener, but only when one is set, and the timer is
 * cancelled.
 */
package com.app.antmechanic.view.order;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class OrderTimeTextView extends TextView {


    public OrderTimeTextView(Context context) {
        super(context);
        init();
    }

    public OrderTimeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }


    private Handler mHandler;
    private long mTime = 0;
    private long mStartTime = 0;
    private long ALL = 30 * 60;
    private Timer mTimer;

    private void init() {
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                long time = mTime;
                long now = System.currentTimeMillis();
                //计算出 剩余的时间
                time = time - ((now - mStartTime) / 1000);

                int min = (int) (time / 60);

                String minS = getTwo(min);

                String second = getTwo((int) (time - (min * 60)));

                String str = minS + ":" + second;

                setText(Html.fromHtml("请半小时内确认接单，还有<font color=\"red\">" + str + "</font>分钟自动取消"));

                if (time <= 0) {
                    if (mOnTimeListener != null) {
                        setVisibility(GONE);
                        mOnTimeListener.onStop();
                    }
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                }
            }
        };
    }

    /**
     * Pads only one-digit values: 5 becomes 05, 12 stays 12.
     */
    private String getTwo(int min) {
        String minS = String.valueOf(min);
        if (minS.length() == 1) {
            minS = "0" + minS;
        }
        return minS;
    }

    /**
     * time is in seconds; zero or less hides the view and starts no timer. Any previous timer is
     * cancelled first so only one keeps posting ticks.
     */
    public void setTime(long time) {
        if (time <= 0) {
            setVisibility(GONE);
            return;
        }
        setVisibility(VISIBLE);
        mTime = time;
        mStartTime = System.currentTimeMillis();

        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();

        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(0);
            }
        };
        // A zero delay makes the first update immediate.
        mTimer.schedule(timerTask, 0, 1000);

    }

    public void stop() {
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    public interface OnTimeListener {
        void onStop();
    }

    private OnTimeListener mOnTimeListener;

    public void setOnTimeListener(OnTimeListener onTimeListener) {
        mOnTimeListener = onTimeListener;
    }
}
