/*
 * Shows an amount to be paid on someone else's behalf and lets the user pick a payment type in a
 * ChoosePayTypeFloatWindow. The button opens that window with the amount and the record's key id.
 * sendUserExtraMoney posts an add-money request for the chosen type. onExtraMoneySuccess marks the
 * response with "dai" = "1" and passes it to the window's select listener. It then hands the
 * intent to backActivity together with MainActivity and OrderDetailActivity.
 */
package com.app.antmechanic.activity.order;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.home.MainActivity;
import com.app.antmechanic.floatwindow.order.ChoosePayTypeFloatWindow;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.review.manager.YNController;
import com.yn.framework.system.StringUtil;

/**
 * 帮人付款界面
 */
@Layout(layoutId = R.layout.activity_dai_get_money)
@TopBar(titleResourceId = R.string.ant_dai_money)
public class DaiGetMoneyActivity extends YNCommonActivity {
    private TextView mAmount;
    private String mAmountStr;
    /**
     * Created once in initView and reused for every button press, so the listener read in
     * onExtraMoneySuccess belongs to the same window.
     */
    private ChoosePayTypeFloatWindow mChoosePayTypeFloatWindow;

    @Override
    protected void initIntentSave(Bundle saveInstanceState) {
        super.initIntentSave(saveInstanceState);
        mAmountStr = getIntentString("amount");
    }

    @Override
    protected void initView() {
        super.initView();
        mAmount = (TextView) findView(R.id.money);
        mChoosePayTypeFloatWindow = new ChoosePayTypeFloatWindow(this);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        // The amount string is shown exactly as received, with no money formatting.
        mAmount.setText("¥" + mAmountStr);

        setClickListeners(R.id.button);
    }

    @Override
    protected void onRemindBoxLeftButtonClick(int what) {
        super.onRemindBoxLeftButtonClick(what);
        // The left button of any remind box closes this screen, whatever the value of what.
        finish();
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, int id, KeyEvent event) {
        // Back inside a dialog also closes the screen, and the key still reaches super.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            finish();
        }
        return super.onKey(dialog, keyCode, id, event);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.button) {
//                给被人加钱
            mChoosePayTypeFloatWindow.show(mAmountStr, getKeyId(), "");
        }
    }

    public static void open(YNCommonActivity cxt, String amount, String id) {
        // Request code 1006. The id is stored under "KEY_ID", which getKeyId() reads in onClick
        // and in the request methods.
        cxt.openNewActivityForResult(DaiGetMoneyActivity.class, 1006, "amount", amount, "KEY_ID", id);
    }

    public void sendUserExtraMoney(String type) {
        // The amount is read as an int and scaled by 100, so "20" is sent as "2000".
        int priceMoney = StringUtil.parseInt(mAmountStr);
        priceMoney = priceMoney * 100;
        // The values are positional: key id, pay type, scaled amount, three empty strings and "1".
        // Their order must match the request defined by R.array.ant_http_add_money_apply.
        new YNController(this).sendMessage(R.array.ant_http_add_money_apply, new String[]{getKeyId(), type, String.valueOf(priceMoney), "", "", "", "1"});
    }

    public void onExtraMoneySuccess(String json) {
        JSON info = new JSON(json);
        // The extra "dai" flag is added before the listener sees the response, so it can tell this
        // payment apart from a normal one.
        info.put("dai", "1");
        mChoosePayTypeFloatWindow.getOnSelectItemListener().onSelect(info.toString());
        backActivity(getIntent(),MainActivity.class,OrderDetailActivity.class);
    }
}
