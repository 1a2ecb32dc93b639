/*
 * Detail variant of the cart list: it shows section titles and flattens a grouped response into
 * one row per product. Each product row gets its category's skill code, which getKey needs.
 * Products where getI() is 0 also get the category name as titleName, and the formatted money is
 * split into two display fields. Rows stay listed when their count falls to zero.
 */
package com.app.antmechanic.view.shoppingmall;

import android.content.Context;
import android.util.AttributeSet;

import com.yn.framework.data.DataUtil;
import com.yn.framework.data.JSON;

import java.util.ArrayList;
import java.util.List;

public class CallificationDetailListView extends CallificationCartListView {
    public CallificationDetailListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CallificationDetailListView(Context context) {
        super(context);
    }

    @Override
    protected boolean isShowTitle() {
        return !super.isShowTitle();
    }

    @Override
    protected boolean isOnInterceptHttpInfo() {
        return !super.isOnInterceptHttpInfo();
    }

    @Override
    protected List<String> onHttpInfo(String data) {
        JSON json = new JSON(data);
        JSON list = new JSON(json.getString("list"));

        List<String> result = new ArrayList<String>();



        while (list.next()){
            String titleName = list.getString("category_skill_name");
            JSON product = new JSON(list.getString("product"));
            while (product.next()){
                if (product.getI()==0) {
                    product.put("titleName",titleName);
                }

                // Copied onto each product because the inherited getKey reads category_skill from
                // the row itself.
                product.put("category_skill",list.getString("category_skill"));

                // 把worker_amount 按 小数点切割 worker_amount1,worker_amount2
                String worker_amount = DataUtil.getMoneyString(product.getString("worker_amount"));
                int indexOf = worker_amount.indexOf(".");
                product.put("worker_amount1",worker_amount.substring(0,indexOf));
                product.put("worker_amount2",worker_amount.substring(indexOf));

                result.add(product.toString());
            }
        }
        return result;
    }

    /**
     * onClick still lowers the count and drops the map entry; only the row itself stays in the
     * list.
     */
    @Override
    protected void remove(SelectItem selectItem, String key, int index) {
        // 什么也不作
    }
}
