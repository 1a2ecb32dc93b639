/*
 * Shows service types grouped under parent categories, three children per row, and tracks a
 * multi-selection with a select-all per group. onHttpInfo builds the rows and fills the shared
 * maps. A click on a child cell goes through dealNum, and a click on a group header goes through
 * onClick. Both keep mSelectHashMap, mSelectCountHashMap, mIsSelectAllItemHashMap and mSelectCount
 * in step and report the total to mItemClickListener. setIdAndName must come before loading so
 * that earlier choices are preselected; getValue returns the result as comma-joined ids and names.
 */
package com.app.antmechanic.view.login;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import com.app.antmechanic.R;
import com.yn.framework.data.JSON;
import com.yn.framework.review.YNListView;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.system.StringUtil;
import com.yn.framework.view.YJNListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class ChooseServiceTypeListView extends YNListView implements View.OnClickListener {
    //HashMap<商家类型,是否全选商家的该类型的所有数据>
    private HashMap<String, String>           mIsSelectAllItemHashMap = new HashMap<>() ;
    private HashMap<String, String>           mSelectHashMap          = new HashMap<>();      //HashMap<所选的项的ID,所选的项的标题 >
    private HashMap<String, Integer>          mSelectCountHashMap     = new HashMap<>();      //HashMap<所选的所属的type,所选的数量 >
    /**
     * Holds each group's child records as JSON strings, filled by dealChildren; the list size is
     * the group total that select-all compares against.
     */
    private HashMap<String, List<String>>     mAllItemHashMap         = new HashMap<>() ;     //HashMap<所选的所属的type,所有的数量 >
    private int mSelectCount = 0 ;           //多选的数量
    private String mId ;
    private String mName ;
    /**
     * Receives the running total of selections after every change.
     */
    private YJNListView.OnItemClickListener<Integer> mItemClickListener;


    public ChooseServiceTypeListView(Context context) {
        super(context);
    }

    public ChooseServiceTypeListView(Context context, AttributeSet attri) {
        super(context, attri);
        setOnBackListener(new OnYNBackListener() {
            public boolean onItemClick(View view, int position, Object data) {
                JSON json = json(data.toString());
                int tag = 0;
                // The clicked cell picks the key suffix; for example, R.id.a3 reads text2 and id2
                // from the row. Any other view leaves tag 0.
                switch (view.getId()) {
                    case R.id.a2:
                        tag = 1;
                        break;
                    case R.id.a3:
                        tag = 2;
                        break;
                    case R.id.a4:
                        tag = 3;
                        break;
                }
                String title = json.getString("text" + tag);
                String id = json.getString("id" + tag);
                String type = json.getString("parent");
                dealNum(title, id, type, false);
                notifyDataSetChanged();
                // Inverts the base listener's result.
                return !super.onItemClick(view, position, data);
            }
        });
    }

    //设置
    public void setItemClickListener(YJNListView.OnItemClickListener<Integer> listener) {
        mItemClickListener = listener;
    }
    //设置传递的Id和Name
    public void setIdAndName(String id,String name){
        mId = id ;
        mName = name;
    }

    public int getSelectCount() {
        return mSelectCount;
    }
    //界面元素绑定数据前回调
    @Override
    public void setViewData(View itemView, int position, String record) {
        super.setViewData(itemView, position, record);
        View titleLayout = findListViewById(R.id.titleLayout);
        //取出record的数据进行解析
        JSON json = json(record);
        //判断这条设备是第一个，第一个的par为Title
        if (!StringUtil.isEmpty(json.getString("title"))) {
            //获得选择按钮
            View titleSelect = findListViewById(R.id.select);
            //判断是否全选
            titleSelect.setSelected(mIsSelectAllItemHashMap.containsKey(json.getString("parent")));
            titleLayout.setVisibility(View.VISIBLE);
            View titleTv = findListViewById(R.id.select1);
            titleSelect.setOnClickListener(this);
            titleTv.setOnClickListener(this);
            // The row position is stored on both header views so that onClick can fetch this row
            // and read its parent.
            titleSelect.setTag(position);
            titleTv.setTag(position);
        }else {
            titleLayout.setVisibility(View.GONE);
        }
        // Each of the three cells is marked selected when its id is in mSelectHashMap.
        dealItem(json, 1, R.id.a2);
        dealItem(json, 2, R.id.a3);
        //设置服务器下来的第三个数据
        dealItem(json, 3, R.id.a4);

    }

    public HashMap<String,String> getSelectHashMap(){
        return mSelectHashMap;
    }

    //点击
    public void onClick(View v) {
        int position = (Integer) v.getTag();  //获取条目位置
        String item = getItem(position); //获取item
        JSON json = json(item);   //取得控件中的数据信息
        String parent = json.getString("parent");  //取到设备的Title
        // The group's children come from mAllItemHashMap, so onHttpInfo must already have run for
        // this parent.
        List<String> list = mAllItemHashMap.get(parent); //根据Title获取设备的集合数据
        if (mIsSelectAllItemHashMap.containsKey(parent)) { //全选是否含有Title
            // Subtracting the whole group size relies on every child being selected while the
            // group is flagged as complete.
            mSelectCount -= list.size();  //设备所有的数量减去Title下设备的集合数量
            mIsSelectAllItemHashMap.remove(parent);  //取消全选
            for (String data : list) {  //进行遍历集合，
                String selectId = new JSON(data).getString("id"); //获取设备的Id
                mSelectHashMap.remove(selectId);  //移除该Id
            }
            // Clamped at zero; for example, a count of 4 and a size of 4 leave 0.
            int num = StrictMath.max(mSelectCountHashMap.get(parent) - list.size(), 0);  //赋予给哈希表的Title对象的数值
            mSelectCountHashMap.put(parent, num);//赋予哈希表Title对象
            if (mItemClickListener != null) mItemClickListener.onItemClick(mSelectCount);
        }
        //判断，加选
        else {
            // dealNum is called with isAll true, which skips children already chosen, so only the
            // missing ones are added and counted.
            for (String data : list) {
                JSON json2 = new JSON(data);
                String selectId = json2.getString("id");
                dealNum(json2.getString("title"), selectId, parent, true);
                mIsSelectAllItemHashMap.put(parent, "");
            }
        }
        notifyDataSetChanged();
    }

    //处理
    private void dealNum(String title, String key, String type, boolean isAll) {
        // num is unboxed below, so type must already have a count; onHttpInfo stores one for every
        // group.
        Integer num = mSelectCountHashMap.get(type);//获取对象的Num数值
        if (mSelectHashMap.containsKey(key)) {
            // During select-all, an already chosen child is kept rather than toggled off.
            if (isAll)
                return;
            mSelectHashMap.remove(key);     //移除哈希表中key保存的地址
            // Removing any child clears its group's select-all flag.
            mIsSelectAllItemHashMap.remove(type);  //将设备的集合的title删除
            mSelectCountHashMap.put(type, StrictMath.max(0, num - 1)); //将对象设置给哈希表,赋予哈希表数值
            mSelectCount--;  //设备减少一个
        } else {
            mSelectCount++;
            Integer num2 = num + 1;
            mSelectCountHashMap.put(type, num2);
            List<String> list = mAllItemHashMap.get(type);  //type是父对象中id,Key  赋予给Key
            // Completing a group sets the flag. For example, a group of 4 with 3 chosen reaches 4
            // on the next pick.
            if (list != null && num2 == list.size()) {
                mIsSelectAllItemHashMap.put(type, "");
            }
            mSelectHashMap.put(key, title);
        }
        if (mItemClickListener != null) mItemClickListener.onItemClick(mSelectCount);
    }

    private void dealItem(JSON json, int i, int id) {
        findListViewById(id).setSelected(mSelectHashMap.containsKey(json.getString("id" + i)));
    }


    @Override
    protected boolean isOnInterceptHttpInfo() {
        return !super.isOnInterceptHttpInfo();
    }

    @Override
    protected List<String> onHttpInfo(String http) {
        String[] split;
        String[] names;
        // Preselects from the comma lists passed to setIdAndName, pairing by index and dropping
        // extras. For example, ids '1,2,3' with names 'a,b' keep only 1 and 2.
        if (StringUtil.isEmpty(mId)){
            split = new String[0];
        }else {
            split = mId.split(",");
        }
        if (StringUtil.isEmpty(mName)){
            names = new String[0];
        }else {
            names = mName.split(",");
        }

        int length = Math.min(split.length, names.length);
        for (int i=0;i<length;i++){
            mSelectHashMap.put(split[i],names[i]);
        }

        JSON json = json(http);
        List<String> list = new ArrayList<>();
        json.moveFirst();
        while (json.next()) {
            JSON integers = new JSON(json.getString("children"));
            String parent = json.getString("id");  //Title  CertType
            boolean mIsFirst = true; //父类
            int selectCount = 0; //已经选择的个数
            // Each dealChildren call moves the children cursor one item, so three calls fill one
            // row. For example, 7 children give rows at i = 0, 3 and 6, and the last row holds
            // only id1 and text1.
            for (int i = 0; i < integers.size(); i+=3) {
                JSON newJSON = new JSON(); //用来提交的Json  {id1,text1,id2,text2,id3,text3}
                // Only a group's first row carries title, which setViewData uses to show the
                // header.
                if (mIsFirst) {
                    newJSON.put("title", json.getString("title")); //{title:凿字工,...}
                    mIsFirst = false;
                }
                newJSON.put("parent",parent);//{parent:certType,...}
                selectCount += dealChildren(integers, newJSON, 1,parent)+dealChildren(integers, newJSON, 2,parent)+dealChildren(integers, newJSON, 3,parent);
                list.add(newJSON.toString());
            }
            // Group counts are added onto mSelectCount rather than replacing it.
            mSelectCount += selectCount;
            // A group whose children are all preselected starts out flagged as complete.
            if (selectCount == integers.size())
                mIsSelectAllItemHashMap.put(parent, "");
            mSelectCountHashMap.put(parent, selectCount);
        }
        return list;
    }

    /**
     * Copies the next child into slot i of the row and records it under its group in
     * mAllItemHashMap. It returns 1 when the child is already selected. Once the children are used
     * up, it writes nothing and returns 0.
     */
    private int dealChildren(JSON jsonNode, JSON newJSON, int i, String parent) {
        if (jsonNode.next()) {
            newJSON.put("id" + i, jsonNode.getString("id"));
            newJSON.put("text" + i, jsonNode.getString("title"));
            List<String> list = mAllItemHashMap.get(parent);
            if (list == null) {
                list = new ArrayList<>();
                mAllItemHashMap.put(parent, list);
            }
            list.add(jsonNode.toString());
            return mSelectHashMap.containsKey(jsonNode.getString("id")) ? 1 : 0;
        }
        return 0;
    }

    //返回最后选中的值
    public String getValue(){
        // HashMap order is not insertion order, but ids and names come from the same entries, so
        // their positions line up. At least one selection is needed, because each trailing comma
        // is cut at length minus one.
        StringBuilder selectId = new StringBuilder();
        StringBuilder selectName = new StringBuilder();
        Set<Map.Entry<String, String>> entries = mSelectHashMap.entrySet();
        for (Map.Entry<String, String> entry : entries) {
            selectId.append(entry.getKey()).append(",");
            selectName.append(entry.getValue()).append(",");
        }
        return new JSON(new String[]{"id","name"},new String[]{
                selectId.substring(0,selectId.length()-1),
                selectName.substring(0,selectName.length()-1)})
                .toString();
    }

}
