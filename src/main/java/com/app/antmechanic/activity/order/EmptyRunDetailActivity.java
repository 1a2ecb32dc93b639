/*
 * Shows one empty-run fee record, passed as JSON in "info", with only the actions that fit its
 * status and the type given to open(). initData parses the JSON and its status before setViewData
 * uses them. setViewData hides every action, turns some back on by getKeyType() and status, then
 * binds the JSON to the layout. The cancel button asks for confirmation, sends the record id and
 * returns result 1020. The refund and cancel-arbitration buttons are inherited from
 * OperationMoneyBaseActivity, and getHttpValues and getResultCode give that base class the record
 * id with "2" and the code 1021.
 */
package com.app.antmechanic.activity.order;

import android.view.View;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.util.PhotoActivity;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.imageLoader.NetworkPhotoTask;
import com.yn.framework.review.YNImageView;
import com.yn.framework.review.YNLinearLayout;
import com.yn.framework.review.YNTextView;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;

/**
 * 空跑费用详情界面
 */
@Layout(layoutId = R.layout.activity_empty_run_detail)
@TopBar(titleResourceId = R.string.ant_empty_money_detail)
public class EmptyRunDetailActivity extends OperationMoneyBaseActivity {
    public static final int RESULT_CODE = 1109;
    private JSON mJson;
    private TextView mAlterTextView;
    private YNImageView mImageView;
    private YNLinearLayout mLayout;
    private View mRemarkLineView;
    private View mImageLayout;
    private View mImageLineView;
    private int mStatus;

    @Override
    protected void initData() {
        super.initData();
        mJson = new JSON(getIntentString("info"));
        // The status picks the branch in setViewData: 0 can show the cancel button, and 2 shows
        // the refusal message and the refund button.
        mStatus = mJson.getInt("status");
    }

    @Override
    protected void initView() {
        super.initView();
        mImageView = (YNImageView) findView(R.id.img);
        mLayout = (YNLinearLayout) findView(R.id.layout);
        mRemarkLineView = findView(R.id.remarkLine);
        mImageLayout = findView(R.id.imgLayout);
        mImageLineView = findView(R.id.imageLine);
        mAlterTextView = (TextView) findView(R.id.alter);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        View[] views = setClickListeners(R.id.contactBus);
        // With no "prove_img", the image row and its divider are hidden.
        if (StringUtil.isEmpty(mJson.getString("prove_img"))) {
            mImageLayout.setVisibility(View.GONE);
            mImageLineView.setVisibility(View.GONE);
        }

        YNTextView button = (YNTextView) findView(R.id.cancel);
        if (mStatus != 0) {
            button.setVisibility(View.GONE);
        }

        setClickListeners(mImageView);

        // The title, message and button labels feed the confirmation dialog shown before the
        // cancel request.
        button.setOnBackListener(new OnYNBackListener() {
            @Override
            public Object[] getTitleAndMsgValue() {
                return new String[]{"空跑费", "是否取消空跑费"};
            }

            @Override
            public String[] getButtonString() {
                return new String[]{"不取消", "取消"};
            }

            @Override
            public String[] getHttpValue() {
                return new String[]{mJson.getString("id")};
            }

            @Override
            public void onHttpSuccess(View view, int resultId, Object result) {
                super.onHttpSuccess(view, resultId, result);
                // The cancel result uses 1020, which differs from the request code RESULT_CODE and
                // from getResultCode's 1021.
                setResult(1020, getIntent());
                finish();
            }
        });

        // Every action starts hidden, and only the branches below turn some back on. With type -1
        // and a status other than 0 or 2, no action shows. The contact button views[0] stays
        // hidden in every branch.
        button.setVisibility(View.GONE);
        views[0].setVisibility(View.GONE);
        mRefundButton.setVisibility(View.GONE);
        mCancelArbitrateButton.setVisibility(View.GONE);
        findViewById(R.id.reasonLayout).setVisibility(View.GONE);
        mRemarkLineView.setVisibility(View.GONE);

        if (getKeyType() == -1) {
            if (mStatus == 2) {
                views[0].setVisibility(View.GONE);
                mRefundButton.setVisibility(View.VISIBLE);
                mAlterTextView.setText("您的空跑费申请被拒绝，您可以联系商家或申请客服介入");
                findViewById(R.id.reasonLayout).setVisibility(View.VISIBLE);
                mRemarkLineView.setVisibility(View.VISIBLE);
            } else if (mStatus == 0) {
                button.setVisibility(View.VISIBLE);
                views[0].setVisibility(View.GONE);
            }
        } else {
            // For any type other than -1, cancel arbitration is offered. The status is overwritten
            // with "4" before setData, so the layout binds that state instead of the original.
            mCancelArbitrateButton.setVisibility(View.VISIBLE);
            mJson.put("status", "4");
            mAlterTextView.setText("客服正在介入处理，将会在三个工作日内给出答复，请耐心等待");
        }
        // This runs after the status overwrite, so the bound JSON carries "4" in the arbitration
        // case.
        mLayout.setData(mJson);
    }

    @Override
    protected String[] getHttpValues() {
        // The record id plus "2" are the request values handed to the base class.
        return new String[]{mJson.getString("id"), "2"};
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.contactBus) {
            // Dials the "mobile" extra passed to open().
            String phone = getIntentString("mobile");
            SystemUtil.callPhone(this, phone);
        } else if (id == R.id.img) {
            // The full photo opens only when the image has a load task with a non-empty url, so
            // tapping an image that never loaded does nothing.
            NetworkPhotoTask task = mImageView.getTask();
            if (task != null && !StringUtil.isEmpty(task.url)) {
                PhotoActivity.open(this, task.url);
            }

        }
    }

    public static void open(YNCommonActivity cxt, String info, String mobile, int type) {
        // The type is stored under the extra key "1".
        cxt.openNewActivityForResult(EmptyRunDetailActivity.class, RESULT_CODE, "info", info, "mobile", mobile, "1", type);
    }

    @Override
    protected int getResultCode() {
        return 1021;
    }
}
