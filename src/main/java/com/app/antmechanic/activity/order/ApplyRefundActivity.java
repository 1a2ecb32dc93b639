/*
 * Shows a refund request loaded by the refundId extra, with a countdown of seven days from its
 * creation time. Agree sends refundId with status "1" and no reason. Disagree sends status "2"
 * with a reason, which it first collects from ApplyRefundReplyEditActivity. The returned text is
 * stored in mReason and the click is replayed. After either succeeds, exit returns the status,
 * type and amount to the caller.
 */
package com.app.antmechanic.activity.order;

import android.content.Intent;
import android.view.View;

import com.app.antmechanic.R;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.activity.YNAutomaticActivity;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.remind.ToastUtil;
import com.yn.framework.review.YNListView;
import com.yn.framework.review.YNTextView;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.TimeUtil;

import java.util.ArrayList;

@Layout(layoutId = R.layout.activity_apply_refund
        , httpId = R.id.refund_layout
        , values = "${refundId}")
@TopBar(titleResourceId = R.string.ant_apply_refund)
public class ApplyRefundActivity extends YNAutomaticActivity {
    private String mReason = "";
    private YNTextView mNoAgreeButton;
    private YNTextView mAgreeButton;
    private View mOperationResultView;
    private YNTextView mDayTextView;
    private YNListView mListView;
    private String mType;
    private String mAmount;

    public static void open(YNCommonActivity activity, JSON json) {

    }

    @Override
    protected void initView() {
        super.initView();
        mListView = (YNListView) findView(R.id.listView);
        View headView = mListView.getHeadView();
        mAgreeButton = (YNTextView) findView(R.id.agree);
        mNoAgreeButton = (YNTextView) findView(R.id.noAgree);
        mDayTextView = (YNTextView) headView.findViewById(R.id.day);
        mOperationResultView = headView.findViewById(R.id.operationResult);
    }

    @Override
    public void onHttpSuccess(Object data, View v) {
        super.onHttpSuccess(data, v);
        String timeString = "0分";
        JSON json = new JSON(data.toString());
        // created_at is in seconds; multiplying by 1000 gives milliseconds to match
        // System.currentTimeMillis.
        long applyTime = json.getItemLong("created_at") * 1000;
        // The deadline is creation plus 604800000 ms, and the remaining time is formatted only
        // while positive. A request made two days ago shows about five days left; past the
        // deadline it stays "0分".
        long time = 7 * 24 * 60 * 60 * 1000 + applyTime; // + 七天 - 现在的时间
        time -= System.currentTimeMillis();
        if (time > 0) {
            timeString = TimeUtil.getTimeTwoCH(time);
        }
        mDayTextView.setDefaultValue(timeString);
        mDayTextView.setText(timeString);
        mType = json.getString("type");
        // Status "0" hides the result panel and keeps the buttons. Any other status shows the
        // result and hides the buttons and countdown.
        if (json.getString("status").equals("0")) {
            mOperationResultView.setVisibility(View.GONE);
        } else {
            mOperationResultView.setVisibility(View.VISIBLE);
            mAgreeButton.setVisibility(View.GONE);
            mNoAgreeButton.setVisibility(View.GONE);
            mDayTextView.setVisibility(View.GONE);
        }
        mAmount = json.getString("amount");
    }

    @Override
    public Object onHttpDetailSuccess(Object data, View v) {
        JSON json = new JSON(data.toString());
        // Adds the intent's payAmount to the detail data as pay_amount before it is bound.
        json.put("pay_amount", getIntentString("payAmount"));
        return json.toString();
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        mListView.setAdapter(new ArrayList());
        mAgreeButton.setOnBackListener(new OnYNBackListener() {
            @Override
            public Object[] getTitleAndMsgValue() {
                return new Object[]{"", "是否同意退单"};
            }

            @Override
            public String[] getButtonString() {
                return new String[]{"取消", "确定"};
            }

            @Override
            public String[] getHttpValue() {
                // Agree sends the refund id, status "1" and an empty reason.
                return new String[]{getIntentString("refundId"), "1", ""};
            }

            @Override
            public void onHttpSuccess(View view, int position, Object data) {
                super.onHttpSuccess(view, position, data);
                exit("1");
            }
        });
        mNoAgreeButton.setOnBackListener(new OnYNBackListener() {
            @Override
            public boolean checkParams() {
                // With no reason yet, the editor opens and the check returns the negation of the
                // default, so no request goes out now.
                if (StringUtil.isEmpty(mReason)) {
                    ApplyRefundReplyEditActivity.open(ApplyRefundActivity.this, mReason);
                    return !super.checkParams();
                }
                return super.checkParams();
            }

            @Override
            public String[] getHttpValue() {
                return new String[]{getIntentString("refundId"), "2", mReason};
            }

            @Override
            public void onHttpSuccess(View view, int position, Object data) {
                super.onHttpSuccess(view, position, data);
                exit("2");
            }

            @Override
            public void onHttpFail(View view, int position, Object data) {
                super.onHttpFail(view, position, data);
                // If the disagree request fails, the editor reopens with the current reason so it
                // can be sent again.
                ApplyRefundReplyEditActivity.open(ApplyRefundActivity.this, mReason);
            }
        });
    }

    /**
     * Returns result code 1 with the chosen status and the type and amount from the loaded refund.
     */
    public void exit(String status) {
        ToastUtil.showNormalMessage("操作成功");
        getIntent().putExtra("status", status);
        getIntent().putExtra("type", mType);
        getIntent().putExtra("amount", mAmount);
        setResult(1, getIntent());
        finish();
    }

    @Override
    public void showLoadDataNullView() {
        // When no history is loaded, its heading in the list header is hidden.
        mListView.getHeadView().findViewById(R.id.HistoryTitle).setVisibility(View.GONE);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result carrying data is taken as the edited reason, whatever the request code. It
        // then replays the disagree click, which now passes checkParams.
        if (data != null) {
            mReason = data.getStringExtra("text");
            mNoAgreeButton.performClick();
        }
    }
}
