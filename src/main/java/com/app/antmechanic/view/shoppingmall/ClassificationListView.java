/*
 * Category sidebar list. onHttpInfo returns the "list" array and, when recommendCateIdArr is a
 * non-empty JSON array, prepends a 推荐 (recommended) row whose category_id holds that raw array
 * text, keeping the text in mHaveTJ. setViewData marks only the row at mSelect as selected, and
 * setSelect moves the mark and refreshes.
 */
package com.app.antmechanic.view.shoppingmall;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.app.antmechanic.R;
import com.google.gson.reflect.TypeToken;
import com.yn.framework.data.JSON;
import com.yn.framework.data.MyGson;
import com.yn.framework.review.YNListView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class ClassificationListView extends YNListView {

    private Map<String,String> mNumMap = new HashMap<>();
    private int mSelect =0;
    /**
     * Empty until a response carries recommendations; later responses without them leave the old
     * value in place.
     */
    private String mHaveTJ = "";

    public ClassificationListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClassificationListView(Context context) {
        super(context);
    }

    @Override
    public void setViewData(View view, int position, String data) {
        super.setViewData(view, position, data);

        json(data);

        View itemLayout = findListViewById(R.id.itemLayout);

        // Both states are set on every bind, which clears a selection left on a recycled row.
        if (mSelect==position) {
            itemLayout.setSelected(true);
        } else {
            itemLayout.setSelected(false);
        }



    }

    public void setNumMap(Map<String,String> map) {
        mNumMap = map;
    }

    public void setSelect(int select) {
        mSelect = select;
        notifyDataSetChanged();
    }

    @Override
    protected boolean isOnInterceptHttpInfo() {
        return !super.isOnInterceptHttpInfo();
    }

    public String getHaveTJ() {
        return mHaveTJ;
    }

    @Override
    protected List<String> onHttpInfo(String data) {
        JSON json = new JSON(data);

        MyGson myGson = new MyGson();
        List<String> list = myGson.fromJson(json.getString("list"), new TypeToken<List<String>>(){}.getType());

        try {
            String recommendCateIdArr = json.getString("recommendCateIdArr");
            JSONArray jsonArray = new JSONArray(recommendCateIdArr);
            // A null or empty array leaves the list unchanged.
            if (jsonArray==null||jsonArray.length()==0) {

            }else {
                mHaveTJ = recommendCateIdArr;
                JSON jsonTJ = new JSON(new String[]{"category_id","title"},new String[]{recommendCateIdArr,"推荐"});
                // Inserted at index 0, so with recommendations every category shifts down one and
                // the default mSelect of 0 highlights the recommended row.
                list.add(0, jsonTJ.toString());
            }
        } catch (Exception e) {
            // Text that JSONArray cannot parse ends up here; the category list is still returned
            // without the extra row.
            e.printStackTrace();
        }

        return list;
    }


}
