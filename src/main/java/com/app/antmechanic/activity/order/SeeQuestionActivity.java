/*
 * Lists the problems open to an order in its current status; the framework loads them using the
 * order id and status from the intent. A tapped item is routed by its type to the matching screen.
 * When a screen launched from here returns data, that result is handed straight back to this
 * screen's caller, and this screen closes.
 */
package com.app.antmechanic.activity.order;

import android.content.Intent;
import android.view.View;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.work.AddWorkOrderActivity;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.activity.YNAutomaticActivity;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.system.StringUtil;

/**
 * 遇到问题：按订单状态列出问题，选中后去挂单、申请空跑费、加价或异常申报
 */
@Layout(layoutId = R.layout.activity_see_question, httpId = R.id.listView, values = {"${KEY_ID}", "${status}"})
@TopBar(titleString = "遇到问题")
public class SeeQuestionActivity extends YNAutomaticActivity {

    @Override
    public boolean onItemClick(View view, int index, Object value) {
        JSON json = new JSON(value.toString());
        String detailId = json.getStrings("extra.detailId");
        // 分组标题不可选
        if (StringUtil.isEmpty(json.getStrings("extra.mainId"))) {
            return true;
        }
        // Type 2 opens the add-price screen, 3 the empty-run fee request and 4 the exception
        // report. Any other value falls through to the hang-up screen.
        switch (json.getInt("type")) {
            case 2:// 加价
                AddMoneyNewActivity.open(this, getKeyId());
                break;
            case 3:// 空跑费
                EmptyRunApplyMoneyActivity.open(this, getKeyId(), "", json.getString("name"), detailId);
                break;
            case 4:// 异常申报
                AddWorkOrderActivity.open(this, getKeyId(), StringUtil.parseInt(detailId), json.getString("name"));
                break;
            default:// 挂单
                // Request code 1: the whole extra object and its title go to the hang-up screen
                // together with the order id.
                openNewActivityForResult(HangGuaOrderActivity.class, 1, "extra", json.getString("extra"),
                        "title", json.getStrings("extra.title"), "KEY_ID", getKeyId());
                break;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result with no data leaves this list open, so another problem can be picked.
        if (data != null) {
            setResult(resultCode, data);
            finish();
        }
    }

    /** json：订单（详情或列表行），取它的状态 */
    public static void open(YNCommonActivity activity, String orderId, String json) {
        // Request code 2. Only order_status is taken from the given order JSON, and it becomes the
        // "status" used in the list request.
        activity.openNewActivityForResult(SeeQuestionActivity.class, 2, "KEY_ID", orderId, "status", new JSON(json).getString("order_status"));
    }
}
