/*
 * Shows one page of a floating prompt whose layout and text depend on a type set before the view
 * is built. Type 1 uses the sign-up layout and picks a recharge prompt or a real-name verification
 * prompt from the user's state; any other type takes the study-layout path. When more than one
 * page exists a row of page dots is drawn with the current index selected.
 */
package com.app.antmechanic.fragment.home;

import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.util.data.UserInfo;
import com.yn.framework.activity.BaseFragment;
import com.yn.framework.review.YNTextView;
import com.yn.framework.system.SystemUtil;
import com.yn.framework.view.PointsView;

public class FloatFragment extends BaseFragment {

    private PointsView mPointsView;
    /**
     * Read by getViewResource, so setType must be called before the view is inflated.
     */
    private int mType = 0;

    /**
     * Total page count; the dots are drawn only when it is above 1.
     */
    private int mNum;


    @Override
    public int getViewResource() {
        return mType == 1 ? R.layout.fragment_gra_float : R.layout.fragment_gra1_float;
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        mBarView.setVisibility(View.GONE);
    }

    private View mSignLayout;

    @Override
    protected void initView() {
        super.initView();

        // Kept so isShowSignLayout can read its visibility; that method needs initView to have run
        // first.
        this.mSignLayout = this.findById(R.id.signLayout);

        this.mPointsView = (PointsView) this.findById(R.id.points);
    }

    @Override
    protected void setViewData() {
        super.setViewData();

        if (this.mNum > 1) {
            PointsView.Params params = new PointsView.Params();
            params.setSize(this.mNum);
            params.setWh(SystemUtil.dipTOpx(7));
            params.setDrawable(R.drawable.ant_select_points);
            this.mPointsView.setParams(params);
            this.mPointsView.setSelect(this.mIndex);
        }
        this.showSignLayout();
    }

    public void setType(int type) {
        this.mType = type;
    }

    public void setNum(int num) {
        this.mNum = num;
    }

    public void showSignLayout() {
        if (this.mType == 1) {
            YNTextView button = (YNTextView) findById(R.id.signButton);
            // Only a verified user who is neither an agent nor flagged by isZhiMoney gets the
            // recharge prompt; everyone else gets the verification prompt.
            if (UserInfo.isRealName() && !UserInfo.isZhiMoney() && !UserInfo.isAgents()) {
                this.initZhiMoney();
                button.setText("马上充值");
                button.setHttpId(R.array.ant_activity_sign_master);
            } else {
                this.initCheckName();

                String text = "快<font color=\"#4487E8\">实名认证</font>成为蚂蚁技工吧！<br/><font size=\"16px\">一天几单，月薪过万！</font>";
                ((TextView) findViewById(R.id.signText)).setText(Html.fromHtml(text));
                button.setText("马上认证");
                button.setHttpId(R.array.ant_activity_personal_data);
            }
        } else {
            this.showStudyLayout();
        }
    }

    private void showStudyLayout() {
    }

    /**
     * Sets the sign text and the explanation link for the recharge case; findById must find these
     * views, so it only applies to the type 1 layout.
     */
    public void initZhiMoney() {
        ((TextView) this.findById(R.id.signText)).setText("请充值质保金");
        YNTextView ynTextView = (YNTextView) this.findById(R.id.webClick);
        ynTextView.setText("什么是质保金？");
        ynTextView.setHttpId(R.array.ant_activity_zhi_money);
    }

    public void initCheckName() {
        YNTextView ynTextView = (YNTextView) this.findById(R.id.webClick);
        ynTextView.setText("如何进行验证？");
        ynTextView.setHttpId(R.array.ant_activity_how_check_sign);
    }

    public boolean isShowSignLayout() {
        return this.mSignLayout.getVisibility() == View.VISIBLE;
    }
}
