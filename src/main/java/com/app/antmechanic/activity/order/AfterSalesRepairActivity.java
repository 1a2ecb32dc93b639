/*
 * Loads after-sales repair details for the KEY_ID order into the list. When the load succeeds, it
 * copies each fix_photo URL into its own numbered field and binds the whole result to the list
 * footer.
 */
package com.app.antmechanic.activity.order;

import android.view.View;

import com.app.antmechanic.R;
import com.app.antmechanic.view.order.AfterSalesRepairListView;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.activity.YNAutomaticActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.review.YNLinearLayout;

import org.json.JSONArray;
import org.json.JSONException;

@Layout(layoutId = R.layout.activity_after_sales_repair
        , httpId = R.id.afterListView
        , values = "${KEY_ID}")
@TopBar(titleResourceId = R.string.ant_after_sales_detail)
public class AfterSalesRepairActivity extends YNAutomaticActivity {

    private AfterSalesRepairListView mListView;
    private YNLinearLayout mFootLayout;

    @Override
    public void onHttpSuccess(Object data, View v) {
        super.onHttpSuccess(data, v);
        JSON json = new JSON(data.toString());
        // Spreads the photo array into flat fields so the footer can bind them by name: two photos
        // become img1 and img2.
        JSONArray array = json.getArray("fix_photo");
        for (int i = 0; i < array.length(); i++)
            try {
                json.put("img" + (i + 1), array.getString(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        // The footer is filled only after data arrives, with the same JSON the list received plus
        // the img fields.
        mFootLayout = (YNLinearLayout) mListView.getFootView();
        mFootLayout.setData(json);
    }

    @Override
    protected void initView() {
        super.initView();
        mListView = findView(R.id.afterListView);
    }
}
