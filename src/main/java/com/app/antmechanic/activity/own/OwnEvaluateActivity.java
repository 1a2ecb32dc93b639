/*
 * Shows the user's evaluations: a list whose head view holds the score, stars, avatar and tag
 * area. Two requests are declared, one for the list and one for a header view.
 * findHttpOperationById routes the header request to a view inside the list's head. When the list
 * request succeeds, the comment total goes into the header title. setViewData fills score, star
 * count, status text and avatar from UserInfo, and the showAllTag button toggles the tag layout
 * open and closed.
 */
package com.app.antmechanic.activity.own;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.controller.StartController;
import com.app.antmechanic.util.data.UserInfo;
import com.app.antmechanic.view.TagNewLayout;
import com.app.antmechanic.view.own.HeadView;
import com.app.antmechanic.view.own.OwnEvaluateListView;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.activity.YNAutomaticActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.review.YNHttpOperation;
import com.yn.framework.system.ContextManager;
import com.yn.framework.system.StringUtil;

@TopBar(titleResourceId = R.string.ant_own_evaluate)
@Layout(layoutId = R.layout.activity_own_evaluate
        , httpId = {R.id.evaluateListView, R.id.headLayout1})
public class OwnEvaluateActivity extends YNAutomaticActivity {

    private TextView mScoreStatusView;
    private View mShowAllTag;
    private TextView mScoreTextView;
    private TextView mEvaluateTextView;
    private TagNewLayout mTagNewLayout;
    private StartController mStartController;
    private View mHeadLayout;
    private View mMasonryView;
    private HeadView mHeadView;

    @Override
    protected void initView() {
        super.initView();
        mShowAllTag = findView(R.id.showAllTag);
        // Every header view is looked up inside the list's head view rather than the activity
        // content, since the header lives in the list.
        mHeadLayout = ((OwnEvaluateListView) findView(R.id.evaluateListView)).getHeadView();
        mTagNewLayout = mHeadLayout.findViewById(R.id.tagNewLayout);
        mStartController = new StartController((ViewGroup) mHeadLayout.findViewById(R.id.largerNewStartLayout));
        mMasonryView = mHeadLayout.findViewById(R.id.masonry);
        mHeadView = mHeadLayout.findViewById(R.id.head);
        mScoreStatusView = mHeadLayout.findViewById(R.id.scoreStatus);
        mScoreTextView = mHeadLayout.findViewById(R.id.headScore);
        mEvaluateTextView = mHeadLayout.findViewById(R.id.a4);
    }

    @Override
    public void onHttpSuccess(Object data, View view) {
        super.onHttpSuccess(data, view);
        if (view.getId() == R.id.evaluateListView) {
            JSON obj = new JSON(data.toString());
            // Only the list response sets the header title, using its "total" field, e.g.
            // "客户评价（12）".
            mEvaluateTextView.setText(String.format("客户评价（%s）", obj.getString("total")));
        }
    }

    @Override
    protected YNHttpOperation findHttpOperationById(int id) {
        // Any id other than the list is searched for inside the head layout and cast, so
        // R.id.headLayout1 must be a YNHttpOperation view inside the header.
        if (id == R.id.evaluateListView) {
            return super.findHttpOperationById(id);
        }
        return (YNHttpOperation) mHeadLayout.findViewById(id);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        setClickListeners(mShowAllTag);
        //判断是否V头像
        mMasonryView.setVisibility(UserInfo.isRealName() ? View.VISIBLE : View.GONE);
        mHeadView.setImageData(UserInfo.getUserMode().getAvatar());

        String[] score = ContextManager.getArrayString(R.array.ant_start_score);
        // The raw score goes to the score text and the star controller; only the status text index
        // is clamped into the array, e.g. with 5 entries a score of 7 shows "7分" but uses entry 4.
        int scoreNo = StringUtil.parseInt(UserInfo.getUserMode().getScore());
        //设置评分
        mScoreTextView.setText("匿名评分：" + scoreNo + "分");
        //设置星星
        mStartController.setIndex(scoreNo);
        scoreNo = scoreNo >= score.length ? score.length - 1 : scoreNo;
        scoreNo = scoreNo < 0 ? 0 : scoreNo;
        mScoreStatusView.setText(score[scoreNo]);
    }

    // Overridden with an empty body, so the base class behaviour for this case does not run.
    @Override
    public void showLoadDataNullView() {

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() == R.id.showAllTag) {
            // With no tag yet, or tag 1, the first press calls packDown and stores 0; the next
            // press calls packUp and stores 1, alternating from then on.
            if (mShowAllTag.getTag() == null || ((Integer) mShowAllTag.getTag()) == 1) {
                mTagNewLayout.packDown();
                mShowAllTag.setTag(0);

            } else {
                mShowAllTag.setTag(1);
                mTagNewLayout.packUp();
            }
        }
    }
}
