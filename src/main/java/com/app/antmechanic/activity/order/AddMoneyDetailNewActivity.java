/*
 * Shows one order surcharge with its two product sections, images, signature, payment status and
 * total, and lets the user cancel it or pay. onHttpDetailSuccess builds the sections through
 * AddMoneyDetailNewController and chooses which parts are visible. It adds derived keys such as
 * yn_pay_status, title_name, money1 and money2 to the response and keeps the result in mJsonStr.
 * The pay button later reads mJsonStr, mAmount and mOrderId, so it relies on the detail having
 * loaded first.
 */
package com.app.antmechanic.activity.order;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.home.MainActivity;
import com.app.antmechanic.controller.AddMoneyDetailNewController;
import com.app.antmechanic.floatwindow.order.ChoosePayTypeFloatWindow;
import com.app.antmechanic.util.data.NumberUtil;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.activity.YNAutomaticActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.review.YNTextView;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.ViewUtil;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * 订单加价详情
 *
 */
@Layout(
        layoutId = R.layout.activity_add_money_new_detail,
        httpId = R.id.layout,
        values = {
                "${id}"
        })
@TopBar(titleResourceId = R.string.ant_add_money)
public class AddMoneyDetailNewActivity extends YNAutomaticActivity {

    private AddMoneyDetailNewController mNewController;

    private View mLayout1;
    private View mLayout2;
    private LinearLayout mLayoutValue1;
    private LinearLayout mLayoutValue2;
    private View mButtonLayout;
    private View mUserSignatureLayout;

    private YNTextView mCancelTextView;
    private YNTextView mPayTextView;

    // These are set from the response in onHttpDetailSuccess and stay null until the detail has
    // loaded.
    private String mAmount;
    private String mOrderId;
    private String mOrderDividendId;
    private String mJsonStr;

    private View mImageLayout1;
    private View mImageLayout2;

    private ChoosePayTypeFloatWindow mChoosePayTypeFloatWindow;

    @Override
    protected void initData() {
        super.initData();
        mNewController = new AddMoneyDetailNewController(this);

        mChoosePayTypeFloatWindow = new ChoosePayTypeFloatWindow(this);
    }

    @Override
    protected void initView() {
        super.initView();
        mLayout1 = findView(R.id.layout1);
        mLayout2 = findView(R.id.layout2);
        mButtonLayout = findView(R.id.buttonLayout);

        mLayoutValue1 = (LinearLayout) findView(R.id.layoutValue1);
        mLayoutValue2 = (LinearLayout) findView(R.id.layoutValue2);

        mUserSignatureLayout = findView(R.id.userSignature);

        mCancelTextView = (YNTextView) findView(R.id.cancel);
        mPayTextView = (YNTextView) findView(R.id.pay);

        mImageLayout1 = findView(R.id.imgLayout);
        mImageLayout2 = findView(R.id.imgLayout1);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        mCancelTextView.setOnBackListener(new OnYNBackListener() {
            @Override
            public void onHttpSuccess(View view, int id, Object object) {
                super.onHttpSuccess(view, id, object);
                // After a successful cancel, hands the intent together with MainActivity and
                // OrderDetailActivity to backActivity.
                backActivity(getIntent(), MainActivity.class, OrderDetailActivity.class);
            }
        });

        mPayTextView.setOnBackListener(new OnYNBackListener() {
            @Override
            public boolean onItemClick(View view, int id, Object object) {

                // Works on a new JSON parsed from mJsonStr, so the "dai" flag for collected
                // payments goes into the copy handed to the pay window, not into the stored
                // string.
                JSON json = new JSON(mJsonStr);

                if ("1".equals(json.getString("is_collect_money"))) {
                    json.put("dai", "1");
                }

                mChoosePayTypeFloatWindow.show(mAmount, mOrderId, json.toString());
                return !super.onItemClick(view, id, object);
            }
        });
    }

