/*
 * A multi-choice list of JSON items, shown by project_name and tracked by fare_project_id. Row
 * taps update the set of selected ids and tell the listener. The set is kept across setAdapter, so
 * reloading items keeps earlier choices checked. addMoneyTitleItem and remove change the selection
 * without calling the listener.
 */
package com.app.antmechanic.view.order;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.app.antmechanic.model.AddMoneyTitleItem;
import com.yn.framework.data.JSON;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 加价类型的细项, 可多选
 */
public class AddDetailListView extends ListView {

    public interface OnSelectListener {
        void add(String item);

        void remove(String item);
    }

    /**
     * Keyed by id, not position, so the selection survives a new item list. Rows that share an id
     * check and uncheck together.
     */
    private final Set<String> mSelectIds = new HashSet<>();
    private List<String> mItems = new ArrayList<>();
    private OnSelectListener mOnSelectListener;

    public AddDetailListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setChoiceMode(CHOICE_MODE_MULTIPLE);
        setOnItemClickListener((parent, view, position, id) -> {
            String item = mItems.get(position);
            // The row's checked state is already updated when this runs, so a checked row means
            // the tap just selected it.
            if (isItemChecked(position)) {
                mSelectIds.add(getId(item));
                // A listener must be set before the first tap, because it is called without a null
                // check.
                mOnSelectListener.add(item);
            } else {
                mSelectIds.remove(getId(item));
                mOnSelectListener.remove(item);
            }
        });
    }

    private static String getId(String item) {
        return new JSON(item).getString("fare_project_id");
    }

    public void setOnSelectListener(OnSelectListener onSelectListener) {
        mOnSelectListener = onSelectListener;
    }

    public void setAdapter(List<String> items, String parent) {
        mItems = items;
        List<String> names = new ArrayList<>();
        for (String item : items) {
            names.add(new JSON(item).getString("project_name"));
        }
        setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_multiple_choice, names));
        // Restores the check marks for items whose id is already in the set.
        showSelect();
    }

    private void showSelect() {
        for (int i = 0; i < mItems.size(); i++) {
            // Example: if the set holds "7", every row whose fare_project_id is "7" is checked and
            // all other rows are cleared.
            setItemChecked(i, mSelectIds.contains(getId(mItems.get(i))));
        }
    }

    public void addMoneyTitleItem(AddMoneyTitleItem item) {
        mSelectIds.add(item.getFareProjectId());
        showSelect();
    }

    public void remove(AddMoneyTitleItem item) {
        mSelectIds.remove(item.getFareProjectId());
        showSelect();
    }
}
