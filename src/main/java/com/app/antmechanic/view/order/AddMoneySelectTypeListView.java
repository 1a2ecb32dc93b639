/*
 * Keeps a multi-select list of extra-charge items, keyed by each row's fare_project_id. Ids
 * preselected through the activity's "selectIds" extra are stored at construction. When rows load
 * they are copied into mSelectMap, and each click toggles its row in or out of that map. Every
 * redraw sets the R.id.detail1 view's selected state from map membership. Callers read the result
 * through getSelectMap.
 */
package com.app.antmechanic.view.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.app.antmechanic.R;
import com.google.gson.reflect.TypeToken;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.data.MyGson;
import com.yn.framework.review.YNListView;
import com.yn.framework.review.manager.OnYNBackListener;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

/**
 * 自定義列表
 */
public class AddMoneySelectTypeListView extends YNListView {

    /**
     * Selected rows: fare_project_id mapped to that row's full JSON string, so the caller gets
     * whole items, not only ids.
     */
    private HashMap<String, String> mSelectMap = new HashMap<>();
    /**
     * Ids that should start selected, taken from the comma-separated "selectIds" intent extra; for
     * example "3,7" gives {"3","7"}.
     */
    private HashSet<String>         mIdSet     = new HashSet<>();

    public AddMoneySelectTypeListView(Context context) {
        super(context);
    }

    public AddMoneySelectTypeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A click toggles the row: it is removed if present, otherwise added. notifyDataSetChanged
        // then redraws every row so setViewData shows the new state.
        setOnBackListener(new OnYNBackListener() {
            @Override
            public boolean onItemClick(View v, int pos, Object bean) {
                JSON            item = new JSON(bean.toString());
                String          id   = item.getString("fare_project_id");

                if (mSelectMap.containsKey(id)) {
                    mSelectMap.remove(id);
                } else {
                    mSelectMap.put(id, bean.toString());

                }
                notifyDataSetChanged();
                return super.onItemClick(v, pos, bean);

            }
        });
		// The cast requires this view to live inside a YNCommonActivity.
		String selectIds = ((YNCommonActivity) context).getIntentString("selectIds");
		mIdSet.addAll(Arrays.asList(selectIds.split(",")));
    }


    /**
     * Returns the live map, not a copy, so changes made by a caller change the selection itself.
     */
    public HashMap<String, String> getSelectMap() {
        return mSelectMap;
    }

    @Override
    public void setViewData(View convertView, int position, String data) {
        super.setViewData(convertView, position, data);
        String              id    = json(data).getString("fare_project_id");
        com.yn.framework.review.YNListView.Model model = (Model) convertView.getTag();
        View down = model.getView(convertView, R.id.detail1);
        if (mSelectMap.containsKey(id)) {
            down.setSelected(true);
        } else {
            down.setSelected(false);
        }

    }


    @Override
    protected boolean isOnInterceptHttpInfo() {
        // Flips whatever the base class reports for this flag, so this list always takes the
        // opposite of the default.
        return !super.isOnInterceptHttpInfo();
    }

    @Override
    protected List<String> onHttpInfo(String json) {
        MyGson        gson = new MyGson();
        List<String> list = gson.fromJson(json, new TypeToken<List<String>>() {}.getType());
        // Only rows whose id was preselected are added to the map, so they arrive already marked
        // when setViewData runs.
        for (String item : list) {
            String id = new JSON(item).getString("fare_project_id");
            if (mIdSet.contains(id)) {
                mSelectMap.put(id, item);
            }
        }
        return list;
    }
}
