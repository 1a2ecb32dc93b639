/*
 * Polls for the wait_confirm_take_order count every two seconds while started. start posts a
 * delayed message to a private HandlerThread, whose handler sends the ant_order_num_1 request
 * through an inner YNController. onSuccess and onFail then re-arm the timer unless stop was
 * called. The count drives a floating badge shown only when the selected fragment index is 2.
 * setFloatView must be called before the first result arrives, and onDestroy ends the thread.
 */
package com.app.antmechanic.controller;

import android.os.Handler;
import android.os.HandlerThread;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.app.antmechanic.activity.home.MainActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.manager.YNFragmentManager;
import com.yn.framework.review.manager.YNController;

public class GrabSheetController extends YNController {

    private YNController mController;
    private HandlerThread mThread = new HandlerThread("takeOrder");
    private Handler mHandler;
    private View mFloatView;
    private TextView mFloatNumView;
    private boolean isStop = false;
    private int mCount = 0;
    private MainActivity mMainActivity;

    public GrabSheetController(MainActivity activity) {
        super(activity);
        mMainActivity = activity;
        mController = new YNController(this, activity);

        mThread.start();
        // Messages are handled on the background thread, so the request is sent from there rather
        // than from the main thread.
        mHandler = new Handler(mThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                mController.sendMessage(com.app.antmechanic.R.array.ant_order_num_1);
            }
        };
    }

    public void onSuccess(final String data) {
        // The result is parsed and applied on the main thread because it updates views.
        mActivity.getMainHandler().post(new Runnable() {
            @Override
            public void run() {
                JSON json = new JSON(data);
                int count = json.getInt("wait_confirm_take_order");
                setCount(count);

                if (!isStop)
                    start();
            }
        });
    }

    public void setCount() {
        setCount(mCount);
    }

    /**
     * With no fragment manager, the index defaults to 0, which hides the badge.
     */
    private void setCount(int count) {
        mCount = count;

        YNFragmentManager ynFragmentManager = mMainActivity.getYNFragmentManager();
        int index;
        if (ynFragmentManager == null)
            index = 0;
        else
            index = ynFragmentManager.getSelectIndex();

        if (count > 0 && index == 2) {
            mFloatView.setVisibility(View.VISIBLE);
            mFloatNumView.setText("" + count);
        } else {
            mFloatView.setVisibility(View.GONE);
        }
    }


    public void onFail(String message) {
        if (!isStop)
            start();
    }

    public void setFloatView(View view) {
        mFloatView = view;
        mFloatNumView = (TextView) mFloatView.findViewById(com.app.antmechanic.R.id.floatViewNum);
    }

    /**
     * Each call queues another message, so two start calls before the first one fires send two
     * requests.
     */
    public void start() {
        isStop = false;
        mHandler.sendEmptyMessageDelayed(0, 2000);
    }

    /**
     * Removing queued messages cancels the pending poll. A request already sent can still finish,
     * but its callback then does not restart because isStop is true.
     */
    public void stop() {
        isStop = true;
        mHandler.removeMessages(0);
    }

    public void onDestroy() {
        mThread.quit();
    }
}
