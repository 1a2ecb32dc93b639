/*
 * Shows the user's level, monthly totals and privileges, with a separate look for agents.
 * onHttpDetailSuccess rewrites the R.id.layout1 response before returning it: totals become signed
 * strings, a "ynStatus" line is added and the money text colour is chosen. setViewData waits for
 * the first layout of mImage1, because the gradient background needs its width. It then either
 * opens the join-agents float window for invited users or applies the agent look directly. The
 * same onSuccessAgents method also serves as the float window's callback. The static open launches
 * OwnLevelNewActivity.
 */
package com.app.antmechanic.activity.own;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.floatwindow.order.JoinAgentsFloatWindow;
import com.app.antmechanic.util.data.UserInfo;
import com.yn.framework.activity.Layout;
import com.yn.framework.activity.TopBar;
import com.yn.framework.activity.YNAutomaticActivity;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.review.YNTextView;
import com.yn.framework.system.BitmapUtils;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;

import org.json.JSONException;
import org.json.JSONObject;

@Layout(layoutId = R.layout.activity_own_level)
@TopBar(titleResourceId = R.string.ant_own_level)
@Deprecated
public class OwnLevelActivity extends YNAutomaticActivity implements JoinAgentsFloatWindow.OnBecomeAgentsListener {
    private LinearLayout mGetSkillLayout;
    private View mImage1;
    private ImageView mImage2;
    private TextView mScoreText;
    private YNTextView mMoneyTextView1;
    private TextView mTitleNameText;
    private TextView mTextView3;

    private JoinAgentsFloatWindow mFloatWindow;

    /**
     * Each row holds a title, an icon resource and a subtitle, indexed by child position in
     * mGetSkillLayout, so that layout may have at most four children.
     */
    private Object[][] SKILL_STATUS = new Object[][]{
            new Object[]{"日接5单", R.drawable.ant_level_agents_2, ""},
            new Object[]{"定量推单", R.drawable.ant_level_agents_3, ""},
            new Object[]{"专属活动", R.drawable.ant_level_agents_4, ""},
            new Object[]{"优质订单", R.drawable.ant_level_agents_6, ""},
    };

    @Override
    protected int[] getHttpId() {
        return new int[]{R.id.layout1};
    }

    @Override
    public Object onHttpDetailSuccess(Object jsonObject, View view) {
        JSON obj = new JSON(jsonObject.toString());
        dealHttpResult(obj, "current_month");
        dealHttpResult(obj, "last_month");
        if (!UserInfo.isAgents()) {
            obj.put("ynStatus", "专属抢单特权 \n享3-15元订单奖励");
            mTextView3.setVisibility(View.GONE);
        } else {
            obj.put("ynStatus", "享受3-5单/天定量派单");
        }
        // amount_total has already been turned into a signed string by dealHttpResult; negative
        // totals get dark grey, zero or positive get orange.
        if (StringUtil.parseInt(obj.getStrings("current_month.amount_total")) < 0) {
            mMoneyTextView1.setStartStringColor(0xff333333);
        } else {
            mMoneyTextView1.setStartStringColor(0xfff95732);
        }
        return obj.toString();
    }


