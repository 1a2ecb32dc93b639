/*
 * Extends the paged list so each HTTP response also reaches two optional listeners.
 * OnDataJsonListener gets the parsed JSON on the thread delivering the response.
 * OnPageSizeListener gets its total field on the main thread.
 */
package com.app.antmechanic.view;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;

import com.yn.framework.data.JSON;
import com.yn.framework.review.YNListView;

public class PageListView extends YNListView {

    private Handler mHandler;

    public PageListView(Context context) {
        super(context);
    }

    public PageListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onBackHttp(String data) {
        super.onBackHttp(data);
        JSON json = new JSON((data));

        if (mOnDataJsonListener != null) {
            mOnDataJsonListener.onDataJson(json);
        }

        // total is read as a string and passed on unparsed; the listener is checked when the
        // posted runnable runs, so one set after the post still receives it.
        final String total = json.getString("total");
        // The main-looper Handler is created once and reused for every response.
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper());
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (mOnPageSizeListener != null) {
                    mOnPageSizeListener.onPage(total);
                }
            }
        });

    }


    private OnPageSizeListener mOnPageSizeListener;

    public void setOnPageSizeListener(OnPageSizeListener onPageSizeListener) {
        mOnPageSizeListener = onPageSizeListener;
    }

    private OnDataJsonListener mOnDataJsonListener;

    public void setOnDataJsonListener(OnDataJsonListener onDataJsonListener) {
        mOnDataJsonListener = onDataJsonListener;
    }

    public interface OnPageSizeListener {
        void onPage(String total);
    }

    public interface OnDataJsonListener {
        void onDataJson(JSON json);
    }

}
