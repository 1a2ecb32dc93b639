/*
 * Shows a list of short messages as a vertical ticker that slides one message up every 4 seconds.
 * A timer calls onResume every 60 seconds, which asks the YNController to send the request named
 * by mHttpId. onSuccess parses a response in the background, replaces mTasks and starts the scroll
 * timer once. For the banner notice request, each line can be tapped to open the Task's url in
 * WebActivity, and the newest notice is sent to OnHttpLister. Both timers are cancelled when the
 * view leaves its window.
 */
package com.app.antmechanic.view.home;

import android.animation.Animator;
import android.content.Context;
import android.content.res.TypedArray;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.util.WebActivity;
import com.yn.framework.animation.Animation;
import com.yn.framework.data.JSON;
import com.yn.framework.review.manager.YNController;
import com.yn.framework.thread.YNAsyncTask;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import lombok.Data;

/**
 * 滚动
 */

public class ScrollerItemView extends FrameLayout implements View.OnClickListener {
    private TextView mTextView1;
    private TextView mTextView2;
    private View mLayout;
    private YNController mYNController;
    private Handler mHandler;
    /**
     * Index of the next task to show. It wraps to 0 on the next tick once it passes the end, which
     * also covers a shorter list arriving.
     */
    private int mSelect = 0;
    private OnHttpLister mOnHttpListener;
    private List<Task> mTasks;
    private Timer mTimer;
    private Timer mHttpTimer;
    /**
     * Selects both the request sent and how onSuccess parses the reply. Only the rob-order news
     * value takes the array branch, and every other id is parsed as a notice object.
     */
    private int mHttpId = R.array.ant_rob_order_news;

    public ScrollerItemView(@NonNull Context context) {
        super(context);
        initView();
    }

    public ScrollerItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ScrollerItemView);
        mHttpId = typedArray.getResourceId(R.styleable.ScrollerItemView_scrollerHttpId, mHttpId);
        typedArray.recycle();
        initView();

    }

    private void initView() {
        // The early return stops a second inflate and a second 60-second timer if initView is
        // reached again.
        if (mLayout != null) {
            return;
        }
        // Timer ticks run on a timer thread, so view work is posted to this main-thread handler.
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (mTasks == null || mTasks.size() == 0) return;
                // With 3 tasks, successive ticks show 0, 1 and 2, then reset to 0.
                mSelect = mSelect >= mTasks.size() ? 0 : mSelect;

                // Swaps the two TextViews so mTextView2 always holds the incoming line and
                // mTextView1 the outgoing one.
                TextView textView = mTextView1;
                mTextView1 = mTextView2;
                mTextView2 = textView;
                // Stores the Task on the view so onClick can find its url.
                mTextView2.setTag(mTasks.get(mSelect));
                mTextView2.setText(mTasks.get(mSelect++).title);

                // Over 500 ms the new line slides up from one view height below into place, while
                // the old line slides up out of view and is set to GONE at the end.
                Animation.translationY(mTextView2, getHeight(), 0, 500, new Animation.AnimationObjectListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        mTextView2.setVisibility(VISIBLE);
                    }
                });
                Animation.translationY(mTextView1, 0, -(getHeight()), 500, new Animation.AnimationObjectListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        mTextView1.setVisibility(VISIBLE);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        mTextView1.setVisibility(GONE);
                    }
                });
            }
        };
        mLayout = LayoutInflater.from(ScrollerItemView.this.getContext()).inflate(R.layout.view_rob_order_scroller, this);
        mTextView1 = (TextView) mLayout.findViewById(R.id.view1);
        mTextView2 = (TextView) mLayout.findViewById(R.id.view2);
        mTextView1.setVisibility(VISIBLE);

        mYNController = new YNController(this, null);

        mHttpTimer = new Timer("http");
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                onResume();

            }
        };
        // The first request starts at once, then repeats every 60 seconds. onResume is called on
        // the timer thread, not the main thread.
        mHttpTimer.schedule(timerTask, 0, 60000);

        // Clicks are only wired for the notice list. The order-news ticker ignores taps.
        if (mHttpId == R.array.ant_http_banner_notice_list) {
            mTextView1.setOnClickListener(this);
            mTextView2.setOnClickListener(this);
        }

    }

    /**
     * Can also be called directly to refresh outside the 60-second cycle.
     */
    public void onResume() {
        mYNController.sendMessage(mHttpId);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 页面关闭时停止定时请求和滚动
        mHttpTimer.cancel();
        if (mTimer != null) {
            mTimer.cancel();
        }
    }

    public void setOnBackLister(OnHttpLister lister) {
        mOnHttpListener = lister;
    }

    /**
     * Creates the scroll timer only on the first success. Later replies just swap mTasks, which
     * the next tick reads. The first slide comes after 1 second, then one every 4 seconds.
     */
    private void start() {
        if (mTimer == null) {
            mTimer = new Timer("Scroller");
            TimerTask timerTask = new TimerTask() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(0);
                }
            };
            mTimer.schedule(timerTask, 1000, 4000);
        }
    }


    public void onSuccess(String info) {

        new YNAsyncTask<String, Void, List<Task>>() {
            @Override
            protected List<Task> doInBackground(String... params) {
                List<Task> tasks = new ArrayList<>();
                // In order news, each array element becomes a title-only Task, read by index. The
                // index i moves in step with json.next().
                if (mHttpId == R.array.ant_rob_order_news) { // 订单
                    JSON json = new JSON(params[0]);
                    int i = 0;
                    while (json.next()) {
                        tasks.add(new Task(json.getArrayIndex(i++)));
                    }
                } else {
                    JSON json = new JSON(params[0]);
                    JSON todayNotice = new JSON(json.getString("notice")); // 滚动公告
                    while (todayNotice.next()) {
                        tasks.add(new Task(todayNotice.getString("title"),
                                todayNotice.getString("notice_link"),
                                todayNotice.getString("public_notice_id")));
                    }
                    JSON notice = new JSON(json.getString("new_notice"));// 最新
                    // The newest notice is sent to the listener from doInBackground, before
                    // onPostExecute installs the ticker list.
                    if (mOnHttpListener != null) {
                        mOnHttpListener.onSuccess(Collections.singletonList(new Task(notice.getString("title"),
                                notice.getString("notice_link"),
                                notice.getString("public_notice_id"))));
                    }
                }
                return tasks;
            }

            @Override
            protected void onPostExecute(List<Task> tasks) {
                super.onPostExecute(tasks);
                mTasks = tasks;
                start();
            }
        }.executeOnExecutor(info);

    }

    public interface OnHttpLister {
        /**
         * 最新加载
         */
        void onSuccess(List<Task> tasks);
    }

    @Override
    public void onClick(View v) {
        Task task = (Task) v.getTag();
        // A click before the first slide sets a tag finds no Task, so nothing opens.
        if (task != null) {
            WebActivity.open(getContext(), task.url);
        }
    }

    @Data
    public static class Task {
        private String title;
        private String url;
        private String id;

        Task(String title, String url, String id) {
            this.title = title;
            this.url = url;
            this.id = id;
        }

        Task(String title) {
            this.title = title;
        }
    }
}
