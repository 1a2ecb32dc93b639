/*
 * Shows an order's log as a timeline list. onHttpInfo turns each record of the HTTP response into
 * a JSON string tagged with a display type, and setViewData later reads that type back to choose
 * which extra views a row shows. Type 1 is plain text. Types 2 and 3 are entries carrying images,
 * with 2 used when a confirm_id is present. Type 4 is a rating. Image and rating entries have
 * their remark cleared.
 */
package com.app.antmechanic.view.order;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.app.antmechanic.R;
import com.app.antmechanic.view.own.OwnStartView;
import com.yn.framework.data.JSON;
import com.yn.framework.review.YNListView;
import com.yn.framework.system.StringUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class OrderLogListView extends YNListView{
    public OrderLogListView(Context context) {
        super(context);
    }

    public OrderLogListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Type codes are strings because they are written into the row JSON with put and read back
     * with getString.
     */
    private final String TYPE_NORMAL_TEXT = "1";
    /**
     * 确认配件
     */
    private final String TYPE_CHECK_FITTING = "2";
    /**
     * 完成维修
     */
    private final String TYPE_FINISH_WORK = "3";

    /**
     * 评价
     */
    private final String TYPE_SCORE = "4";

    @Override
    public void setViewData(View view, int position, String data) {
        super.setViewData(view, position, data);

        Model model = (Model) view.getTag();
        View lineTop = model.getView(view, R.id.lineTop);
        ImageView point = model.getView(view, R.id.point);

        // The first row gets no connecting line above it and an orange dot; every later row shows
        // the line and a grey dot.
        if (position == 0) {
            lineTop.setVisibility(View.INVISIBLE);
            point.setImageResource(R.drawable.ant_button_orange_circle);
        } else {
            lineTop.setVisibility(View.VISIBLE);
            point.setImageResource(R.drawable.ant_bg_cfcfcf_circle);
        }

        JSON json = json(data);
        View seeService = model.getView(view, R.id.seeService);
        OwnStartView start = model.getView(view, R.id.start);
        View imgGroup = model.getView(view, R.id.imgGroup);

        // All three optional views are hidden first, so a row view bound again keeps none of them
        // from an earlier item; a type 1 row, or any unmatched type, shows none of them.
        start.setVisibility(View.GONE);
        seeService.setVisibility(View.GONE);
        imgGroup.setVisibility(View.GONE);

        switch (json.getString("type")) {
            case TYPE_CHECK_FITTING:
                seeService.setVisibility(View.VISIBLE);
                imgGroup.setVisibility(View.VISIBLE);
                break;
            case TYPE_FINISH_WORK:
                imgGroup.setVisibility(View.VISIBLE);
                break;
            case TYPE_SCORE:
                start.setVisibility(View.VISIBLE);
                start.setScore(json.getStrings("score.score"));
                break;
        }

    }

    @Override
    protected boolean isOnInterceptHttpInfo() {
        return !super.isOnInterceptHttpInfo();
    }

    @Override
    protected List<String> onHttpInfo(String httpInfo) {
        JSON json = new JSON(httpInfo);

        List<String> list = new ArrayList<>();
        // Each pass handles the record json currently holds and appends its serialized form, so
        // the list keeps the response's order.
        while (json.next()) {

            if (!StringUtil.isEmpty(json.getString("imgs"))) {
                if (!StringUtil.isEmpty(json.getString("confirm_id"))) {
                    //确认配件
                    json.put("type", TYPE_CHECK_FITTING);
                } else {
                    //完成维修
                    json.put("type", TYPE_FINISH_WORK);
                }
                // Each array element becomes a flat key starting at img1, e.g. imgs [a, b] adds
                // img1=a and img2=b; an element that fails to read is logged and skipped.
                JSONArray array = json.getArray("imgs");
                for (int i = 0; i < array.length(); i++) {
                    try {
                        json.put("img" + (i + 1), array.get(i).toString());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                json.put("remark", "");
            } else if (!StringUtil.isEmpty(json.getStrings("score.score"))) {
                //评价
                json.put("type", TYPE_SCORE);
                json.put("remark", "");
            } else {

                json.put("type", TYPE_NORMAL_TEXT);
                String remark = json.getString("remark");

                //处理 换行符
                remark = remark.replace("\\n", "\n");
                remark = remark.replaceAll("<br/>", "\n");

                if (!StringUtil.isEmpty(remark)) {
                    json.put("remark", "\n" + remark);
                }
            }

            list.add(json.toString());
        }

        return list;
    }
}
