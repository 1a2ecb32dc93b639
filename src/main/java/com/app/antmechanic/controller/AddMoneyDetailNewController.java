/*
 * Fills a LinearLayout with one inflated row per entry of the JSON list stored under a key in the
 * given data. Each row is bound through YNLinearLayout.setData and labelled "x " plus its num
 * value. The title view is only ever made visible, never hidden.
 */
package com.app.antmechanic.controller;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.review.YNLinearLayout;

public class AddMoneyDetailNewController {

    private LayoutInflater mInflater;
    private YNCommonActivity mActivity;

    public AddMoneyDetailNewController(YNCommonActivity activity) {
        mActivity = activity;
        mInflater = LayoutInflater.from(mActivity);
    }

    public void createLayoutValue(View titleView, LinearLayout parentLayout, JSON data, String key) {
        // Clearing the layout first makes repeated calls replace the rows instead of appending to
        // them.
        parentLayout.removeAllViews();
        JSON json = new JSON(data.getString(key));
        while (json.next()) {
            createItemLayoutValue(parentLayout, json);
        }
        if (json.size() != 0) {
            titleView.setVisibility(View.VISIBLE);
        }
    }

    private void createItemLayoutValue(LinearLayout parentLayout, JSON json) {
        View view = mInflater.inflate(R.layout.item_add_money_new_detail, null);
        ((YNLinearLayout) view).setData(json);
        ((TextView) view.findViewById(R.id.a1111111111111)).setText("x " + json.getString("num"));
        parentLayout.addView(view);
    }
}
