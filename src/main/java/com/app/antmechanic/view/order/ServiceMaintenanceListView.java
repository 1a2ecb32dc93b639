/*
 * Turns an order's product trouble entries into list rows, adding display fields for a training
 * video, a document and images. It then hands the whole response to the hosting activity. The
 * attribute constructor requires the context to be a ServiceMaintenanceListActivity.
 */
package com.app.antmechanic.view.order;

import android.content.Context;
import android.util.AttributeSet;

import com.app.antmechanic.activity.order.repair.ServiceMaintenanceListActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.review.YNListView;
import com.yn.framework.system.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ServiceMaintenanceListView extends YNListView {
    private ServiceMaintenanceListActivity mActivity;

    public ServiceMaintenanceListView(Context context) {
        super(context);
    }

    public ServiceMaintenanceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mActivity = (ServiceMaintenanceListActivity) context;
    }

    @Override
    protected boolean isOnInterceptHttpInfo() {
        return !super.isOnInterceptHttpInfo();
    }

    @Override
    protected List<String> onHttpInfo(String info) {
        List<String> list = new ArrayList<>();
        JSON json = json(info);
        JSON json2 = new JSON(json.getString("order_product_trouble"));

        // peixun becomes "peixun" if a video, a document or at least one image is present, and
        // stays "" otherwise.
        while (json2.next()) {
            String peixun = "";
            if (!StringUtil.isEmpty(json2.getString("video_url"))) {
                json2.put("see_vioce", "查看培训视频");
                peixun = "peixun";
            }

            if(!StringUtil.isEmpty(json2.getString("doc_name"))) {
                json2.put("see_word", json2.getString("doc_name"));
                peixun = "peixun";
            }

            String imgs = json2.getString("img_url_arr");

            // Images become numbered keys: ["a","b"] gives img_url_arr1 = a and img_url_arr2 = b,
            // while "[]" adds none and leaves peixun as it was. A malformed array is logged, and
            // keys added before the error remain.
            if (!StringUtil.isEmpty(imgs)) {
                try {
                    JSONArray array = new JSONArray(imgs);
                    for (int i = 0; i < array.length(); i++) {
                        peixun = "peixun";
                        json2.put("img_url_arr" + (i + 1), array.getString(i));
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }




            json2.put("peixun", peixun);
            list.add(json2.toString());
        }
        // Runs after all rows are built and passes the full response, not just the trouble list.
        mActivity.setProduct(json);
        return list;
    }
}
