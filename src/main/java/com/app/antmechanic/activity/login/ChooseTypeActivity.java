/*
 * One picker screen whose mode, set by the "type" extra, chooses the list request, the title and
 * what a tap does. Picking a city opens a second instance for its sub-areas; that child answers
 * with result 273, and the parent joins both levels into comma-separated name and id. Picking a
 * service type opens a child in sub-type mode, stores its answer per type id in
 * mSelectServiceTypeMap, and the save button joins all stored answers. Every returning mode except
 * the sub-area child hands back a JSON string under "value" with result code 17.
 */
package com.app.antmechanic.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.app.antmechanic.R;
import com.app.antmechanic.view.login.AntChooseTypeListView;
import com.yn.framework.activity.YNAutomaticActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.system.StringUtil;

import java.util.HashMap;
import java.util.Map;

public class ChooseTypeActivity extends YNAutomaticActivity{

    /**
     * Mode values read from the "type" extra; CHOOSE_CITY_1 and CHOOSE_SERVICE_TYPE_1 are opened
     * by this class on itself from the city and service type modes.
     */
    public static final int CHOOSE_CITY = 1;
    public static final int CHOOSE_SERVICE_TYPE_1 = 2;
    public static final int CHOOSE_SERVICE_AREA = 3;
    public static final int CHOOSE_CITY_1 = 4;
    public static final int CHOOSE_SERVICE_TYPE = 5;
    public static final int CHOOSE_QUESTION_TYPE = 10;

    private int mType = 0;
    private AntChooseTypeListView mAntChooseTypeListView;

    /**
     * City chosen at the first level, kept until the sub-area child answers so both levels can be
     * joined.
     */
    private String mSelectCity;
    private String mSelectName;

    /**
     * Keyed by first-level service type id; each Item holds the comma-joined sub-type ids and
     * names a child returned for that type.
     */
    private Map<String,Item> mSelectServiceTypeMap = new HashMap<String,Item>();
    /**
     * Id of the service type last tapped, which tells onActivityResult where to store the child's
     * answer.
     */
    private String mSelectServiceTypeId = "";

    @Override
    protected int[] getHttpId() {
        return new int[]{R.id.listView};
    }