    @Override
    public Object onHttpDetailSuccess(Object data, View view) {
        // Runs the base onHttpSuccess with the raw data before the response is reshaped.
        super.onHttpSuccess(data, view);
        JSON json = JSON.json(data.toString());

        JSON jsonD = JSON.json(json.getString("detail"));

        // Both user types build the same two sections from product_dividend and product_extra;
        // user type 1 only renames the first section's title.
        if (json.getInt("user_type") != 1) {
            mNewController.createLayoutValue(mLayout1, mLayoutValue1, jsonD, "product_dividend");
            mNewController.createLayoutValue(mLayout2, mLayoutValue2, jsonD, "product_extra");
        } else {
            TextView textView = (TextView) mLayout1.findViewById(R.id.title);
            textView.setText("商家承担费用");
            mNewController.createLayoutValue(mLayout1, mLayoutValue1, jsonD, "product_dividend");
            mNewController.createLayoutValue(mLayout2, mLayoutValue2, jsonD, "product_extra");
        }

        mUserSignatureLayout.setVisibility(ViewUtil.visible(!StringUtil.isEmpty(json.getString("sign_img"))));

        mAmount = json.getString("dividend_total");

        mOrderId = json.getString("order_id");
        mOrderDividendId = getIntentString("id");

        // The cancel and pay area is shown only when dividend_status is 1.
        mButtonLayout.setVisibility(json.getInt("dividend_status") == 1 ? View.VISIBLE : View.GONE);

        json.put("pay_qr_url", json.getString("code_url"));

        // calcAmount returns the stored string unchanged, so money1 and money2 are the raw product
        // and dividend amounts.
        json.put("money1", calcAmount(jsonD, "product_amount"));
        json.put("money2", calcAmount(jsonD, "dividend_amount"));

        JSONArray array = json.getArray("img");
        // Images become numbered keys img1, img2 and so on. The second image section shows only
        // when there are images and cost_description is not empty.
        if (array.length() != 0) {
            for (int i = 0; i < array.length(); i++) {
                try {
                    json.put("img" + (i + 1), array.getString(i));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            setViewVisible(R.id.imgLayoutLine);

            mImageLayout1.setVisibility(View.VISIBLE);

            if (!StringUtil.isEmpty(json.getString("cost_description"))) {
                mImageLayout2.setVisibility(View.VISIBLE);
                setViewVisible(R.id.imgLayoutLine1);
            }
        }

        int status = json.getInt("dividend_status");

        // For user type 1 the status reads "<user_type_name>付款-<status name>". For other users,
        // status 2 adds the payment way, with pay_type "3" giving 现金 and any other value 二维码. Any
        // other status shows the status name alone.
        if (json.getInt("user_type") == 1) {
            json.put("yn_pay_status", String.format("%s付款-%s", json.getString("user_type_name"), json.getString("dividend_status_name")));
        } else {
            if (status == 2) {
                if (json.getInt("user_type") == 1) {
                    json.put("yn_pay_status", json.getString("user_type_name") + "付款 - " + json.getString("dividend_status_name"));
                } else {
                    json.put("yn_pay_status", ("3".equals(json.getString("pay_type")) ? "现金" : "二维码") + "收款 - " + json.getString("dividend_status_name"));
                }
            } else {
                json.put("yn_pay_status", json.getString("dividend_status_name"));
            }
        }

        String titleName;
        // Collected money hides cancel and gets its own title. Otherwise the title marks a custom
        // total when product_amount plus dividend_amount differs from dividend_total: 100 and 20
        // against 120 give the plain title, against 150 the custom one. The comparison is exact
        // double equality.
        if (json.getInt("is_collect_money") == 1) {
            titleName = "代收金额";
            mCancelTextView.setVisibility(View.GONE);
        } else {
            titleName = NumberUtil.add(StringUtil.parseDouble(jsonD.getString("product_amount")),
                    StringUtil.parseDouble(jsonD.getString("dividend_amount"))) == StringUtil.parseDouble(json.getString("dividend_total")) ?
                    "总计金额:" : "总计金额(自定义):";
        }
        json.put("title_name", titleName);

        mJsonStr = json.toString();

        // Paying is hidden for operator type 4 together with user type 1.
        if (json.getInt("operator_type") == 4 && json.getInt("user_type") == 1) {
            mPayTextView.setVisibility(View.GONE);
        }

        return mJsonStr;
    }

    private String calcAmount(JSON jsonD, String key) {
        return jsonD.getString(key);
    }
}
