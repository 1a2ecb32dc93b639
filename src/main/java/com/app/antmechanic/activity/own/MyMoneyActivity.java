/*
 * Shows the wallet balance and runs the withdrawal flow. The framework request tied to R.id.layout
 * loads the balance with the user id, and onHttpSuccess stores it in mAllAmount and displays it.
 * When the withdraw button is pressed, its listener checks the monthly activity amount and
 * mAllAmount, and shows a hint dialog if withdrawal is blocked. Otherwise it lets the framework
 * handle the click. The button's request result then fills the float layout and opens the
 * confirmation dialog. initView must run before setViewData, because the listener and showRemind
 * both reuse the dialog and float layout created there.
 */
package com.app.antmechanic.activity.own;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.fragment.home.OwnFragment;
import com.app.antmechanic.util.NotificationUtil;
import com.app.antmechanic.util.data.UserInfo;
import com.m7.imkfsdk.MainActivity;
import com.umeng.analytics.MobclickAgent;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.activity.YNAutomaticActivity;
import com.yn.framework.data.DataUtil;
import com.yn.framework.data.JSON;
import com.yn.framework.remind.RemindAlertDialog;
import com.yn.framework.review.YNLinearLayout;
import com.yn.framework.review.YNTextView;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.review.manager.YNController;
import com.yn.framework.system.StringUtil;

/**
 * 钱包提现
 */
@TopBar(titleString = "钱包余额")
@Layout(layoutId = R.layout.activity_my_money)
public class MyMoneyActivity extends YNAutomaticActivity {
    private YNTextView mButtonView;
    private TextView mMoneyTextView;
    private double mAllAmount;
    private RemindAlertDialog mDialog;
    private YNLinearLayout mFloatLinearLayout;

    /**
     * Names the one view whose request runs for this screen; getHttpValue returns a matching
     * single row of parameters holding only the current user's id.
     */
    @Override
    protected int[] getHttpId() {
        return new int[]{R.id.layout};
    }

    @Override
    protected String[][] getHttpValue() {
        return new String[][]{{UserInfo.getUserMode().getId()}};
    }

    @Override
    public void onHttpSuccess(Object jsonObject, View view) {
        super.onHttpSuccess(jsonObject, view);
        // The balance arrives as a string field and is parsed to a double; it is stored in
        // mAllAmount, which the withdraw checks read, so until the first successful load
        // mAllAmount keeps its default 0.0 and the zero-balance message would show.
        JSON obj = new JSON(jsonObject.toString());
        double keep_amount = StringUtil.parseDouble(obj.getString("keep_amount"));
        double amount = StringUtil.parseDouble(obj.getString("amount"));
        String money = String.valueOf(DataUtil.getMoneyString(amount));
        mAllAmount = amount;
        mMoneyTextView.setText("账户余额：" + money + "元");
    }

    /**
     * Reloads the balance through sendHttp and resets the shared OwnFragment.AMOUNT to "0.00",
     * which MyMoneyNewActivity reads again in its onResume.
     */
    public void OnSuccess(String message) {
        sendHttp();
        OwnFragment.AMOUNT = "0.00";
    }

    @Override
    protected void initView() {
        super.initView();
        mButtonView = (YNTextView) findViewById(R.id.cashWithdrawal);
        mMoneyTextView = (TextView) findViewById(R.id.balance);

        // Inflated with no parent so that showRemind can attach it to the dialog exactly once,
        // using getParent() == null as the test.
        mFloatLinearLayout = (YNLinearLayout) LayoutInflater.from(this).inflate(R.layout.view_withdraw_money_float, null);
        // One dialog instance is created here and reused; later show calls pass their own buttons,
        // title, message and listener each time.
        mDialog = new RemindAlertDialog(this, new String[]{"取消", "确定"}, "提现确认", "", new RemindAlertDialog.OnClickListener() {
            @Override
            public boolean onRemindItemClick(int position, int id) {
                return false;
            }
        });
    }

    /**
     * 显示提现的界面
     */
    private void showRemind(JSON obj) {
        int what = obj.getInt("1");
        // The value read from key "1" of the response is handed to the dialog's show call, where
        // the hint dialog instead passes -1.
        mDialog.show(new String[]{"取消", "确定"}, "提现确认", "", what, new RemindAlertDialog.OnClickListener() {
            @Override
            public boolean onRemindItemClick(int position, int id) {
                // Only the button reported as position 2 sends the R.array.ant_take_out message
                // through a new YNController; other presses do nothing here.
                if (position == 2) {
                    new YNController(MyMoneyActivity.this).sendMessage(R.array.ant_take_out);
                }
                return false;
            }
        });
        // After the first addExtra the float layout has a parent, so later confirmations skip both
        // the attach and hiding the message text view.
        if (mFloatLinearLayout.getParent() == null) {
            mDialog.addExtra(mFloatLinearLayout);
            mDialog.getMsgTextView().setVisibility(View.GONE);
        }
    }


    @Override
    protected void setViewData() {
        super.setViewData();
        // Clears the money notification whenever this screen sets up its data.
        NotificationUtil.cancelNotification(NotificationUtil.NOTIFICATION_MONEY);
        mButtonView.setOnBackListener(new OnYNBackListener() {

            @Override
            public boolean onItemClick(View view, int position, Object data) {
                // Checks run in a fixed order and the first match wins; e.g. activity amount "-5"
                // with a balance of 0 shows the negative monthly bill message, not the
                // zero-balance one.
                String message = "";
                boolean is = false;
                if (check(StringUtil.parseDouble(UserInfo.getUserMode().getActivityAmount()))) {
                    is = true;
                    message = "很抱歉，您本月收入账单为负值，暂不能提现。如需提现，请联系客服！";
                } else if (mAllAmount == 0) {
                    is = true;
                    message = "很抱歉，您的余额为0，不能提现！";
                } else if (check(mAllAmount)) {
                    is = true;
                    message = "很抱歉，您的余额为负值，不能提现！";
                }
                if (is) {
                    // The first button, position 0, opens the customer service chat with the
                    // user's uname and no; the other button has no extra action.
                    mDialog.show(new String[]{"联系客服", "我知道了"}, "提示", message, -1, new RemindAlertDialog.OnClickListener() {
                        @Override
                        public boolean onRemindItemClick(int position, int id) {
                            if (position == 0) {
                                MainActivity.open(MyMoneyActivity.this, UserInfo.getUserMode().getUname(), UserInfo.getUserMode().getNo());
                            }
                            return false;
                        }
                    });
                    // When a check failed, the framework's default click result is inverted; when
                    // none failed it is returned unchanged.
                    return !super.onItemClick(view, position, data);
                } else {
                    return super.onItemClick(view, position, data);
                }
            }

            // True only for strictly negative amounts; a zero balance is handled by its own branch
            // above.
            private boolean check(double money) {
                return money < 0;
            }

            @Override
            public void onHttpSuccess(View view, int position, Object data) {
                super.onHttpSuccess(view, position, data);
                // The button's request response fills the float layout's fields before the
                // confirmation dialog is shown.
                JSON obj = JSON.json(data.toString());
                mFloatLinearLayout.setData(obj);
                showRemind(obj);
            }
        });

        // Records the "withdrawalpage" event with MobclickAgent.
        MobclickAgent.onEvent(this, "withdrawalpage");
    }

    public static void main(String arg[]) {
        // Formats 1443.00 through DataUtil.getMoneyString, parses it back to a double and prints
        // it.
        String f = String.valueOf(DataUtil.getMoneyString(StringUtil.parseDouble("1443.00")));
        double item = StringUtil.parseDouble(f);
        System.out.print(item);
    }
}
