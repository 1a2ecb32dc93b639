/*
 * Shows one order list on the need-to-deal/reply screen, with no title bar. A caller sets the
 * type, and for type 0 sendHttp(time) stores a time that becomes the list request's only
 * parameter. Other types use the framework's default parameters. Later resumes refresh the list.
 */
package com.app.antmechanic.fragment.home;

import android.view.View;

import com.app.antmechanic.R;
import com.app.antmechanic.view.home.OrderListView;
import com.yn.framework.activity.YNAutomaticFragment;

public class NeedAndReplyListFragment extends YNAutomaticFragment {
    /**
     * Kept only for callers through the getter and setter.
     */
    private NeedDealReplyFragment mNeedDealReplyFragment;
    private OrderListView mListView;
    private int mType;
    private String mTime = "";

    @Override
    public int getViewResource() {
        return R.layout.fragment_need_deal_reply_list;
    }

    @Override
    protected String[][] getHttpValue() {
        // Only type 0 sends the stored time; "" until sendHttp(time) is called.
        if (mType == 0) {
            return new String[][]{{mTime}};
        }
        return super.getHttpValue();
    }

    /**
     * 功能：初始化标题
     */
    @Override
    protected void initTopBar() {
        super.initTopBar();
        // 不显示标题
        mBarView.setVisibility(View.GONE);
    }

    /**
     * 功能：初始化布局，和事件绑定
     */
    @Override
    protected void initView() {
        super.initView();
        mListView = (OrderListView) findById(R.id.orderListView);
    }

    public void setType(int type) {
        mType = type;
    }

    public int getType() {
        return mType;
    }

    public NeedDealReplyFragment getNeedDealReplyFragment() {
        return mNeedDealReplyFragment;
    }

    public void setNeedDealReplyFragment(NeedDealReplyFragment needDealReplyFragment) {
        mNeedDealReplyFragment = needDealReplyFragment;
    }

    /**
     * 功能：设置数据
     */
    @Override
    protected void setViewData() {
        super.setViewData();
    }

    public void sendHttp(String time) {
        mTime = time;
        // The list's first-request flag is cleared for this request and restored after it.
        mListView.setFirstHttp(false);
        sendHttp();
        mListView.setFirstHttp(true);
    }

    @Override
    public void onNotFirstResume() {
        super.onNotFirstResume();
        mListView.refresh();
    }
}
