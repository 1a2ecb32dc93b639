/*
 * Adds a switchable checkbox layer to a paged list whose rows change shape with the choose type.
 * setChooseType fixes the field that identifies a row and the field shown as its name, so it must
 * be called before rows are bound or selected. Selections live in mSelectMap, keyed by that id.
 * openChooseBox and closeChooseBox only show or hide the checkboxes and redraw.
 */
package com.app.antmechanic.view.login;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.view.PageListView;
import com.yn.framework.data.JSON;
import com.yn.framework.review.YNListView;
import com.yn.framework.system.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class AntChooseTypeListView extends PageListView {
    private String    mKeyId          = "";
    private int       mType           = 0;
    private int       mChooseType     = 0;
    /**
     * Maps a row id either to the full record JSON or to the 'reSelect' placeholder for ids seeded
     * by initSelectMap.
     */
    private Map<String, String> mSelectMap = new HashMap<>();

    public AntChooseTypeListView(Context context) {
        super(context);
    }

    public AntChooseTypeListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void closeChooseBox(){
        mType = 0 ;
        notifyDataSetChanged();
    }

    public void setChooseType(int chooseType) {
        mChooseType = chooseType;
        mKeyId = getIdKey();
    }

    public void openChooseBox(){
        mType = 1 ;
        notifyDataSetChanged();
    }

    public Map<String,String> getSelectMap (){
        return mSelectMap;
    }

    public void setViewData(View itemView, int position, String record) {
        super.setViewData(itemView, position, record);
        YNListView.Model model = (YNListView.Model) itemView.getTag();
        //处理复选框
        View choose = model.getView(itemView, R.id.choose);
        choose.setVisibility(mType == 1 ? View.VISIBLE : View.GONE);
        JSON json = new JSON(record);
        String id = json.getString(mKeyId);
        String select = mSelectMap.get(id);
        // A row is checked only when its id has a non-empty entry. A seeded placeholder is swapped
        // for the real record the first time its row is bound, so getSelectMap holds full records
        // only for rows already shown.
        if (mSelectMap.size() == 0 || StringUtil.isEmpty(select)){
            choose.setSelected(false);
        }else {
            if ("reSelect".equals(select)){
                mSelectMap.put(id,record);
            }
            choose.setSelected(true);
        }

        //名字
        TextView textView = (TextView) model.getView(itemView, R.id.name);
        // Choose types without a case, including the default 0, leave the name text untouched.
        switch (mChooseType){
            case 1:
            case 3:
            case 4:textView.setText(json.getString("area_name"));break;

            case 2:
            case 5:textView.setText(json.getString("title"));break;
            case 10:textView.setText(json.getString("name"));break;
        }

    }

    public void initSelectMap(String value) {
        if (StringUtil.isEmpty(value))
            return ;
        // For example, '3,7' marks ids 3 and 7 as selected before any data arrives.
        String[] split = value.split(",");
        for (String id : split) {
            mSelectMap.put(id,"reSelect");
        }
    }

    public void selectItem(String info) {
        JSON json = new JSON(info);
        String id = json.getString(mKeyId);
        String select = mSelectMap.get(id);
        // Toggles the row: any existing entry, placeholder or record, is removed; otherwise the
        // record is stored under its id.
        if (!StringUtil.isEmpty(select)){
            mSelectMap.remove(id);
        }else {
            mSelectMap.put(id,info);
        }
        notifyDataSetChanged();
    }

    private String getIdKey(){
        switch (mChooseType){
            case 1:
            case 3:
            case 4:return "area_id";
            case 2:
            case 5:return "id";
            case 10:return "name";
            default:return "";
        }
    }

}
