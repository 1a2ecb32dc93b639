/*
 * Shows a fixed list of three vehicle types and returns the tapped item's JSON string under "info"
 * with result code 17; getCardNameForType turns a stored id back into its name.
 */
package com.app.antmechanic.activity.login;

import android.content.Intent;
import android.os.Bundle;

import com.app.antmechanic.R;
import com.yn.framework.activity.YNAutomaticActivity;
import com.yn.framework.review.YNListView;
import com.yn.framework.system.StringUtil;
import com.yn.framework.view.YJNListView;

public class ChooseCarTypeActivity extends YNAutomaticActivity{

    private YNListView mYNListView;

    @Override
    protected int[] getHttpId() {
        return new int[]{R.id.listView};
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState,R.layout.activity_choose_car_type,R.string.ant_choose_car_type);

    }

    @Override
    protected void initView() {
        super.initView();
        mYNListView = (YNListView) findViewById(R.id.listView);

    }

    @Override
    protected void setViewData() {
        super.setViewData();

        // The list data is built inline rather than requested; each item carries an image, a name
        // and an id equal to its position.
        mYNListView.setAdapter("[" +
                "{\"img\":\"http://images.example/car_type_1.png\",\"name\":\"面包车\",\"id\":\"0\"}," +
                "{\"img\":\"http://images.example/car_type_2.png\",\"name\":\"轻货\",\"id\":\"1\"} , " +
                "{\"img\":\"http://images.example/car_type_3.png\",\"name\":\"厢式货车\",\"id\":\"2\"}]");

        mYNListView.setOnItemClickListener(new YJNListView.OnItemClickListener<String>() {
            @Override
            public void onItemClick(String info) {
                // The caller's own intent is reused as the result carrier, so extras it was opened
                // with come back along with "info".
                Intent intent = getIntent();
                intent.putExtra("info",info);
                setResult(17,intent);
                finish();
            }
        });
    }

    /**
     * Names are in the same order as the list ids, so id "1" maps to the second name; the parsed
     * value must be 0 to 2.
     */
    public static String getCardNameForType(String type){
        return new String[]{"面包车","轻货","厢式货车"}[StringUtil.parseInt(type)];
    }

    @Override
    protected int getSwipeRefreshLayoutId() {
        return R.id.swipeRefresh;
    }
}
