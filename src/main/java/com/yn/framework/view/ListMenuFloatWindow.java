/*
 * An action-sheet popup built on FloatWindow. Each show overload stores a title and a list of
 * models and then calls show(); setViewData reads those fields to rebuild the rows. Each row is a
 * TextView made in code, 50 dp tall, showing the name and any remark. Picking a row closes the
 * sheet and passes that row's Model to the listener given at construction; the cancel button only
 * closes.
 */
package com.yn.framework.view;

import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.yn.framework.remind.FloatWindow;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;

import java.util.ArrayList;
import java.util.List;

/** A bottom action sheet: an optional HTML title, a row for each choice, and 取消. A row click closes it and reports the row. */
public class ListMenuFloatWindow extends FloatWindow {

    public interface OnItemListener {
        void onItemClick(Model model);
    }

    /**
     * One choice: name is the text shown, remark an optional part after it, and content is
     * whatever the caller wants back in onItemClick.
     */
    public static class Model {
        public String name;
        public String remark;
        public Object content;

        public Model(String name, Object content) {
            this.name = name;
            this.content = content;
        }

        public Model(String name, String remark, Object content) {
            this(name, content);
            this.remark = remark;
        }
    }

    private final OnItemListener mOnItemListener;
    /**
     * Kept by reference: show(title, models) stores the caller's list itself, and setViewData
     * iterates it.
     */
    private List<Model> mModels = new ArrayList<>();
    private String mTitle;

    public ListMenuFloatWindow(Context context, OnItemListener l) {
        // Passed to FloatWindow with the yn_list_menu layout: full width, wrapped height and
        // bottom gravity.
        super(R.layout.yn_list_menu, context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        mOnItemListener = l;
    }

    /** One row for each name; its content is the name too. */
    public void show(String... names) {
        List<Model> models = new ArrayList<>();
        for (String name : names) {
            // With this overload each row hands back its own label as content, so the listener can
            // compare model.content with the names passed in.
            models.add(new Model(name, name));
        }
        show(models);
    }

    public void show(List<Model> models) {
        // A null title leaves the title view hidden in setViewData.
        show(null, models);
    }

    public void show(String title, List<Model> models) {
        mTitle = title;
        mModels = models;
        show();
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        view.findViewById(R.id.listMenuCancel).setOnClickListener(v -> close());
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        TextView title = getContextView().findViewById(R.id.listMenuTitle);
        title.setVisibility(StringUtil.isEmpty(mTitle) ? View.GONE : View.VISIBLE);
        // The title is read as HTML markup, so tags in it style the text.
        title.setText(Html.fromHtml(StringUtil.getString(mTitle)));
        LinearLayout layout = getContextView().findViewById(R.id.listMenuLayout);
        // Clears the rows from an earlier show so that showing again does not add rows to the old
        // ones.
        layout.removeAllViews();
        for (final Model model : mModels) {
            TextView item = new TextView(mContext);
            item.setGravity(Gravity.CENTER);
            item.setTextSize(16);
            item.setBackgroundColor(Color.WHITE);
            // Two spaces separate name and remark; an empty remark, including the text "null",
            // shows the name alone.
            item.setText(StringUtil.isEmpty(model.remark) ? model.name : model.name + "  " + model.remark);
            item.setOnClickListener(v -> {
                close();
                // Each click handler captures its own model, so every row reports the choice it
                // shows.
                mOnItemListener.onItemClick(model);
            });
            // A row height of 50 dp, converted to pixels for this screen.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, SystemUtil.dipTOpx(50));
            params.topMargin = 1; // the grey background shows through as a divider
            layout.addView(item, params);
        }
    }
}
