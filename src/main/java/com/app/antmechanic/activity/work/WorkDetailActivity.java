/*
 * Shows one work order's detail and its follow-up actions. The @Layout annotation supplies the
 * "${id}" value and names the list view as the target of the request. WorkDetailListView, given
 * this activity in setViewData, calls back the public show and set methods to switch the hint, the
 * buttons and the sections. Those methods post their view changes through runOnUiThread, so they
 * can be called from any thread. The confirm, not-confirmed and complain-again buttons open
 * WorkReplyActivity, and a returned result reloads the detail.
 */
package com.app.antmechanic.activity.work;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.floatwindow.order.AssociatedOrderFloatWindow;
import com.app.antmechanic.view.work.WorkDetailListView;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.activity.YNAutomaticActivity;
import com.yn.framework.data.JSON;

/**
 *  工单详情
 */
@TopBar(titleResourceId = R.string.ant_work_detail)
@Layout(layoutId = R.layout.activity_work_detail,
        values = "${id}",
        httpId = R.id.listView)
public class WorkDetailActivity extends YNAutomaticActivity {
    private WorkDetailListView mWorkDetailListView; // 工单列表
    private TextView           mAlter1;
    private View               mExceptionLayoutLineView; // 异常布局分隔线
    private View               mExceptionLayoutView; // 异常布局
    private View               mQuestionLayoutLineView; // 问题反馈分隔线
    private View               mQuestionLayoutView; // 问题反馈
    private AssociatedOrderFloatWindow mOrderFloatWindow; // 关联订单悬浮窗

    /**
     * Flipped on each tap of the hint text, which switches it between one line and full text.
     */
    private boolean mIsSingleLine = true;

    @Override
    protected void initView() {
        super.initView();
        mWorkDetailListView = (WorkDetailListView) findViewById(R.id.listView);
        mExceptionLayoutLineView = findViewById(R.id.layoutExceptionLine);
        mExceptionLayoutView = findViewById(R.id.layoutException);
        mQuestionLayoutLineView = findViewById(R.id.questionLine);
        mQuestionLayoutView = findViewById(R.id.questionLayout);
        mAlter1 = (TextView) findView(R.id.alter1);
        mOrderFloatWindow = new AssociatedOrderFloatWindow(this);

    }

    @Override
    public void onHttpSuccess(Object object, View view) {
        super.onHttpSuccess(object, view);
        // Closes the progress dialog that onActivityResult shows before a reload.
        closeProgressDialog();
        new JSON(object.toString());

    }

    @Override
    protected void setViewData() {
        super.setViewData();
        mWorkDetailListView.setActivity(this);
        setClickListeners(new int[]{R.id.ok, R.id.noOk, R.id.againComplain});
        // The associated button lives in the list's header view, so it is wired on that view
        // rather than through the id list above.
        mWorkDetailListView.getHeadView().findViewById(R.id.associated).setOnClickListener(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned data triggers a reload; first-request mode is switched off for the send and
        // back on right after it.
        if (data != null) {
            showProgressDialog();
            mWorkDetailListView.setFirstHttp(false);
            sendHttp();
            mWorkDetailListView.setFirstHttp(true);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        if (view == mAlter1) {
            mIsSingleLine = !mIsSingleLine;
            mAlter1.setSingleLine(mIsSingleLine);
        } else if (view.getId() == R.id.associated) {
            mOrderFloatWindow.show(mWorkDetailListView.getOrderInfo()); // 显示关联订单
        } else if (view.getId() == R.id.ok) {
            // The reply mode passed to WorkReplyActivity is 2 for confirm, 1 for not confirmed and
            // 3 for complain again, each with this order's id.
            WorkReplyActivity.open(this, 2, getIntentString("id"));
        } else if (view.getId() == R.id.noOk) {
            WorkReplyActivity.open(this, 1, getIntentString("id"));
        } else if (view.getId() == R.id.againComplain) {
            WorkReplyActivity.open(this, 3, getIntentString("id"));
        }
    }

    /**
     * 服务单回访状态
     */
    public void showServiceBackStatic() { // 服务单的回访
        // Service orders show the hint and the confirm and not-confirmed buttons and hide complain
        // again.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAlter1.setVisibility(View.VISIBLE);
                findViewById(R.id.buttonLayout).setVisibility(View.VISIBLE);
                setViewGone(R.id.againComplain);
                setViewVisible(R.id.noOk, R.id.ok);
            }
        });
    }

    public void showServiceOtherStatic() { // 非服务单的回访处理
        // Other orders hide the hint and the confirm pair and show complain again; the button
        // layout's visibility is not touched here.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAlter1.setVisibility(View.GONE);
                setViewVisible(R.id.againComplain);
                setViewGone(R.id.noOk, R.id.ok);
            }
        });
    }

    /**
     * 隐藏提示和按钮布局
     */
    public void showQuestionOver() {
        // Hides the hint and the whole button layout once the question is finished.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAlter1.setVisibility(View.GONE);
                findViewById(R.id.buttonLayout).setVisibility(View.GONE);
            }
        });
    }

    public void setExceptionLayout(final int visible) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mExceptionLayoutView.setVisibility(visible);
                mExceptionLayoutLineView.setVisibility(visible);
            }
        });
    }

    public void setQuestionLayoutView(final int visibility) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mQuestionLayoutLineView.setVisibility(visibility);
                mQuestionLayoutView.setVisibility(visibility);
            }
        });
    }

    public void setTime(final String time) {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mAlter1.setText("提示：您咨询的问题已经处理完成，请在7天内确认是否解决。");
            }
        });
    }
}
