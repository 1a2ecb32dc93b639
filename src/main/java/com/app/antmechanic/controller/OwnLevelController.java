/*
 * Fills the membership-level screen: per-level benefit rows, price info and the HTML text shown
 * before paying. initIconArrays copies prices and benefit texts from the server JSON into
 * in-memory tables, indexed by level from 0 to 3. setLevelIndex then shows that level's rows in
 * the icon layout, or shows a separate layout for level 0. getAlterMsg works out the amount to pay
 * and keeps it in mPayMoney for getPayMoney. setPayInfoData hands the formatted price JSON of a
 * level to a layout.
 */
package com.app.antmechanic.controller;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.own.OwnLevelNewActivity;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.data.DataUtil;
import com.yn.framework.data.JSON;
import com.yn.framework.review.YNLinearLayout;
import com.yn.framework.review.manager.YNController;
import com.yn.framework.system.StringUtil;

/**
 * 会员等级
 */
public class OwnLevelController extends YNController {
    /**
     * Benefit titles indexed by level, from 0 to 3.
     */
    public final static String[] LEVEL_GET_NAME_TITLE = {"非会员权益", "黄金会员权益", "铂金会员权益", "钻石会员权益"};
    /**
     * One JSON template per level with two %s slots (new price, old price); initIconArrays
     * replaces each entry with its formatted string.
     */
    private final String[]PAY_INFO = {"{\"day\":\"30天\",\"money\":\"%s\",\"oldMoney\":\"原价￥%s\"}",
            "{\"day\":\"30天\",\"money\":\"%s\",\"oldMoney\":\"原价￥%s\"}",
            "{\"day\":\"30天\",\"money\":\"%s\",\"oldMoney\":\"原价￥%s\"}",
            "{\"day\":\"30天\",\"money\":\"%s\",\"oldMoney\":\"原价￥%s\"}"};

    /**
     * Per-level {new price, old price} in currency units; these defaults stay until initIconArrays
     * overwrites them.
     */
    private final float[][] PAY_MONEY = {{0f, 0.00f}, {499f, 799F}, {499f, 799F}, {999f, 149900F}};
    /**
     * Per-level benefit rows of {drawable, title, text}; the text column starts empty and is
     * filled by initIconArrays. Level 0 has two rows and the others have four.
     */
    private Object[][][] mIconArrays = {
            {
                    {R.drawable.ant_level_icon_11, "日接单上限", ""},
                    {R.drawable.ant_level_icon_12, "未完工上限", ""},
            },
            {
                    {R.drawable.ant_level_icon_11, "日接单上限", ""},
                    {R.drawable.ant_level_icon_13, "未完工上限", ""},
                    {R.drawable.ant_level_icon_14, "专属活动", ""},
                    {R.drawable.ant_level_icon_15, "时效奖励", ""},
            },
            {
                    {R.drawable.ant_level_icon_11, "日接单上限", ""},
                    {R.drawable.ant_level_icon_16, "未完工上限", ""},
                    {R.drawable.ant_level_icon_14, "专属活动", ""},
                    {R.drawable.ant_level_icon_15, "时效奖励", ""},
            },
            {
                    {R.drawable.ant_level_icon_17, "日接单上限", ""},
                    {R.drawable.ant_level_icon_18, "未完工上限", ""},
                    {R.drawable.ant_level_icon_14, "专属活动", ""},
                    {R.drawable.ant_level_icon_15, "时效奖励", ""},
            }};
    private LinearLayout mIconLayout, mLevel1Layout;
    private OwnLevelNewActivity mActivity;
    /**
     * Set only by getAlterMsg, so getPayMoney returns 0.0 until that has been called.
     */
    private float mPayMoney;

    public OwnLevelController(YNCommonActivity activity) {
        super(activity);
        // The cast requires the activity to be an OwnLevelNewActivity, whose getMemberLevelName is
        // used when building the alert text.
        mActivity = (OwnLevelNewActivity) activity;
        mIconLayout = (LinearLayout) activity.findView(R.id.getSkillLayout);
        mLevel1Layout = (LinearLayout) activity.findView(R.id.level1Layout);
    }

    public void initIconArrays(JSON json) {
        JSON leveldata = new JSON(json.getString("member_level_config"));
        int i = 0;
        // The index i follows the order of entries in member_level_config; entries past the fourth
        // are skipped by the bound check below.
        while (leveldata.next()) {
            JSON djson = new JSON(leveldata.getString("freedom"));
            if (i < PAY_MONEY.length) {
                Object[][] iconList = mIconArrays[i];
                iconList[0][2] = djson.getStrings("order_day.str");
                iconList[1][2] = djson.getStrings("order_limit.str");
                // Level 0 has only two benefit rows, so writing rows 2 and 3 for it would go past
                // its array.
                if (i > 0) {
                    iconList[2][2] = djson.getStrings("activity.str");
                    iconList[3][2] = djson.getStrings("assess.str");
                }
                // Prices arrive as integers in hundredths. For example, new_price 49900 gives
                // 499.0, and a later String.format prints it as "499.0".
                PAY_MONEY[i][0] = (float) leveldata.getInt("new_price") / 100;
                PAY_MONEY[i][1] = (float) leveldata.getInt("old_price") / 100;
                PAY_INFO[i]=String.format(PAY_INFO[i],PAY_MONEY[i][0],PAY_MONEY[i][1]);
            }
            i++;
        }
    }

