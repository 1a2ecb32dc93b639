/*
 * Collects a resident address, suggests matching places while the user types, and returns
 * coordinates plus the address text to the caller. Typing in the first field starts a timer, and
 * onTimeTextView then sends a place search for the current city. onSearch passes the returned list
 * to startThreadRun; doBackground splits it into raw JSON and titles, and handlerMessage shows the
 * titles in a popup under the field. Picking a suggestion stores its JSON in mSelectJson, so OK
 * can return its coordinates at once. Otherwise OK sends the typed address for lookup, and
 * onLocation returns that result or shows a toast.
 */
package com.app.antmechanic.activity.login;

import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListPopupWindow;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.review.manager.YNController;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;
import com.yn.framework.system.TimeUtil;
import com.yn.framework.view.YNTextWatcher;

import java.util.ArrayList;
import java.util.List;

@Layout(layoutId = R.layout.activity_resident_place)
@TopBar(titleResourceId = R.string.ant_resident_place, rightButtonResourceId = R.string.ok)
public class ResidentPlaceActivity extends YNCommonActivity implements TimeUtil.OnTimeEditTextListener {
    private EditText mInputEditText1;
    private EditText mInputEditText2;
    private YNController mController;
    private ListPopupWindow mListPopupWindow;
    private TimeUtil mTimeUtil;
    /**
     * Cleared by a suggestion pick so that the next onTimeTextView call skips the search caused by
     * the programmatic setText; onTimeTextView sets it back to true on every call.
     */
    private boolean mIsSearch = true;
    private ArrayAdapter<String> mAdapter;
    private TextView mLocationCityView;
    /**
     * Raw JSON for each suggestion, kept index-aligned with the titles in mAdapter so a popup
     * position selects both.
     */
    private List<String> mSearchList;
    /**
     * Raw JSON of the picked suggestion; empty means nothing is picked, and getAddress then
     * prefixes the city.
     */
    private String mSelectJson = "";

    @Override
    protected void initData() {
        super.initData();
        mController = new YNController(this);
        mTimeUtil = new TimeUtil();
        // Empty placeholder adapter; handlerMessage replaces it with a new one for each search
        // result.
        mAdapter = new ArrayAdapter<>(this, android.R.layout.simple_dropdown_item_1line,new ArrayList<String>());
    }

