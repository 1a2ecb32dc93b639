/*
 * Turns a string-array resource into a single-choice list. Each item becomes a JSON string holding
 * its index, its text and a check mark for the preselected index. Tapping a row returns that JSON
 * string as "info" with RESULT_OK. Callers choose the request code, and the title defaults to 请选择.
 */
package com.app.antmechanic.activity.work;

import android.content.Intent;

import com.app.antmechanic.R;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.review.YNListView;
import com.yn.framework.view.YJNListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 单选一个字符串数组的项，返回 info = {"id":下标,"name":项}
 */
@Layout(layoutId = R.layout.activity_work_select_type)
@TopBar(titleString = "${title}")
public class WorkSelectTypeActivity extends YNCommonActivity {

    @Override
    protected void setViewData() {
        super.setViewData();
        String[] items = getResources().getStringArray(getIntentInt("arrayId"));
        List<String> list = new ArrayList<>();
        for (int i = 0; i < items.length; i++) {
            // Example: with selected 1 and items A and B, the second row gets id "1", name "B" and
            // ynSelect "✓". A selected value outside the range marks no row.
            list.add(new JSON(new String[]{"id", "name", "ynSelect"},
                    new String[]{String.valueOf(i), items[i], i == getIntentInt("selected") ? "✓" : ""}).toString());
        }
        YNListView listView = findView(R.id.listView);
        listView.setAdapter(list);
        listView.setOnItemClickListener(new YJNListView.OnItemClickListener<String>() {
            @Override
            public void onItemClick(String item) {
                // The whole row JSON is returned, so the caller reads both id and name from it.
                setResult(RESULT_OK, new Intent().putExtra("info", item));
                finish();
            }
        });
    }

    public static void open(YNCommonActivity activity, int arrayId, int requestCode, int selected) {
        open(activity, "请选择", arrayId, requestCode, selected);
    }

    public static void open(YNCommonActivity activity, String title, int arrayId, int requestCode, int selected) {
        activity.openNewActivityForResult(WorkSelectTypeActivity.class, requestCode, "title", title,
                "arrayId", arrayId, "selected", selected);
    }
}