    /**
     * 设置图标和文字
     *
     * @param levelIndex 等级 index
     */
    public void setLevelIndex(int levelIndex) {
        // Level 0 hides the benefit rows and shows its own layout instead.
        if (levelIndex == 0) {
            mIconLayout.setVisibility(View.GONE);
            mLevel1Layout.setVisibility(View.VISIBLE);
            return;
        }
        mIconLayout.setVisibility(View.VISIBLE);
        mLevel1Layout.setVisibility(View.GONE);
        Object[][] iconArray = mIconArrays[levelIndex];
        for (int i = 0; i < iconArray.length; i++) {
            Object[] array = iconArray[i];
            // Each child of the icon layout must be a ViewGroup holding an image, a title and a
            // message view, in that order.
            ViewGroup childAt = (ViewGroup) mIconLayout.getChildAt(i);
            ImageView imageView = (ImageView) childAt.getChildAt(0);
            TextView titleText = (TextView) childAt.getChildAt(1);
            TextView message = (TextView) childAt.getChildAt(2);

            imageView.setImageResource((Integer) array[0]);
            titleText.setText((String) array[1]);
            // A row with empty benefit text keeps its icon and title but hides the message view.
            if (StringUtil.isEmpty(array[2])) {
                message.setVisibility(View.GONE);
            } else {
                message.setVisibility(View.VISIBLE);
                message.setText((String) array[2]);
            }
            mIconLayout.getChildAt(i).setVisibility(View.VISIBLE);
        }
        // Children past this level's row count are hidden, so level 0 and level 1 can share the
        // same four-slot layout.
        for (int i = iconArray.length; i < mIconLayout.getChildCount(); i++) {
            mIconLayout.getChildAt(i).setVisibility(View.GONE);
        }
    }

    /**
     * 获取会员变更描述
     *
     * @param levelName 会员名称
     * @param selPosition 选择的等级位置
     * @param endTime 截至时间
     * @param discountPrice 抵扣费用
     * @param isXuYue true：续约
     */
    public String getAlterMsg(String levelName, int selPosition, String endTime, double discountPrice, boolean isXuYue) {
        // The amount due is the level's new price minus the discount. For example, 499 minus 100.5
        // gives 398.5, which is kept for getPayMoney.
        mPayMoney = (float) (PAY_MONEY[selPosition][0] - discountPrice);
        String str = "";
        // The deductible line is added only for a non-zero discount; otherwise an empty string
        // fills its %s slot.
        if(discountPrice != 0.00){
            str = String.format("当前可抵扣:%s元<br>", DataUtil.getMoneyString(discountPrice));
        }
        // Renewal text shows only the new expiry date, while the other branch also names the level
        // being switched to.
        if (isXuYue) {
            return String.format("<font size=\"16px\">您当前会员等级为" +
                            "<font color=\"#C19C52\">%s</font>， <br>" +
                            "续费后有效期至<font color=\"#666666\">%s</font><br>" +
                            "%s费: %s元 <br>%s您需支付: <font color=\"#F95732\">%s</font>元</font>",
                    mActivity.getMemberLevelName(), endTime, levelName, DataUtil.getMoneyString(PAY_MONEY[selPosition][0]+""), str,
                    DataUtil.getMoneyString(getPayMoney()));

        } else {
            return String.format("<font size=\"16px\">您当前会员等级为" +
                            "<font color=\"#C19C52\">%s</font>， <br>" +
                            "开通后变更为<font color=\"#C19C52\">%s</font>，" +
                            "有效期至<font color=\"#666666\">%s</font><br>" +
                            "%s费: %s元 <br>%s您需支付: <font color=\"#F95732\">%s</font>元</font>",
                    mActivity.getMemberLevelName(), levelName, endTime, levelName, DataUtil.getMoneyString(PAY_MONEY[selPosition][0]+""), str,
                    DataUtil.getMoneyString(getPayMoney()));
        }
    }

    public String getPayMoney() {
        return mPayMoney+"";
    }

    /**
     * selPosition indexes PAY_INFO, so it must be from 0 to 3, and the text is formatted only
     * after initIconArrays has handled that level.
     */
    public void setPayInfoData(YNLinearLayout ll, int selPosition) {
        ll.setData(PAY_INFO[selPosition]);
    }
}
