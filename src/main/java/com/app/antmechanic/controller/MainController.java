/*
 * Plays the home screen's alert: a one-second vibration on a new thread plus a raw sound resource
 * played as a Ringtone on the caller's thread. The constructor starts a background HandlerThread
 * named "status_handler", and stop() sets a flag and quits that thread's looper. This class posts
 * no work to that handler.
 */
package com.app.antmechanic.controller;

import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Vibrator;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.home.MainActivity;
import com.yn.framework.review.manager.YNController;
import com.yn.framework.system.ContextManager;
import com.yn.framework.system.SystemUtil;

/**
 * 主页 控制器，负责提醒的震动与铃声
 */
public class MainController
{
    private MainActivity mActivity;

    private YNController mHttpController;

    private Handler mThreadStatusHandler;
    private boolean mIsThreadStop = false;

    public MainController(MainActivity activity)
    {
        // The thread is started before getLooper is called, so the handler gets a running looper.
        HandlerThread thread = new HandlerThread("status_handler");
        thread.start();
        mThreadStatusHandler = new Handler(thread.getLooper());
        this.mActivity = activity;
    }

    public void stop()
    {
        // The flag is set before the looper is quit.
        mIsThreadStop = true;
        mThreadStatusHandler.getLooper().quit();
    }

    public void play() {
        // Plays the default alert sound ant_alter_1.
        play(R.raw.ant_alter_1);
    }

    public void play(final int rawId) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                Vibrator vibrator = (Vibrator) ContextManager.getContext().getSystemService(ContextManager.getContext().VIBRATOR_SERVICE);
                // Vibrates for 1000 ms.
                vibrator.vibrate(1000);
            }
        }).start();
        Uri uri = Uri.parse("android.resource://" + SystemUtil.getPackageName(ContextManager.getContext()) + "/" + rawId);
        Ringtone r = RingtoneManager.getRingtone(ContextManager.getContext(), uri);
        r.play();
        SystemUtil.printlnInfo("结束");
    }

}
