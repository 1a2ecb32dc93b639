/*
 * Shows calendar entries in a horizontal strip, marks one as selected and reports that entry to a
 * select listener. onHttpInfo parses raw server text into CalendarModel items, clears each status
 * label, and sets a label for entries waiting to be signed. setAdapter then reapplies the stored
 * selection. Each bound item shows the selection highlight, shows the status text when it is
 * non-empty, and shows a red dot when its isRed value is 1.
 */
package com.app.antmechanic.view.home;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.fragment.home.NeedDealReplyFragment;
import com.app.antmechanic.model.home.CalendarModel;
import com.yn.framework.controller.BackTask;
import com.yn.framework.data.MyGson;
import com.yn.framework.review.YNRecyclerView;
import com.yn.framework.system.StringUtil;

import java.util.List;

public class CalendarRecyclerView extends YNRecyclerView<CalendarModel>{

    /**
     * Tied to the main looper, so the refresh that setAdapter posts runs on the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());

    public CalendarRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    private NeedDealReplyFragment.OnSelectListener mOnSelectListener;

    @Override
    protected int getOrientation() {
        return LinearLayoutManager.HORIZONTAL;
    }

    private int mSelect = 0;
    /**
     * Stores the index and refreshes the rows, then clamps an index past the end to the last item.
     * For example, select 5 on three items becomes 2, and item 2 goes to the listener. A null or
     * empty list skips both the clamp and the callback.
     */
    public void setSelect(int select){
        mSelect = select;
        notifyChangeSet();
        if (getList() == null || getList().size() == 0){
            return;
        }
        if (select >= getList().size()){
            mSelect = select = getList().size() - 1;
        }
        if (mOnSelectListener != null){
            mOnSelectListener.onSelect(getItem(select));
        }
    }

    public void setOnSelectListener(NeedDealReplyFragment.OnSelectListener onSelectListener){
        mOnSelectListener = onSelectListener;
    }

    @Override
    public void setViewData(View v, int position, CalendarModel model) {
        super.setViewData(v, position, model);
        // The view tag must hold a Model holder, or this cast fails.
        Model modelView = (Model) v.getTag();
        View line = modelView.findView(v, R.id.itemSelect);
        View point = modelView.findView(v, R.id.redPoint);
        TextView t3 = (TextView) modelView.findView(v, R.id.t3);
        if (position == mSelect){
            line.setSelected(true);
        }else{
            line.setSelected(false);
        }
        if(StringUtil.isEmpty(model.getStatus())){
            t3.setVisibility(View.INVISIBLE);
        }else{
            t3.setText(model.getStatus());
            t3.setVisibility(View.VISIBLE);
        }
        point.setVisibility(model.getIsRed() == 1 ? VISIBLE : INVISIBLE);
    }

    private boolean mFirst = true;
    @Override
    protected boolean isOnInterceptHttpInfo() {
        return !super.isOnInterceptHttpInfo();
    }

    @Override
    protected List<CalendarModel> onHttpInfo(String string, BackTask selecter) {
        MyGson gson = new MyGson();
        List<CalendarModel> list = gson.getList(CalendarModel.class,string);
        // Each status is cleared first, so only entries with isWaitSign of 1 get the fixed label
        // and all others show none.
        for (CalendarModel model : list){
            model.setStatus("");
            if (model.getIsWaitSign() == 1){
                model.setStatus("待上门");
            }
        }
        return list;
    }

    @Override
    public void setAdapter(List<CalendarModel> list) {
        super.setAdapter(list);
        setSelect(mSelect);
        if (mFirst){
            mFirst = false;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    notifyChangeSet();
                }
            });
        }
    }
}
