/*
 * Address search results where the one row at mIndex shows a location marker, and the starting
 * value -1 marks none. The response is parsed directly as the list of row strings, and paging is
 * configured in initController.
 */
package com.app.antmechanic.view.shoppingmall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.app.antmechanic.R;
import com.google.gson.reflect.TypeToken;
import com.yn.framework.data.MyGson;
import com.yn.framework.review.YNListView;
import com.yn.framework.review.manager.YNController;

import java.util.List;

public class SearchAddressListView extends YNListView {
    private int mIndex = -1;


    public SearchAddressListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SearchAddressListView(Context context) {
        super(context);
    }

    @Override
    public void setViewData(View view, int position, String data) {
        super.setViewData(view, position, data);


        View location = findListViewById(R.id.location);
        // The marker is set on every bind, so recycled rows drop stale markers; INVISIBLE keeps
        // the row layout stable.
        if (mIndex==position) {
            location.setVisibility(View.VISIBLE);
        } else {
            location.setVisibility(View.INVISIBLE);
        }


    }

    public void setIndex(int index) {
        // Refreshing right away moves the marker to the new row without waiting for new data.
        mIndex = index;
        notifyDataSetChanged();
    }

    @Override
    protected boolean isOnInterceptHttpInfo() {
        return !super.isOnInterceptHttpInfo();
    }

    public int getIndex() {
        return mIndex;
    }

    @Override
    protected List<String> onHttpInfo(String data) {
        MyGson myGson = new MyGson();
        return myGson.fromJson(data, new TypeToken<List<String>>(){}.getType());
    }

    @Override
    protected void initController(YNController controller) {
        super.initController(controller);
        // These run after the base setup, so they replace any page start or page type the base
        // assigned.
        controller.setPageStart(1);
        controller.mTypePage = 1;
    }



}
