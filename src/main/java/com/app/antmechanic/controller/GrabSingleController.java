/*
 * Shows a reminder dialog about grabbing orders in one of two modes: a title naming the minimum
 * service score, or a title counting down the time left to grab. The constructor starts a Timer
 * that first fires after 3 seconds and then every second. Each tick is posted to the main looper,
 * where it refreshes the order list and redraws the countdown. setListView must be called before
 * that first tick, because the tick calls notifyDataSetChanged on mListView. onDestroy cancels the
 * timer.
 */
package com.app.antmechanic.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.widget.TextView;

import com.app.antmechanic.activity.util.WebActivity;
import com.app.antmechanic.util.data.UserInfo;
import com.app.antmechanic.util.time.DateUtil;
import com.app.antmechanic.view.home.OrderListView;
import com.yn.framework.remind.RemindAlertDialog;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 抢单 控制器
 */
public class GrabSingleController {

    /**
     * Mode passed to show(): the dialog title states the minimum service score.
     */
    public final static int REMIND_SCORE = 0;
    /**
     * Mode passed to show(): the dialog title counts down the time left, redrawn by setTime on
     * every timer tick.
     */
    public final static int REMIND_TIME = 1;

    private RemindAlertDialog mRemindAlertDialog;
    private Timer mTimer;
    /**
     * -1 matches neither mode, so setTime draws nothing until show() has chosen a mode.
     */
    private int mType = -1;
    /**
     * Start time in seconds, compared in setTime with System.currentTimeMillis() / 1000.
     */
    private long mTime;
    private TextView mTitleTextView;
    private OrderListView mListView;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public GrabSingleController(final Context context)
    {
        // The single button opens a web page about the service score.
        mRemindAlertDialog = new RemindAlertDialog(context, new String[]{"了解服务分"}, "\t\t", "您可提高服务分,获得优先抢单权", new RemindAlertDialog.OnClickListener() {
            @Override
            public boolean onRemindItemClick(int index, int id) {
                WebActivity.open(context,"http://www.service-host.example/h5/worker/grade.html");
                return false;
            }
        });
        mTimer = new Timer();
        // First run after 3000 ms, then one run every 1000 ms until onDestroy cancels the timer.
        mTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                // TimerTask runs on the Timer's own thread, so the list and text updates are
                // posted to the main looper before any view is touched.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mListView.notifyDataSetChanged();
                        setTime();
                    }
                });
            }
        },3000,1000);
    }

    /**
     * 显示弹窗
     * @param type REMIND_SCORE:分数 REMIND_TIME:超时
     * @param value 显示值
     */
    public void show(int type,String value){
        mType = type;
        if(type == REMIND_SCORE){
            mRemindAlertDialog.show();
            SpannableStringBuilder s = new SpannableStringBuilder("");
            s.append("限服务分");
            // The value gets a 22dp AbsoluteSizeSpan so the number stands out; value "80" gives
            // the title "限服务分80以上" with "80" enlarged.
            s.append(value,new AbsoluteSizeSpan(SystemUtil.dipTOpx(22)),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.append("以上");
            mRemindAlertDialog.getTitleView().setText(s);
        }else if(type == REMIND_TIME){
            // The value must parse as a start time in seconds; setTime runs right after show so
            // the countdown appears at once instead of on the next tick.
            mTime = StringUtil.parseLong(value);
            mRemindAlertDialog.show();
            setTime();
        }
    }

    public void setListView(OrderListView listView){
        mListView = listView;
    }

    public void onDestroy(){
        mTimer.cancel();
    }

    /**
     * 设置抢单计时
     */
    private void setTime(){
        if(mType == REMIND_TIME && mRemindAlertDialog.isShowing()){
            // The title view is looked up once and cached for later ticks.
            if(mTitleTextView == null){
                mTitleTextView = mRemindAlertDialog.getTitleView();
            }
            // Seconds left = hall limit − seconds elapsed since mTime; with a limit of 300, mTime
            // 1000 and now 1120 this gives 300 − 120 = 180 s, which becomes 180000 ms below.
            long m = UserInfo.getUserMode().getHallLimitTime() - (System.currentTimeMillis() / 1000 - mTime);
            m = m * 1000;
            // Once the time has run out the dialog is closed, but the title text is still written
            // below.
            if(m < 0){
                mRemindAlertDialog.close();
            }
            SpannableStringBuilder s = new SpannableStringBuilder();
            s.append("还剩");
            s.append(DateUtil.getMAndS(m),new AbsoluteSizeSpan(SystemUtil.dipTOpx(22)), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            s.append("可抢单");
            mTitleTextView.setText(s);
        }
    }

}
