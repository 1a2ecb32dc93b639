/*
 * Shows a reward or penalty detail as a list of key/value rows under a header. onHttpInfo takes
 * the raw response, fills the header with an added title and error text, and, when order_info is
 * present, turns it into one JSON string per row through addItem. setViewData then reads each
 * row's topLineVisible and bottomLineVisible flags to style it. mOrderJson is set before any row
 * is added and decides whether the order-number row gets a button.
 */
package com.app.antmechanic.view;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.yn.framework.data.JSON;
import com.yn.framework.review.YNListView;
import com.yn.framework.system.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class KeyAndValueListView extends YNListView {


    /**
     * The only type defined here, and the default value of mType.
     */
    public static final int TYPE_REWARDS_DETAIL = 1;

    public KeyAndValueListView(Context context) {
        super(context);
    }

    public KeyAndValueListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private int mType = TYPE_REWARDS_DETAIL;

    public void setType(int type) {
        mType = type;
    }


    @Override
    public void setViewData(View convertView, int position, String data) {
        super.setViewData(convertView, position, data);
        JSON json = json(data);
        Model model = (Model) convertView.getTag();
        View line1 = model.getView(convertView, R.id.line1);           //topLineVisible   实线
        // topLineVisible holds a View visibility constant; when it is missing, the line is hidden.
        if (!StringUtil.isEmpty(json.getString("topLineVisible"))) {
            line1.setVisibility(json.getInt("topLineVisible"));
        } else {
            line1.setVisibility(View.GONE);
        }

        View layoutBack = model.getView(convertView, R.id.layoutBack);                   //bottomLineVisible 虚线
        TextView key = (TextView) model.getView(convertView, R.id.key);
        // bottomLineVisible true gives the ant_line_top background and black key text; false gives
        // a white background and the 0xff343c49 key colour.
        if (json.getItemBoolean("bottomLineVisible")) {
            layoutBack.setBackgroundResource(R.drawable.ant_line_top);
            key.setTextColor(Color.BLACK);
        } else {
            layoutBack.setBackgroundColor(0xffffffff);
            key.setTextColor(0xff343c49);
        }

    }

    @Override
    protected boolean isOnInterceptHttpInfo() {
        if (mType == TYPE_REWARDS_DETAIL) {                    //奖惩详情自己处理数据,输出列表数据并设置头部数据
            // For the rewards-detail type the super result is negated; other types keep it
            // unchanged.
            return !super.isOnInterceptHttpInfo();
        }
        return super.isOnInterceptHttpInfo();
    }

    private JSON mOrderJson;

    @Override
    protected List<String> onHttpInfo(String data) {
        List<String> list = new ArrayList<>();
        JSON json = json(data);
        // Header data is built only when a header view exists: assess_type 2 is titled 平台惩罚
        // (platform penalty), any other value 平台奖励 (platform reward).
        if (getHeadView() != null) {
            int assessType = json.getInt("assess_type");
            String title = "";
            if (assessType == 2) {
                title = "平台惩罚";
            } else {
                title = "平台奖励";
            }
            json.put("assess_title", title);

            if ("未达标".equals(json.getString("is_assess_check"))) {
                json.put("error_msg", "未达标原因:选择\"遇到问题\"导致订单挂起");
            }
            new Handler(Looper.getMainLooper()).post(new Runnable() { // View.post 在列表挂上窗口的同时调用会丢
                @Override
                public void run() {
                    setHeadData(json.toString());
                }
            });
            // Blocks the calling thread for 50 ms after the header update is posted to the main
            // looper, before the rows are built and returned.
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

        if (mType == TYPE_REWARDS_DETAIL) {
            String assessInfo = json.getString("order_info");                              //订单详情

            if (!StringUtil.isEmpty(assessInfo)) {
                JSON order_info = json(assessInfo);
                // Must be set before the first addItem call, which reads order_info.is_belong_to
                // from it.
                mOrderJson = json;
                // Section heading row: empty value, visible top line, bottom line on.
                addItem(list, "订单信息", "", View.VISIBLE, true);
                addNoEmptyItem(list, "订单编号：", order_info.getString("order_id"));
                addNoEmptyItem(list, "客户姓名：", order_info.getString("customer_name"));
                addNoEmptyItem(list, "客户地址：", order_info.getString("address"));
                StringBuilder builder = new StringBuilder();
                JSON prductInfo = json(order_info.getString("product_info"));
                // Joins products as name + "x" + count, separated by commas, e.g. "Ax2,Bx1".
                while (prductInfo.next()) {
                    if (builder.length() != 0) {
                        builder.append(",");
                    }
                    builder.append(prductInfo.getString("product_name")).append("x").append(prductInfo.getString("product_num"));
                }
                addNoEmptyItem(list, "服务产品：", builder.toString());
            }

        }
        return list;
    }

    /**
     * @param key   字名称
     * @param value 字名称字段对应的值
     */
    private void addItem(List<String> list, String key, String value, int top, boolean isLine) {
        // Encodes one row as a JSON string holding key, val and the two line flags that
        // setViewData reads back.
        JSON json = new JSON();
        json.put("key", key);
        json.put("val", value);
        json.put("topLineVisible", top);
        json.put("bottomLineVisible", isLine);
        // When order_info.is_belong_to parses to 1, the order-number row also gets a "查看详情" (view
        // details) button field.
        if (StringUtil.parseInt(mOrderJson.getStrings("order_info.is_belong_to")) == 1) {
            if (key.contains("订单编号")) {
                json.put("button", "查看详情");
            }
        }

        list.add(json.toString());
    }

    /**
     * Rows with an empty value are skipped, so absent order fields produce no row.
     */
    private void addNoEmptyItem(List<String> json, String key, String value) {
        if (StringUtil.isEmpty(value)) {
            return;
        }
        addItem(json, key, value);
    }

    /**
     * Plain row: top line GONE and no bottom line.
     */
    private void addItem(List<String> json, String key, String value) {
        addItem(json, key, value, View.GONE, false);
    }


}
