/*
 * Shows a full-width pop-up anchored to the bottom of the screen that lists an order's price
 * breakdown. initView binds the list and its header and footer, and sets the header title from the
 * official model. show(json, isSetOff) builds rows from the price_arr object, keeping only
 * positive amounts, and serializes them with Gson as the list adapter data. It also passes
 * assess_amount to both the header and the footer, and the button closes the window.
 */
package com.app.antmechanic.floatwindow.order;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.home.MainActivity;
import com.google.gson.Gson;
import com.yn.framework.data.JSON;
import com.yn.framework.remind.FloatWindow;
import com.yn.framework.review.YNLinearLayout;
import com.yn.framework.review.YNListView;
import com.yn.framework.system.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class OrderMoneyDetailFloatWindow extends FloatWindow implements View.OnClickListener {
    private YNListView mListView;
    private View mCanGetReward = null;
    private YNLinearLayout mHeadLayout;
    private YNLinearLayout mFootLayout;

    public OrderMoneyDetailFloatWindow(Context context) {
        // Full width and content height with bottom gravity, so the window sits at the bottom of
        // the screen.
        super(R.layout.float_order_money_detail_view, context, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
    }


    @Override
    protected void initView(View view) {
        super.initView(view);
        mListView = (YNListView) view.findViewById(R.id.listView);
        view.findViewById(R.id.button).setOnClickListener(this);
        mHeadLayout = (YNLinearLayout) mListView.getHeadView();
        mFootLayout = (YNLinearLayout) mListView.getFootView();
        // The reward view lives in the list footer, and show() toggles its visibility.
        mCanGetReward = mFootLayout.findViewById(R.id.canGetReward);

        TextView detailTitle = (TextView) mHeadLayout.findViewById(R.id.detailTitle);
        detailTitle.setText(MainActivity.getOfficialModel().getOrderPriceDetail());
    }

    public void show(JSON json, boolean isSetOff) {
        super.show();

        List<Item> item = new ArrayList<>();
        JSON priceArr = new JSON(json.getString("price_arr"));
        String[] keys = {"product_setup_amount",
                "product_extra_setup_amount",
                "long_range_amount",
                "urgent_amount"
        };
        String[] titles = {"下单产品总额",
                "产品附加费用",
                "远程费",
                "加急费",

        };
        // Loops over titles.length and reads keys with the same index, so both arrays must stay
        // aligned and of equal length.
        for (int i = 0; i < titles.length; i++) {
            putItem(priceArr, titles[i], keys[i], item);
            if (isSetOff && i - 1 == titles.length) {
            }
        }
        // This is the last base row added, or null if none was added; it is the row that gets
        // marked when extra rows follow.
        Item itemTow = item.isEmpty() ? null : item.get(item.size() - 1);

        // Extra charges are listed only when isSetOff is false.
        if (!isSetOff) {
            String[] addKeys = {"active_amount",
                    "increase_amount",
                    "futile_amount"
            };
            String[] addTitles = {
                    "主动加价",
                    "额外费用",
                    "空跑费申请",
            };
            for (int i = 0; i < addTitles.length; i++) {
                Item putItem = putItem(priceArr, addTitles[i], addKeys[i], item);
                // The first time an extra row is actually added, the last base row gets a tab in
                // its line field, and itemTow is cleared so this happens at most once. Example:
                // the product and urgent amounts are positive, active_amount is zero and
                // increase_amount is positive, so the urgent row is marked when increase_amount is
                // added.
                if (itemTow != null && putItem != null) {
                    itemTow.line = "	";
                    itemTow = null;
                }
            }
        }
        // The adapter receives a JSON array string whose objects carry the fields key, value and
        // line.
        mListView.setAdapter(new Gson().toJson(item));

        String assess_amount = json.getString("assess_amount");
        mHeadLayout.setData(assess_amount);
        mFootLayout.setData(assess_amount);

        // The footer's reward view is shown only for orders that are not set off.
        mCanGetReward.setVisibility(isSetOff ? View.GONE : View.VISIBLE);
    }

    /**
     * Adds a row only for a non-empty key whose amount in priceArr is above zero, storing the raw
     * string value. It returns the added row, or null, so callers can tell whether anything was
     * added.
     */
    private Item putItem(JSON priceArr, String t, String n, List<Item> item) {
        if (StringUtil.isEmpty(n)) {
            return null;
        }
        if (priceArr.getItemDouble(n) <= 0) {
            return null;
        }
        Item e = new Item(t, priceArr.getString(n));
        item.add(e);
        return e;
    }

    @Override
    public void onClick(View v) {
        close();
    }

    /**
     * Row model serialized by Gson; the field names become the JSON keys in the adapter data, so
     * renaming them changes that data.
     */
    class Item {
        private String key;
        private String value;
        private String line = "";

        public Item(String key, String value) {
            this.key = key;
            this.value = value;
        }

    }
}
