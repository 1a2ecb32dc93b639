package com.yn.framework.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.yn.framework.remind.ToastUtil;
import com.yn.framework.review.manager.YNController;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends a list's request array with a page; the answer becomes rows on a worker thread (onHttp) and the rows are shown
 * on the UI thread (onRows). Only the latest request counts: the answer of an older one is dropped.
 */
public abstract class BaseHttpListController<T> {

    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private BackTask mTask;
    private boolean mLoading;

    /** Worker thread: the rows of an answer. */
    protected abstract List<T> onHttp(String data, BackTask task);

    /** UI thread. */
    protected abstract void onRows(List<T> rows, BackTask task);

    /** Before sending: page parameters etc. */
    protected void initController(YNController controller) {
    }

    protected void onFail(BackTask task) {
        ToastUtil.showFailMessage(task.msg);
    }

    public boolean isLoading() {
        return mLoading;
    }

    public void send(Context context, int httpId, String[] values, int page, boolean first) {
        final BackTask task = new BackTask();
        task.values = values;
        task.page = page;
        task.first = first;
        mTask = task;
        mLoading = true;
        YNController controller = new YNController(context);
        controller.mTypePage = 1;
        controller.setPageStart(page);
        initController(controller);
        controller.request(httpId, values, (success, code, result, msg) -> {
            if (task != mTask) {
                return;
            }
            task.code = code;
            task.msg = msg;
            task.data = result;
            if (!success) {
                mLoading = false;
                onFail(task);
                return;
            }
            EXECUTOR.execute(() -> {
                final List<T> rows = onHttp(result, task);
                mHandler.post(() -> {
                    if (task == mTask) {
                        mLoading = false;
                        onRows(rows, task);
                    }
                });
            });
        });
    }
}
