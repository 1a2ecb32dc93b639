/*
 * A single-choice city list: the selected row is the one whose area_id equals mSelectId. When the
 * server returns no cities, a default entry with area_id -1 is added and selected. setSelect turns
 * that -1 back into an empty id and name.
 */
package com.app.antmechanic.view.login;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.yn.framework.data.JSON;
import com.yn.framework.data.MyGson;
import com.yn.framework.review.YNListView;
import com.yn.framework.system.StringUtil;

import java.util.List;

public class CityListView extends YNListView {
    private String mSelectId  = "";
    private String mSelectName= "";

    public CityListView(Context context) {
        super(context);
    }

    public CityListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setSelect(JSON json){
        mSelectId = json.getString("area_id");
        mSelectName = json.getString("area_name");
        if ("-1".equals(mSelectId)){
            mSelectId = "";
            mSelectName = "";
        }
        notifyDataSetChanged();
    }

    public void setViewData(View itemView, int position, String record) {
        super.setViewData(itemView, position, record);

        //进行一个数据绑定
        if (json(record).getString("area_id").equals(mSelectId))
            itemView.setSelected(true);
        else
            itemView.setSelected(false);
    }
    public void setSelectId(String mSelectId) {
        this.mSelectId = mSelectId;
    }

    public void setSelectName(String mSelectName) {
        this.mSelectName = mSelectName;
    }

    @Override
    protected boolean isOnInterceptHttpInfo() {
        return !super.isOnInterceptHttpInfo();
    }

    @Override
    protected List<String> onHttpInfo(String http) {
        // The response is parsed as a JSON array of record strings.
        List<String> orderList = new MyGson().fromJson(http, new TypeToken<List<String>>() {}.getType());
        if (orderList.size()==0){
            mSelectName = "默认";
            mSelectId = "-1";
            orderList.add("{\"area_id\":\"-1\" , \"area_name\":\"默认\"}");
        }
        return orderList;
    }

    @Override
    protected void onUIThread(List<String> list) {
        // Calls the back listener with an empty JSON when the list delivered here is empty.
        if (mOnBackListener !=null && list.size() == 0)
            mOnBackListener.onItemClick(this,0,new JSON());
    }

    /**
     * An empty key loads with startHttp(). Otherwise the first-request flag is switched off only
     * for the keyed request and then set back to true.
     */
    public void senHttp(String key) {
        removeAll();
        if (StringUtil.isEmpty(key))
            startHttp();
        else {
            setFirstHttp(false);
            startHttp(key);
            setFirstHttp(true);
        }
    }

    @Override
    public void removeAll() {
        super.removeAll();
        // Clears the selected id but keeps mSelectName.
        mSelectId = "";
    }

    public String getSelectId() {
        return mSelectId;
    }

    public String getSelectName() {
        return mSelectName;
    }



}
