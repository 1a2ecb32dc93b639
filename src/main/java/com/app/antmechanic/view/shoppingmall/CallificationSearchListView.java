/*
 * Search-result variant of the cart list. The response is parsed with MyGson into a list of
 * strings, each read as a product JSON. Every product gets its formatted worker_amount split at
 * the first dot into worker_amount1 and worker_amount2. The three-argument remove is inherited, so
 * a row whose count reaches zero leaves the list.
 */
package com.app.antmechanic.view.shoppingmall;

import android.content.Context;
import android.util.AttributeSet;

import com.google.gson.reflect.TypeToken;
import com.yn.framework.data.DataUtil;
import com.yn.framework.data.JSON;
import com.yn.framework.data.MyGson;

import java.util.ArrayList;
import java.util.List;

public class CallificationSearchListView extends CallificationCartListView {
    public CallificationSearchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CallificationSearchListView(Context context) {
        super(context);
    }

    private ClassificationListView mListView;

    @Override
    protected boolean isOnInterceptHttpInfo() {
        return !super.isOnInterceptHttpInfo();
    }

    @Override
    protected List<String> onHttpInfo(String data) {
        List<String> result = new ArrayList<String>();
        MyGson myGson = new MyGson();
        // The TypeToken fixes the element type as String, so each element is taken as raw row
        // text.
        List<String> list = myGson.fromJson(data, new TypeToken<List<String>>(){}.getType());


        for (String first : list) {
            JSON json = new JSON(first);

            // 把worker_amount 按 小数点切割 worker_amount1,worker_amount2
            String worker_amount = DataUtil.getMoneyString(json.getString("worker_amount"));
            int indexOf = worker_amount.indexOf(".");
            json.put("worker_amount1",worker_amount.substring(0,indexOf));
            json.put("worker_amount2",worker_amount.substring(indexOf));

            result.add(json.toString());
        }

        return result;
    }

    /**
     * Empty override of the single-argument remove(String), a different overload from the one
     * onClick calls.
     */
    @Override
    public void remove(String key) {
    }

    public void setListView(ClassificationListView listView) {
        this.mListView = listView;
    }
}
