/*
 * Lets the user search for an address and returns the picked one to the screen that opened it.
 * After each edit, the text field is handed to mTimeUtil with 500. When mTimeUtil calls back, the
 * text is stored in `search` and the list view's request is sent again with that text. onSearch
 * takes a response JSON and, when its status is "0", passes the "data.data" strings to a
 * background thread. That thread parses them into a List<String>, and handlerMessage puts the list
 * into the list view. Tapping an item returns it under "data" with result code 1 and closes the
 * screen.
 */
package com.app.antmechanic.activity.shoppingmall;

import android.text.Editable;
import android.view.View;
import android.widget.EditText;

import com.app.antmechanic.R;
import com.app.antmechanic.view.shoppingmall.SearchAddressListView;
import com.google.gson.reflect.TypeToken;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.activity.YNAutomaticActivity;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.data.MyGson;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;
import com.yn.framework.system.TimeUtil;
import com.yn.framework.view.YNTextWatcher;

import java.util.ArrayList;
import java.util.List;

@Layout(layoutId = R.layout.activity_search_address_list)
@TopBar(titleString = "确认服务地址")
public class SearchAddressListActivity extends YNAutomaticActivity {
    private String search = "";
    private EditText mEditText;
    private TimeUtil mTimeUtil;
    private SearchAddressListView mSearchAddressListView;
    private ArrayList<String> mData = new ArrayList<>();

    @Override
    protected int[] getHttpId() {
        // The list view only gets a request id once search text exists, so nothing is loaded while
        // `search` is still empty.
        if (!StringUtil.isEmpty(search)) {
            return new int[]{R.id.listView};
        }
        return new int[0];
    }

    @Override
    protected String[][] getHttpValue() {
        // This is one row of values for the one request id in getHttpId, and its only value is the
        // current search text.
        return new String[][]{{search}};
    }

    @Override
    protected boolean isSingleThread() {
        return !super.isSingleThread();
    }

    @Override
    protected void initView() {
        super.initView();

        mEditText = (EditText) findView(R.id.edit);
        mSearchAddressListView = (SearchAddressListView) findView(R.id.listView);
    }

    @Override
    protected void initData() {
        super.initData();

        mTimeUtil = new TimeUtil();
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        mEditText.addTextChangedListener(new YNTextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                super.afterTextChanged(s);
                // The listener is only added here, so each edit hands the field to mTimeUtil. The
                // value for the request is read from `search` only when onTimeTextView fires.
                mTimeUtil.checkTime(mEditText, 500, new TimeUtil.OnTimeEditTextListener() {
                    @Override
                    public void onTimeTextView(String text) {
                        search = text;
                        reSendHttpList(mSearchAddressListView);
                    }
                });
            }
        });
        // The watcher is added before this setText, so a prefilled "key" also triggers a search
        // through the same path.
        String key = getIntentString("key");
        if (!StringUtil.isEmpty(key)) {
            mEditText.setText(key);
            mEditText.setSelection(key.length());
        }
        mSearchAddressListView.setOnBackListener(new OnYNBackListener() {
            @Override
            public boolean onItemClick(View view, int position, Object data) {
                // The tapped row's string goes back to the caller under "data". The method returns
                // the opposite of the base result.
                getIntent().putExtra("data", data.toString());
                setResult(1, getIntent());
                finish();
                return !super.onItemClick(view, position, data);
            }
        });

        SystemUtil.showInputMethodManagerDelay(mEditText);
    }

    public void onSearch(String json) {
        JSON data = new JSON(json);
        // Any status other than "0" leaves the current list as it is.
        if ("0".equals(data.getString("status"))) {
            startThreadRun(data.getStrings("data.data"));
        }
    }

    @Override
    protected Object doBackground(Object... params) {
        // params[0] is the value given to startThreadRun in onSearch. It is parsed as a JSON array
        // of strings.
        return new MyGson().fromJson(params[0].toString(), new TypeToken<List<String>>() {
        }.getType());
    }

    @Override
    protected void handlerMessage(Object msg) {
        super.handlerMessage(msg);
        // msg is the list produced by doBackground, and it replaces mData before it is shown.
        mData = (ArrayList<String>) msg;
        mSearchAddressListView.setAdapter(mData);
    }

    public String getCity() {
        return getIntentString("city");
    }

    @Override
    public void showLoadDataNullView() {
        findViewById(R.id.empty).setVisibility(View.VISIBLE);
    }

    @Override
    public void closeLoadDataNullView() {
        findViewById(R.id.empty).setVisibility(View.GONE);
    }

    public static void open(YNCommonActivity activity, String city, String key) {
        // The result comes back to the caller with request code 17, and the search field is
        // prefilled from key.
        activity.openNewActivityForResult(SearchAddressListActivity.class, 17, "city", city, "key", key);
    }
}
