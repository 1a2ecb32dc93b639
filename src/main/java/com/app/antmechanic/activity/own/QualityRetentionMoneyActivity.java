/*
 * Shows the deposit status from the stored user model and labels the button as pay or refund to
 * match.
 */
package com.app.antmechanic.activity.own;

import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.util.data.UserInfo;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.system.StringUtil;

/**
 * 服务质保金：缴纳情况，去缴纳或退还（SignMasterMoneyActivity）
 */
@Layout(layoutId = R.layout.activity_quality_retention_money)
@TopBar(titleResourceId = R.string.ant_service_money)
public class QualityRetentionMoneyActivity extends YNCommonActivity {

    /**
     * Recomputed on every resume, so the text follows the stored amount when the user comes back
     * to this screen.
     */
    @Override
    protected void onResume() {
        super.onResume();
        String money = UserInfo.getUserMode().getKeep_amount();
        // Any amount above zero counts as paid. Example: "200" shows the paid text plus 200元 and
        // the 申请退还 button. Zero shows the unpaid text and 缴纳质保金.
        boolean isPaid = StringUtil.parseDouble(money) > 0;
        ((TextView) findView(R.id.money)).setText(isPaid ? getString(R.string.ant_have_paint) + money + "元" : getString(R.string.ant_no_paint));
        ((TextView) findView(R.id.button)).setText(isPaid ? "申请退还" : "缴纳质保金");
    }

    public static void open(YNCommonActivity activity) {
        activity.openNewActivity(QualityRetentionMoneyActivity.class);
    }
}
