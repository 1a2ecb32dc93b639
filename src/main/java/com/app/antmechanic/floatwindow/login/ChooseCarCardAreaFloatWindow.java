/*
 * Shows a bottom pop-up listing 31 fixed one-character names and hands the one the user taps to a
 * registered listener before closing. The names are held twice in static state. mList holds them
 * as JSON strings that feed the list view. mHashSet holds them as plain strings and backs isHave
 * lookups.
 */
package com.app.antmechanic.floatwindow.login;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.app.antmechanic.R;
import com.yn.framework.data.JSON;
import com.yn.framework.interfaceview.OnSelectItemListener;
import com.yn.framework.remind.FloatWindow;
import com.yn.framework.review.YNListView;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;
import com.yn.framework.view.YJNListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

public class ChooseCarCardAreaFloatWindow extends FloatWindow {



    private OnSelectItemListener<String> mOnSelectItemListener;
    public ChooseCarCardAreaFloatWindow(Context context) {
        // The window spans the full screen width, is 250 dp tall and is anchored to the bottom.
        super(R.layout.float_choose_car_card_area, context, SystemUtil.getPhoneScreenWH(context)[0], SystemUtil.dipTOpx(250.0F), Gravity.BOTTOM);
    }

    /**
     * Each entry is a JSON object string whose "name" key holds one character. The list view
     * receives these raw strings and the click handler parses them back. All instances share this
     * list, and it is filled once when the class loads.
     */
    private static List<String> mList = new ArrayList<>();
    private static HashSet<String> mHashSet ;
    static {
        mList.add("{\"name\":\"京\"}");
        mList.add("{\"name\":\"津\"}");
        mList.add("{\"name\":\"沪\"}");
        mList.add("{\"name\":\"渝\"}");
        mList.add("{\"name\":\"冀\"}");
        mList.add("{\"name\":\"豫\"}");
        mList.add("{\"name\":\"鲁\"}");
        mList.add("{\"name\":\"晋\"}");
        mList.add("{\"name\":\"陕\"}");
        mList.add("{\"name\":\"皖\"}");
        mList.add("{\"name\":\"苏\"}");
        mList.add("{\"name\":\"浙\"}");
        mList.add("{\"name\":\"鄂\"}");
        mList.add("{\"name\":\"湘\"}");
        mList.add("{\"name\":\"赣\"}");
        mList.add("{\"name\":\"闽\"}");
        mList.add("{\"name\":\"粤\"}");
        mList.add("{\"name\":\"桂\"}");
        mList.add("{\"name\":\"琼\"}");
        mList.add("{\"name\":\"川\"}");
        mList.add("{\"name\":\"贵\"}");
        mList.add("{\"name\":\"云\"}");
        mList.add("{\"name\":\"辽\"}");
        mList.add("{\"name\":\"吉\"}");
        mList.add("{\"name\":\"黑\"}");
        mList.add("{\"name\":\"蒙\"}");
        mList.add("{\"name\":\"甘\"}");
        mList.add("{\"name\":\"宁\"}");
        mList.add("{\"name\":\"青\"}");
        mList.add("{\"name\":\"新\"}");
        mList.add("{\"name\":\"藏\"}");

        mHashSet = new HashSet<>();
        // Holds the same characters as mList so that isHave accepts exactly the names the list
        // offers. Adding or removing a name means updating both.
        mHashSet.addAll(Arrays.asList("京,津,沪,渝,冀,豫,鲁,晋,陕,皖,苏,浙,鄂,湘,赣,闽,粤,桂,琼,川,贵,云,辽,吉,黑,蒙,甘,宁,青,新,藏".split(",")));
    }

    public void setOnSelectItemListener(OnSelectItemListener<String> onSelectItemListener) {
        mOnSelectItemListener = onSelectItemListener;
    }
    /**
     * Exact match against the fixed set: "京" gives true, "京A" gives false.
     */
    public boolean isHave(String name){
        return mHashSet.contains(name);
    }
    @Override
    protected void initView(View view) {
        super.initView(view);
        YNListView listView = view.findViewById(R.id.listView);
        listView.setAdapter(mList);
        listView.setOnItemClickListener(new YJNListView.OnItemClickListener<String>() {
            @Override
            public void onItemClick(String item) {
                // An entry without a usable name is ignored and the window stays open.
                String name = new JSON(item).getString("name");
                if(StringUtil.isEmpty(name)){
                    return;
                }
                // The listener is optional; without one a tap only closes the window.
                if(mOnSelectItemListener!=null){
                    mOnSelectItemListener.onSelect(name);
                }
                close();
            }
        });
        view.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                close();
            }
        });
        
    }
}
