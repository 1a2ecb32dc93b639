/*
 * Shows fault information for one product of a repair order. The framework fills the list from the
 * order id, product id and isKeep extras, and the product header is bound through setProduct. Taps
 * on a row's video or document view open WebActivity, with bare file names turned into addresses.
 */
package com.app.antmechanic.activity.order.repair;

import android.view.View;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.util.WebActivity;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.activity.YNAutomaticActivity;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.review.YNLinearLayout;
import com.yn.framework.system.BuildConfig;
import com.yn.framework.system.StringUtil;

/**
 * 维修单产品的故障信息：故障列表和培训视频、文档、图片
 */
@Layout(layoutId = R.layout.activity_service_maintenance_list, httpId = R.id.listView, values = {"${KEY_ID}", "${productId}", "${isKeep}"})
@TopBar(titleString = "故障信息")
public class ServiceMaintenanceListActivity extends YNAutomaticActivity {

    /** 列表在子线程读到产品后调用 */
    public void setProduct(final JSON json) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ((YNLinearLayout) findView(R.id.productLayout)).setData(json);
            }
        });
    }

    @Override
    public boolean onItemClick(View view, int index, Object value) {
        JSON json = new JSON(value.toString());
        if (view.getId() == R.id.video) {
            WebActivity.open(this, url(json.getString("video_url")));
            return true;
        } else if (view.getId() == R.id.doc) {
            WebActivity.open(this, url(json.getString("doc_name")));
            return true;
        }
        // Taps on other views keep the framework's default row handling.
        return super.onItemClick(view, index, value);
    }

    /** 文件名补全为地址 */
    private String url(String value) {
        // Example: "a.pdf" becomes host 1 followed by "/a.pdf", while a value that is already a
        // URL is used as is.
        return StringUtil.isURL(value) ? value : BuildConfig.getHost(1) + "/" + value;
    }

    public static void open(YNCommonActivity activity, String orderId, String productId, int isKeep) {
        activity.openNewActivity(ServiceMaintenanceListActivity.class, "KEY_ID", orderId, "productId", productId, "isKeep", isKeep);
    }
}
