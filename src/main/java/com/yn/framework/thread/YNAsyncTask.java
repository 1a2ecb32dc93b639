package com.yn.framework.thread;

import android.os.AsyncTask;

/** An AsyncTask whose executeOnExecutor runs on the shared thread pool. */
public abstract class YNAsyncTask<P, Pr, R> extends AsyncTask<P, Pr, R> {

    @SafeVarargs
    public final AsyncTask<P, Pr, R> executeOnExecutor(P... params) {
        return executeOnExecutor(THREAD_POOL_EXECUTOR, params);
    }
}
