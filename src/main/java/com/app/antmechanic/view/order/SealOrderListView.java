/*
 * Paged list of seal orders. Each server page is parsed as a list of JSON strings, and
 * OrderListView.dealJSON normalizes each one before it is bound. A row's button1 appears only for
 * orders with status 100, and tapping it opens the order detail for that row's order_id.
 */
package com.app.antmechanic.view.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.order.OrderDetailActivity;
import com.app.antmechanic.view.PageListView;
import com.app.antmechanic.view.home.OrderListView;
import com.google.gson.reflect.TypeToken;
import com.yn.framework.data.JSON;
import com.yn.framework.data.MyGson;
import com.yn.framework.review.YNTextView;
import com.yn.framework.review.manager.OnYNBackListener;

import java.util.ArrayList;
import java.util.List;

public class SealOrderListView extends PageListView {
    public SealOrderListView(Context context) {
        super(context);
    }

    public SealOrderListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setViewData(View view, int position, String value) {
        super.setViewData(view, position, value);

        YNTextView sendTextView = (YNTextView) findListViewById(R.id.button1);
        JSON json = json(value);
        // Both branches set visibility and selection explicitly, so each bind fully determines the
        // button's state.
        if ("100".equals(json.getString("order_status"))) {
            sendTextView.setVisibility(View.VISIBLE);
            sendTextView.setOnBackListener(new OnYNBackListener() {
                @Override
                public boolean onItemClick(View v, int position, Object data) {
                    // data is the row's JSON string; the listener parses it again instead of using
                    // the outer json.
                    JSON json = json(data.toString());
                    OrderDetailActivity.open(getContext(), json.getString("order_id"), true, 18, 1);
                    return !super.onItemClick(v, position, data);
                }
            });
            sendTextView.setSelected(true);
        } else {
            sendTextView.setVisibility(View.GONE);
            sendTextView.setSelected(false);
        }


    }

    @Override
    protected List<String> onHttpInfo(String info) {
        MyGson myGson = new MyGson();
        // The response must be a JSON array whose items Gson can read as strings; the output list
        // keeps their order and count.
        List<String> httpList = myGson.fromJson(info, new TypeToken<List<String>>() {
        }.getType());
        List<String> list = new ArrayList<>(httpList.size());
        for (String value : httpList) {

            list.add(OrderListView.dealJSON(value, OrderListView.ORDER_SINGLE_ORDER).toString());
        }
        return list;
    }

    @Override
    protected boolean isOnInterceptHttpInfo() {
        return true;
    }
}