    @Override
    protected String[][] getHttpValue() {
        // These modes send the "id" extra as the single request value, e.g. the parent city's
        // area_id when listing its sub-areas.
        if(mType == CHOOSE_CITY_1 || mType == CHOOSE_SERVICE_AREA || mType == CHOOSE_SERVICE_TYPE_1){
            return new String[][]{{getIntentString("id")}};
        }
        return super.getHttpValue();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_choose_type, R.string.ant_service_type, R.string.ant_save);
    }

    @Override
    protected void initView() {
        super.initView();
        mAntChooseTypeListView = (AntChooseTypeListView) findViewById(R.id.listView);
    }

    @Override
    protected void initData() {
        super.initData();
        mType = getIntentInt("type");
        // the type may also be passed as a string extra
        if(mType == -1) mType = StringUtil.parseInt(getIntentString("type"));
    }

    @Override
    protected void initTopBarView() {
        super.initTopBarView();
        // Modes without a case keep the title and save button set in onCreate.
        switch (mType){
            case CHOOSE_CITY:
            case CHOOSE_CITY_1:
                mBarView.closeRightView();
                mBarView.setTitle("选城市");
                break;
            case CHOOSE_SERVICE_TYPE_1:
                mBarView.closeRightView();
                break;
            case CHOOSE_SERVICE_AREA:
                mBarView.setTitle("选择服务区域");
                break;
        }
    }

    @Override
    public void onLeftButtonClick(View v) {
        // In sub-type mode back returns the current selection instead of leaving; the empty error
        // text means even no selection is returned.
        if(mType == CHOOSE_SERVICE_TYPE_1){
            zipInfo("title","id","");
        }else{
            super.onLeftButtonClick(v);
        }
    }

    @Override
    public void onRightButtonClick(View v) {
        super.onRightButtonClick(v);
        // Only the service area mode passes a toast text to zipInfo, so an empty area selection is
        // refused; the service type mode is checked in zipInfoMap instead.
        switch (mType){
            case CHOOSE_SERVICE_AREA:{
                zipInfo("area_name","area_id","请选择服务区域");
                break;
            }
            case CHOOSE_SERVICE_TYPE_1:{
                zipInfo("title","id","");
                break;
            }
            case CHOOSE_SERVICE_TYPE:{
                zipInfoMap();
                break;
            }
        }
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        // Preselection comes from the "selectIds" extra, which the service type mode fills with
        // the ids stored for the tapped type.
        mAntChooseTypeListView.initSelectMap(getIntentString("selectIds"));
        mAntChooseTypeListView.setChooseType(mType);
        if(mType == CHOOSE_SERVICE_TYPE_1){
            mAntChooseTypeListView.setHttpId(R.array.ant_skill_1);
            mAntChooseTypeListView.openChooseBox();

            mAntChooseTypeListView.setOnBackListener(new OnYNBackListener() {
                @Override
                public boolean onItemClick(View childView, int position, Object object) {
                    mAntChooseTypeListView.selectItem(object.toString());
                    // The tapped item's JSON goes to selectItem, and the base listener's result is
                    // inverted before returning.
                    return !super.onItemClick(childView, position, object);
                }
            });
        }else if(mType == CHOOSE_SERVICE_TYPE){
            mAntChooseTypeListView.setHttpId(R.array.ant_skill);
            mAntChooseTypeListView.setOnBackListener(new OnYNBackListener() {
                @Override
                public boolean onItemClick(View childView, int position, Object object) {
                    JSON json = new JSON(object.toString());
                    mSelectServiceTypeId = json.getString("id");

                    Item item = mSelectServiceTypeMap.get(mSelectServiceTypeId);
                    String ids  = item!=null?StringUtil.getString(item.id):"";
                    // Reopens the sub-type list for this type with the ids stored for it, so a
                    // second visit starts from the earlier answer.
                    open(ChooseTypeActivity.this,CHOOSE_SERVICE_TYPE_1,mSelectServiceTypeId,ids);
                    return !super.onItemClick(childView, position, object);
                }
            });
        }else if(mType == CHOOSE_CITY){
            mAntChooseTypeListView.closeChooseBox();
            mAntChooseTypeListView.setHttpId(R.array.ant_get_city_list);
            mAntChooseTypeListView.setOnBackListener(new OnYNBackListener() {
                @Override
                public boolean onItemClick(View childView, int position, Object object) {
                    JSON json = new JSON(object.toString());
                    // Kept so onActivityResult can prefix the sub-area's id and name with the
                    // city's.
                    mSelectCity = json.getString("area_id");
                    mSelectName = json.getString("area_name");
                    open(ChooseTypeActivity.this,CHOOSE_CITY_1,mSelectCity);
                    // Returns true without consulting the base listener, unlike the service type
                    // modes.
                    return true;
                }
            });
        }else if(mType == CHOOSE_CITY_1){
            mAntChooseTypeListView.closeChooseBox();
            mAntChooseTypeListView.setHttpId(R.array.ant_get_city_provinceid);
            mAntChooseTypeListView.setOnBackListener(new OnYNBackListener() {
                @Override
                public boolean onItemClick(View childView, int position, Object object) {
                    Intent intent = getIntent();
                    JSON json = new JSON(object.toString());
                    intent.putExtra("id", json.getString("area_id"));
                    intent.putExtra("name", json.getString("area_name"));
                    // 273 marks a sub-area answer for the parent instance, which reads plain "id"
                    // and "name" extras rather than a JSON "value".
                    setResult(273, intent);
                    finish();
                    return true;
                }
            });
        }else if(mType == CHOOSE_SERVICE_AREA){
            mAntChooseTypeListView.openChooseBox();
            mAntChooseTypeListView.setHttpId(R.array.ant_get_city_provinceid_1);
            mAntChooseTypeListView.setOnBackListener(new OnYNBackListener() {
                @Override
                public boolean onItemClick(View childView, int position, Object object) {
                    mAntChooseTypeListView.selectItem(object.toString());
                    return true;
                }
            });
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A child that finishes without setting a result gives null data and is ignored.
        if(data != null){
            if(resultCode == 273){
                String id = data.getStringExtra("id");
                String name = data.getStringExtra("name");
                // Example: city area_id 10 and sub-area 1001 give id "10,1001"; the names are
                // joined the same way.
                id = mSelectCity+","+id;
                name = mSelectName+","+name;

                Intent intent = getIntent();
                intent.putExtra("value", new JSON(new String[]{"name", "id"}, new String[]{name, id}).toString());
                setResult(17, intent);
                finish();
            }else if(resultCode == 17){
                Item item = mSelectServiceTypeMap.get(mSelectServiceTypeId);
                JSON json = new JSON(data.getStringExtra("value"));
                if(item == null){
                    item = new Item();
                    mSelectServiceTypeMap.put(mSelectServiceTypeId,item);
                }
                item.name = json.getString("name");
                item.id = json.getString("id");
            }
        }
    }

    /**
     * Entries with an empty name or id are skipped, e.g. a sub-type screen left with nothing
     * selected. Order follows the HashMap, not tap order, but each id and name are appended
     * together, so positions in both lists stay aligned.
     */
    private void zipInfoMap(){
        StringBuilder id = new StringBuilder();
        StringBuilder name = new StringBuilder();
        Item item;
        for(Map.Entry<String,Item> m : mSelectServiceTypeMap.entrySet()){
            item = m.getValue();
            if(!StringUtil.isEmpty(item.name) && !StringUtil.isEmpty(item.id)){
                // A comma goes before every entry but the first.
                if(id.length()!=0){
                    id.append(",");
                    name.append(",");
                }
                id.append(item.id);
                name.append(item.name);
            }
         }

        // With no stored answers a toast is shown and the screen stays open.
        if(StringUtil.isEmpty(id.toString())){
            ToastUtil.showNormalMessage("请选择服务类型");
        }else{
            Intent intent = getIntent();
            intent.putExtra("value",new JSON(new String[]{"name","id"},new String[]{name.toString(),id.toString()}).toString());
            setResult(17,intent);
            finish();
        }
    }

    private void zipInfo(String name,String value,String errorString){
        Map<String,String> map = mAntChooseTypeListView.getSelectMap();
        // The toast shows only when a message is given and nothing is selected; with an empty
        // message an empty selection returns empty name and id.
        if(!StringUtil.isEmpty(errorString) && map.size() == 0){
            ToastUtil.showNormalMessage(errorString);
        }else{
            StringBuilder nameString = new StringBuilder();
            StringBuilder valueString = new StringBuilder();
            JSON js;
            for(String s : map.values()){
                js = new JSON(s);
                nameString.append(js.getString(name)).append(",");
                valueString.append(js.getString(value)).append(",");
            }

            // drop the trailing separators
            if(!StringUtil.isEmpty(nameString.toString())){
                // Each builder ends with exactly one comma, so trimming one character gives e.g.
                // name "A,B" and id "3,7" for two selected items.
                nameString = new StringBuilder(nameString.substring(0,nameString.length()-1));
                valueString = new StringBuilder(valueString.substring(0,valueString.length()-1));
            }

            Intent intent = getIntent();
            intent.putExtra("value",new JSON(new String[]{"name","id"},new String[]{nameString.toString(),valueString.toString()}).toString());
            setResult(17,intent);
            finish();
        }
    }

    /**
     * Default id is "-1" with no preselection; every overload starts this class for a result with
     * request code 17.
     */
    public static void open(ChooseTypeActivity ac,int type){
        open(ac,type,"-1");
    }

    public static void open(ChooseTypeActivity ac,int type,String id){
        open(ac,type,id,"");
    }

    public static void open(ChooseTypeActivity ac,int type,String id,String selectIds){
        Intent intent = new Intent(ac, ChooseTypeActivity.class);
        intent.putExtra("type",type);
        intent.putExtra("id",id);
        intent.putExtra("selectIds",selectIds);
        ac.startActivityForResult(intent,17);
    }

    /**
     * One child answer per service type; both fields hold comma-joined lists that zipInfoMap joins
     * again across types.
     */
    class Item{
        String id;
        String name;
    }
}
