/*
 * A bottom sheet that lists add-money types. show(List) wraps each label as a JSON object with a
 * "text" field, adds an "其他" row if it is missing, and hands the rows to a YNListView. Tapping a
 * row passes its JSON text to the registered OnYNBackListener and closes the sheet.
 */
package com.app.antmechanic.floatwindow.order;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.app.antmechanic.R;
import com.yn.framework.data.JSON;
import com.yn.framework.remind.FloatWindow;
import com.yn.framework.review.YNListView;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.system.StringUtil;
import com.yn.framework.view.YJNListView;

import java.util.ArrayList;
import java.util.List;

public class ChooseAddMoneyTypeFloatWindow extends FloatWindow {
    private YNListView mListView;
    private List<String> mJson = null;
    private OnYNBackListener mBackListener;

    public ChooseAddMoneyTypeFloatWindow(Context context) {
        super(R.layout.float_window_choose_add_money, context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
    }

    @Override
    protected void initView(View view) {
        super.initView(view);

        mListView = (YNListView) view.findViewById(R.id.addMoneyFloatWindow);
        mListView.setOnItemClickListener(new YJNListView.OnItemClickListener<String>() {
            @Override
            public void onItemClick(String jsonText) {
                // setOnYNBackListener must have been called before this runs. The item argument is
                // always null and the position always 1, so only the JSON text carries the choice.
                mBackListener.onItemClick(null, 1, jsonText);
                close();
            }
        });
    }

    public void setOnYNBackListener(OnYNBackListener backListener) {
        mBackListener = backListener;
    }

    /**
     * The rows are built only on the first call; later calls ignore list and just refresh the
     * existing adapter.
     */
    public void show(List<String> list) {
        // mListView is assigned only in initView, which must have run before the adapter is set
        // below.
        super.show();
        if (mJson == null) {
            mJson = new ArrayList<>();
            for (String text : list) {
                JSON json = new JSON();
                json.put("text", text);
                mJson.add(json.toString());
            }
            // append "其他" unless the list already ends with it
            if (!StringUtil.isEmpty(mJson) && !"其他".equals(String.valueOf(list.get(list.size() - 1)).trim())) {
                JSON json = new JSON();
                json.put("text", "其他");
                mJson.add(json.toString());
            }
            mListView.setAdapter(mJson);
        } else {
            mListView.notifyDataSetChanged();
        }
    }
}
