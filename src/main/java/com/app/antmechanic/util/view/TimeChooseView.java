/*
 * Wraps an ItemScrollerView with a highlight band the height of one row. It sizes itself to that
 * row height times the visible row count. The layout is inflated and sized lazily on the first
 * setArray, so setArray must come before scrollerBottom. One setArray overload applies the data
 * immediately. The other posts it to run on a later pass of the creating thread's looper.
 */
package com.app.antmechanic.util.view;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.app.antmechanic.R;

import java.util.List;

/**
 * 时间选择
 */

public class TimeChooseView extends FrameLayout {

    private View mView;
    private ItemScrollerView mItemScrollerView;
    private Handler mHandler = new Handler();

    public TimeChooseView(@NonNull Context context) {
        super(context);
    }

    public TimeChooseView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private void   initView(){
        // Guards against inflating the layout twice when setArray is called more than once.
        if(mView!= null){
            return;
        }
        mView =  LayoutInflater.from(getContext()).inflate(R.layout.view_time_choose,this);
        mItemScrollerView = (ItemScrollerView) mView.findViewById(R.id.itemScrollerView);
        View centerView = mView.findViewById(R.id.centerView);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) centerView.getLayoutParams();
        params.height = mItemScrollerView.getItemHeight();
        centerView.setLayoutParams(params);
        // The cast requires the parent to be a LinearLayout. With three rows of 50 dp, the height
        // becomes 150 dp.
        LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) getLayoutParams();
        params2.height =  mItemScrollerView.getItemHeight()  * mItemScrollerView.getShowNum();
        setLayoutParams(params2);
    }

    public void setArray(List<ItemScrollerView.Item> array, ItemScrollerView.OnSelectItemListener listener){
        initView();
        // The listener is set before the data, so the initial selection callback from setArray
        // reaches it.
        mItemScrollerView.setOnSelectItemListener(listener);
        mItemScrollerView.setArray(array);
    }

    public void scrollerBottom(){
        // The post defers fullScroll until the scroller has laid out its rows. Before that there
        // is no height to scroll through.
        mItemScrollerView.post(new Runnable() {
            @Override
            public void run() {
                mItemScrollerView.fullScroll(View.FOCUS_DOWN);
            }
        });

    }

    public void setArray(final List<ItemScrollerView.Item> array){
        // Runs on the thread that created this view. Posting lets the data be set before the
        // view's layout params exist.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                initView();
                mItemScrollerView.setArray(array);
            }
        });

    }
}