    @Override
    protected void initView() {
        super.initView();
        mImage1 = findView(R.id.img2);
        mImage2 = findView(R.id.img1);
        mGetSkillLayout = findView(R.id.getSkillLayout);
        mScoreText = findView(R.id.scoreText);
        mTitleNameText = findView(R.id.titleName);
        mMoneyTextView1 = findView(R.id.money1);
        mTextView3 = findView(R.id.textView3);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        // The listener removes itself on its first call, so the background is drawn once, after
        // mImage1 has a real width.
        mImage1.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                mImage1.removeOnLayoutChangeListener(this);
                if (UserInfo.isAgents()) {
                    setAgentsBitmap();
                } else {
                    setSignMoneyBitmap();
                }
            }
        });
        // Invitation takes precedence: an invited user gets the float window even if also an
        // agent.
        if (UserInfo.isInvitation()) {
            showFloatWindow();
        } else if (UserInfo.isAgents()) {
            onSuccessAgents();
        }
    }

    private void showFloatWindow() {
        // Created on first use and then reused on later calls.
        if (mFloatWindow == null) {
            mFloatWindow = new JoinAgentsFloatWindow(this);
        }
        mFloatWindow.show(this);
    }

    public static void open(YNCommonActivity context) {
        // Launches OwnLevelNewActivity through openNewActivity, not this class.
        context.openNewActivity(OwnLevelNewActivity.class);
    }

    private void initGetSkill() {
        // Each child is expected to be a LinearLayout whose children are icon, title and subtitle
        // in that order; an empty subtitle hides the third view.
        for (int i = 0; i < mGetSkillLayout.getChildCount(); i++) {
            LinearLayout linearLayout = (LinearLayout) mGetSkillLayout.getChildAt(i);
            ImageView imageView = (ImageView) linearLayout.getChildAt(0);
            TextView textView = (TextView) linearLayout.getChildAt(1);
            TextView textView2 = (TextView) linearLayout.getChildAt(2);

            imageView.setImageResource((Integer) SKILL_STATUS[i][1]);
            textView.setText((CharSequence) SKILL_STATUS[i][0]);
            String subText = (String) SKILL_STATUS[i][2];
            if (!StringUtil.isEmpty(subText)) {
                textView2.setText(subText);
                textView2.setVisibility(View.VISIBLE);
            } else {
                textView2.setVisibility(View.GONE);
            }
        }
    }

    private void setSignMoneyBitmap() {
        if (mImage1.getWidth() == 0) {
            return;
        }
        int x = SystemUtil.dipTOpx(4);
        int heightv = mImage1.getWidth();
        int mheightv = (int) (Math.tan(0.36651914447925515) * heightv);
    }

    private void setAgentsBitmap() {
        // Returns early at zero width; setViewData's layout listener calls it again once the view
        // is measured.
        if (mImage1.getWidth() == 0) {
            return;
        }
        int x = SystemUtil.dipTOpx(4);
        int heightv = mImage1.getWidth();
        // The gradient's rectangle height scales linearly with the image width through the tangent
        // of a fixed constant.
        int mheightv = (int) (Math.tan(0.36651914447925515) * heightv);

        int width = mImage1.getWidth();
        int height = mImage1.getHeight();
        int[] colors = new int[]{0xffAB7C36,
                0xffBA9249,
                0xffCFB265,
                0xffDBC576,
                0xffE0CC7C,
                0xffE4CC86,
                0xffF3E5AE,
                0xffD5B061};
        float position[] = new float[]{
                0f, 0.13f, 0.3f, 0.77f, 0.81f, 0.88f, 0.95f, 1f
        };
        // Eight colours map to eight stops from 0 to 1, and the 4dp value is passed for all four
        // TRBL corner arguments.
        Bitmap cPic = BitmapUtils.drawableLinearGradient(width, height, colors, position,
                new int[]{0, 0, mImage1.getWidth(), mheightv}, x, x, x, x, BitmapUtils.TRBL);
        Drawable drawable = new BitmapDrawable(cPic);
        mImage1.setBackground(drawable);
        mImage2.setImageResource(R.drawable.ant_level_agents_7);
    }


    @Override
    public void onSuccessAgents() {
        setAgentsBitmap();
        initGetSkill();
        mScoreText.setText("享受3-5单/天定量派单");
        mScoreText.setTextColor(0xff333333);
        mTitleNameText.setText("特优技工");
        mTitleNameText.setTextColor(0xff333333);
        mTextView3.setVisibility(View.VISIBLE);
        mTextView3.setTextColor(0xff333333);
        mTextView3.setBackgroundResource(R.drawable.ant_bg_white_ban_circle);

        UserInfo.getUserMode().setContract("3");

    }

    /**
     * Replaces amount_total and score_total under the given key in place with signed strings; a
     * JSONException is printed and the remaining replacement is skipped.
     */
    public static void dealHttpResult(JSON obj, String key) {
        JSONObject minObj = obj.getJsonObject(key);
        try {
            minObj.put("amount_total", getMoneyScoreString(minObj.getInt("amount_total")));
            minObj.put("score_total", getMoneyScoreString(minObj.getInt("score_total")));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Examples: 120 becomes "+120", 0 becomes "0", and -30 becomes "-30".
     */
    private static String getMoneyScoreString(int money) {
        String result = null;
        if (money > 0) {
            result = "+" + money;
        } else {
            result = String.valueOf(money);
        }
        return result;
    }
}
