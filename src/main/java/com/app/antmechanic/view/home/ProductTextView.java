/*
 * Turns an order's JSON into a comma-joined list of its product names, each followed by "x1". The
 * result is cached per order id in this view, so rebinding the same order skips rebuilding the
 * text.
 */
package com.app.antmechanic.view.home;

import android.content.Context;
import android.util.AttributeSet;

import com.yn.framework.data.JSON;
import com.yn.framework.review.YNTextView;
import com.yn.framework.system.StringUtil;

import java.util.HashMap;

/**
 * 项目
 */

public class ProductTextView extends YNTextView {

    public ProductTextView(Context context) {
        super(context);
    }

    public ProductTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Maps an order id to its built text. The map belongs to this view instance and only grows,
     * with one entry per distinct id that produced text.
     */
    private HashMap<String, String> mHashMap = new HashMap<>();

    @Override
    public void setData(Object item) {
        JSON json = new JSON(item.toString());
        String id = json.getString("id");
        String name = mHashMap.get(id);
        if (StringUtil.isEmpty(name)) {
            // mDataKeys comes from the base class and selects the product array inside the order.
            json = new JSON(json.getStrings(mDataKeys));
            StringBuilder builder = new StringBuilder();
            while (json.next()) {
                JSON json1 = new JSON(json.toString());

                builder.append(json1.getStrings("product.pname"));
                builder.append("x");
                // The quantity is always written as 1, whatever the data contains, so two products
                // give "A x1,B x1".
                builder.append("1");
                builder.append(",");
            }
            name = builder.toString();
            // Drops the trailing comma. An empty result is not cached, so it is built again on
            // every bind.
            if (!StringUtil.isEmpty(name)) {
                name = name.substring(0, name.length() - 1);
                mHashMap.put(id, name);
            }
        }
        setText(name);
    }
}
