/*
 * A bottom sheet that lets the user pick QR code payment or cash payment and then opens the
 * matching payment screen. The pay data arrives either through show(amount, orderId, json) or
 * later through the listener from getOnSelectItemListener. jumpActivity reads that data from
 * mJson, launches CodePayTypeActivity or MoneyPayTypeActivity according to mSelectType, and then
 * clears mJson. If the confirm button is pressed with no pay data, the host activity is instead
 * asked to send the extra-money request with the selected type. The host activity must be an
 * AddMoneyNewActivity or a DaiGetMoneyActivity.
 */
package com.app.antmechanic.floatwindow.order;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.View.OnClickListener;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.order.AddMoneyNewActivity;
import com.app.antmechanic.activity.order.CodePayTypeActivity;
import com.app.antmechanic.activity.order.DaiGetMoneyActivity;
import com.app.antmechanic.activity.order.MoneyPayTypeActivity;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.interfaceview.OnSelectItemListener;
import com.yn.framework.remind.FloatWindow;
import com.yn.framework.system.StringUtil;

/**
 * 支付类型选择
 */
public class ChoosePayTypeFloatWindow extends FloatWindow {

    private View mCodePayImage, mMoneyPayImage;

    /**
     * Kept across showings. It starts as PAY_CODE, which matches the code option that initView
     * marks as selected.
     */
    private int mSelectType = PAY_CODE;//支付类型

    public static final int PAY_CODE = 1;
    public static final int PAY_MONEY = 2;

    private YNCommonActivity mActivity;
    private OnSelectItemListener<String> mOnSelectItemListener;
    private String mAmount;
    private String mOrderId;
    private String mJson;


    public ChoosePayTypeFloatWindow(YNCommonActivity activity) {
        super(R.layout.float_view_choose_pay_type, activity, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
        mActivity = activity;
        // A callback handed to callers that supply the pay data. It stores the data and
        // immediately opens the payment screen for the current selection.
        mOnSelectItemListener = new OnSelectItemListener<String>() {
            @Override
            public void onSelect(String json) {
                JSON object = new JSON(json);
                // For the add-money screen, the two amounts from getMoney() are merged in as
                // money1 and money2, which jumpActivity passes on for cash payment.
                if (mActivity instanceof AddMoneyNewActivity) {
                    String[] m = ((AddMoneyNewActivity) mActivity).getMoney();
                    object.put("money1", m[0]);
                    object.put("money2", m[1]);
                    mJson = object.toString();
                } else {
                    mJson = json;
                }
                jumpActivity();
            }
        };
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        mCodePayImage = view.findViewById(R.id.codePaySelect);
        mMoneyPayImage = view.findViewById(R.id.moneyPay);

        view.findViewById(R.id.moneyPay).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMoneyPayImage.setSelected(true);
                mCodePayImage.setSelected(false);
                mSelectType = PAY_MONEY;
            }
        });
        view.findViewById(R.id.codePay).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mMoneyPayImage.setSelected(false);
                mCodePayImage.setSelected(true);
                mSelectType = PAY_CODE;
            }
        });

        view.findViewById(R.id.button).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // If pay data is already present, the payment screen opens directly. Otherwise the
                // selected type is sent to the host activity as the string "1" or "2".
                if (!StringUtil.isEmpty(mJson)) {
                    jumpActivity();
                } else {

                    if (mActivity instanceof AddMoneyNewActivity) {
                        ((AddMoneyNewActivity) mActivity).sendUserExtraMoney(mSelectType + "");
                    } else {
                        ((DaiGetMoneyActivity) mActivity).sendUserExtraMoney(mSelectType + "");
                    }
                }
                close();
            }
        });

        mCodePayImage.setSelected(true);
    }

    private void jumpActivity() {
        // Example: with PAY_CODE, only order_dividend_id and pay_qr_url are used from the JSON.
        // With PAY_MONEY, money1, money2 and dai are passed as well.
        JSON object = new JSON(mJson);
        String dividendId = object.getString("order_dividend_id");
        String money1 = object.getString("money1");
        String money2 = object.getString("money2");

        switch (mSelectType) {
            case PAY_CODE:
                CodePayTypeActivity.open(mActivity, mAmount, mOrderId, dividendId, object.getString("pay_qr_url"));
                break;
            case PAY_MONEY:
                MoneyPayTypeActivity.open(mActivity, mAmount, mOrderId, dividendId, money1, money2, object.getString("dai"));
                break;
        }

        // Clearing mJson means the next confirm press goes through sendUserExtraMoney rather than
        // reusing the old data.
        mJson = "";
    }

    public OnSelectItemListener<String> getOnSelectItemListener() {
        return mOnSelectItemListener;
    }

    @Override
    protected void setViewData() {
        super.setViewData();
    }

    /**
     * The values are stored after the window is shown and are read only later, when jumpActivity
     * runs.
     */
    public void show(String amount, String orderId, String json) {
        super.show();
        mAmount = amount;
        mOrderId = orderId;
        mJson = json;
    }

}
