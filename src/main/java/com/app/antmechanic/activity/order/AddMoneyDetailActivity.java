/*
 * Shows one surcharge request of an order and offers the actions that fit its state.
 * onHttpDetailSuccess reshapes the response by flattening each detail entry's image array. It also
 * picks the visible buttons, message and reason section from the launch type and the request
 * status. The button area is hidden in setViewData and shown only after that step. onHttpSuccess
 * then hides the cancel button for any status other than 0.
 */
package com.app.antmechanic.activity.order;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.review.YNTextView;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单加价详情
 *
 */
@Layout(
        layoutId = R.layout.activity_add_money_detail,
        httpId = R.id.layout,
        values = {
                "${orderId}",
                "${increaseId}"
        })
@TopBar(titleResourceId = R.string.ant_add_money_detail)
@Deprecated
public class AddMoneyDetailActivity extends OperationMoneyBaseActivity {

    private YNTextView mCancelTextView;

    private TextView mTitleView;

    private YNTextView mContactTextView;

    public static void open(YNCommonActivity context, String orderId, String mobile, String increaseId) {
        open(context, orderId, mobile, increaseId, -1);
    }

    public static void open(YNCommonActivity context, String orderId, String mobile, String increaseId, int type) {
        // The launch type travels under the key "1", with -1 from the shorter overload, and the
        // screen opens for request code 1013.
        context.openNewActivityForResult(AddMoneyDetailActivity.class, 1013, "orderId", orderId, "mobile", mobile, "increaseId", increaseId, "1", type);
    }

    @Override
    protected int getResultCode() {
        return 1014;
    }

    @Override
    public Object onHttpDetailSuccess(Object data, View view) {
        JSON json = new JSON(data.toString());
        JSON jsonD = new JSON(json.getString("detail"));
        List<String> listArr = new ArrayList<>();
        // Each detail entry's "images" array becomes numbered keys, so ["a","b"] gives img1 "a"
        // and img2 "b"; the array is then dropped and the entry kept as a string.
        while (jsonD.next()) {
            JSONArray jsonArray = jsonD.getArray("images");
            for (int i = 0; i < jsonArray.length(); i++) {
                try {
                    jsonD.put("img" + (i + 1), jsonArray.get(i).toString());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            jsonD.remove("images");
            listArr.add(jsonD.toString());
        }
        json.put("detail", listArr);

        // Every action, including the refund and arbitration buttons from the base class, starts
        // hidden, and only those for the current state are shown again below.
        mCancelTextView.setVisibility(View.GONE);
        mContactTextView.setVisibility(View.GONE);
        mRefundButton.setVisibility(View.GONE);
        mCancelArbitrateButton.setVisibility(View.GONE);

        findViewById(R.id.reasonLayout).setVisibility(View.GONE);
        // With the default type, status "0" allows contacting and cancelling. Status "2" marks a
        // refusal with a red status, refund, message and reason. Other statuses show no action.
        if (getKeyType() == -1) {
            switch (json.getStrings("increase_status.status")) {
                case "0":
                    mContactTextView.setVisibility(View.VISIBLE);
                    mCancelTextView.setVisibility(View.VISIBLE);
                    break;
                case "2":
                    ((TextView) findViewById(R.id.status)).setTextColor(Color.RED);
                    mContactTextView.setVisibility(View.VISIBLE);
                    mRefundButton.setVisibility(View.VISIBLE);

                    mTitleView.setText("您的加价申请被拒绝，您可以联系商家或申请客服介入");
                    findViewById(R.id.reasonLayout).setVisibility(View.VISIBLE);
                    break;
            }
        } else {
            // Any other type shows the arbitration state, and the returned JSON carries status "4"
            // instead of the server's value.
            mCancelArbitrateButton.setVisibility(View.VISIBLE);
            mTitleView.setText("客服正在介入处理，将会在三个工作日内给出答复，请耐心等待");
            JSONObject jsonObject = json.getJsonObject("increase_status");
            try {
                jsonObject.put("status", "4");
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        findViewById(R.id.buttonLayout).setVisibility(View.VISIBLE);
        return json.toString();
    }

    @Override
    public void onHttpSuccess(Object object, View view) {
        super.onHttpSuccess(object, view);

        JSON json = new JSON(object.toString());
        // Cancel stays visible only while the status parses to 0.
        if (StringUtil.parseInt(json.getStrings("increase_status.status")) != 0) {
            mCancelTextView.setVisibility(View.GONE);
        }
    }

    @Override
    protected void initView() {
        super.initView();
        mCancelTextView = (YNTextView) findView(R.id.cancel);
        mContactTextView = (YNTextView) findView(R.id.contactBus);
        mTitleView = (TextView) findView(R.id.alter);
    }

    @Override
    protected void setViewData() {
        super.setViewData();

        // Hidden until onHttpDetailSuccess has chosen the buttons, so no unsuitable action shows
        // while loading.
        findViewById(R.id.buttonLayout).setVisibility(View.GONE);

        // Cancelling asks for confirmation first and sends the order id and surcharge id. On
        // success it returns code 1013 and closes.
        mCancelTextView.setOnBackListener(new OnYNBackListener() {

            @Override
            public String[] getButtonString() {
                return new String[]{"取消", "确定"};
            }

            @Override
            public Object[] getTitleAndMsgValue() {
                return new String[]{"撤销加价申请", "确定撤销加价申请？"};
            }

            @Override
            public String[] getHttpValue() {
                return new String[]{
                        getIntentString("orderId"),
                        getIntentString("increaseId")
                };
            }

            @Override
            public void onHttpSuccess(View view, int id, Object object) {
                super.onHttpSuccess(view, id, object);
                setResult(1013, getIntent());
                finish();
            }
        });

        mContactTextView.setOnBackListener(new OnYNBackListener() {
            @Override
            public boolean onItemClick(View view, int id, Object object) {
                SystemUtil.callPhone(getContext(), getIntentString("mobile"));
                // Dials the mobile number passed at launch, then returns the negation of the base
                // click result.
                return !super.onItemClick(view, id, object);
            }
        });
    }

    @Override
    protected String[] getHttpValues() {
        // The detail request sends the surcharge id together with the fixed value "3".
        return new String[]{
                getIntentString("increaseId"),
                "3"

        };
    }
}