    @Override
    protected void initView() {
        super.initView();
        mListPopupWindow = new ListPopupWindow(this);
        mInputEditText1 = (EditText) findViewById(R.id.input);
        mInputEditText2 = (EditText) findViewById(R.id.input1);
        mLocationCityView= (TextView) findView(R.id.location);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        mInputEditText1.setText(getValue1());
        mInputEditText2.setText(getValue2());
        // Shows only the last comma-separated part of the city, so "A,B" is displayed as "B".
        mLocationCityView.setText("   "+getCity1()+"   ");
        mInputEditText1.addTextChangedListener(new YNTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // Any edit drops an earlier pick, so OK falls back to looking up the typed
                // address.
                mSelectJson="";
                mTimeUtil.checkTime(mInputEditText1, 500, ResidentPlaceActivity.this);
            }
        });
        mListPopupWindow.setAnchorView(mInputEditText1);
        mListPopupWindow.setModal(false);
        mListPopupWindow.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Setting the text programmatically must not trigger another search
                mIsSearch=false;
                String item=mAdapter.getItem(position);
                mInputEditText1.setText(item);
                mInputEditText1.setSelection(item.length());
                // Must come after setText: the watcher fired by setText clears mSelectJson, so
                // assigning it afterwards keeps the pick.
                mSelectJson=mSearchList.get(position);
                mListPopupWindow.dismiss();
            }
        });
        mListPopupWindow.setHeight(SystemUtil.dipTOpx(200));
    }

    @Override
    public void onRightButtonClick(View view) {
        super.onRightButtonClick(view);
        // A picked suggestion already carries coordinates under location.lat and location.lng, so
        // no lookup request is needed.
        if (!StringUtil.isEmpty(mSelectJson)) {
            JSON json = new JSON(mSelectJson);
            getIntent().putExtra("location", new String[]{json.getStrings("location.lat"), json.getStrings("location.lng")});
            getIntent().putExtra("name", getAddress());
            setResult(1, getIntent());
            finish();
        } else {
            String address = getAddress();
            // getAddress has already shown a toast for an empty field.
            if (StringUtil.isEmpty(address)) return;
            mController.sendMessage(R.array.ant_http_address_location, address);
        }
    }

    @Override
    public void onTimeTextView(String content) {
        // mIsSearch is reset after the check whatever the outcome, so a pick suppresses exactly
        // one search.
        if (!StringUtil.isEmpty(content)&&mIsSearch) {
            mController.sendMessage(R.array.ant_http_address_search, getCity1(), content);
        }
        mIsSearch=true;
    }

    public boolean onSearch(String json) {
        JSON json1 = new JSON(json);
        // Status "0" marks success; the list under data.data goes to the background step, and
        // other statuses show nothing.
        if ("0".equals(json1.getString("status"))) {
            startThreadRun(json1.getStrings("data.data"));
        }
        // The progress dialog is closed whether or not the search succeeded.
        closeProgressDialog();
        return true;
    }

    @Override
    protected boolean isSingleThread() {
        // Inverts the framework's default for this screen.
        return !super.isSingleThread();
    }


    /**
     * Splits the search result into the raw item JSON strings and their titles.
     */
    @Override
    protected Object doBackground(Object... params) {
        List<String> list=new ArrayList<>();
        List<String> list1=new ArrayList<>();
        JSON json = new JSON(params[0].toString());
        while (json.next()){
            list.add(json.toString());
            list1.add(json.getString("title"));
        }
        // Index 0 holds the raw JSON items and index 1 their titles, in the same order.
        return new List[]{list,list1};
    }

    @Override
    protected void handlerMessage(Object obj) {
        super.handlerMessage(obj);
        List<String>[] list= (List<String>[]) obj;
        // mAdapter is replaced as well, so onItemClick reads titles from the list actually shown.
        mAdapter =new ArrayAdapter<>(this, android.R.layout.simple_list_item_1,list[1]);
        mSearchList=list[0];
        mListPopupWindow.setAdapter(mAdapter);
        mListPopupWindow.show();
    }

    public boolean onLocation(String json) {
        JSON json1 = new JSON(json);
        // The response nests a second JSON object under "data"; its own status is checked, and
        // coordinates come from result.location.
        JSON data=new JSON(json1.getString("data"));
        if ("0".equals(data.getString("status"))) {
            getIntent().putExtra("location", new String[]{data.getStrings("result.location.lat"), data.getStrings("result.location.lng")});
            getIntent().putExtra("name", getAddress());
            setResult(1, getIntent());
            finish();
        } else {
            ToastUtil.showNormalMessage("输入地址无效");
        }
        closeProgressDialog();
        return true;
    }

    private String getAddress() {
        String address = mInputEditText1.getText().toString();
        if (StringUtil.isEmpty(address)) {
            ToastUtil.showNormalMessage("请输入常驻地址");
            return "";
        }
        String value2 = mInputEditText2.getText().toString();
        if (StringUtil.isEmpty(mSelectJson)){
            // Without a pick, the city loses its commas and is prepended: city "A,B", address "X",
            // detail "Y" gives "ABXY"; picked titles are used as they stand.
            return getCity().replace(",","") + address + value2;
        }else {
            return address + value2;
        }
    }

    public String getCity1() {
        getCity();
        String key[] = getCity().split(",");
        // With no comma the whole city string is returned.
        return key[key.length - 1];
    }

    /**
     * Municipalities are reduced to the bare city name.
     */
    public String getCity() {
        String city = getIntentString("city");
        if (city.contains("上海")) {
            return "上海";
        } else if (city.contains("北京")) {
            return "北京";
        } else if (city.contains("天津")) {
            return "天津";
        } else if (city.contains("重庆")) {
            return "重庆";
        } else {
            return city;
        }
    }

    public String getValue1() {
        return getIntentString("value1");
    }

    public String getValue2() {
        return getIntentString("value2");
    }


}
