/*
 * Builds the personal-centre tab: it sizes the header image, fills the views from the server
 * response tied to the root layout, and routes clicks to other screens. onHttpSuccess passes the
 * response to UserInfo.setInfo before any UserInfo check, then picks the status badge, the tip
 * banner, a float window or reminder dialog, and whether two Shanghai-only entries show. The
 * banner's row index is stored as its view tag in setOperationValue and read back in onClick.
 * isNoSign is recomputed on each response and decides whether tapping the badge opens the level
 * page. A guide overlay is shown once, gated by a stored flag.
 */
package com.app.antmechanic.fragment.home;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.home.MainActivity;
import com.app.antmechanic.activity.order.SealOrderActivity;
import com.app.antmechanic.activity.own.AddWeChatNoticeActivity;
import com.app.antmechanic.activity.own.AntStudyActivity;
import com.app.antmechanic.activity.own.InvitationFriendsJoinActivity;
import com.app.antmechanic.activity.own.OwnLevelActivity;
import com.app.antmechanic.activity.own.OwnOrderActivity;
import com.app.antmechanic.activity.own.PersonalDataActivity;
import com.app.antmechanic.activity.own.QualityRetentionMoneyActivity;
import com.app.antmechanic.activity.own.ServiceAndQuestionWebActivity;
import com.app.antmechanic.activity.own.UserBaseInfoActivity;
import com.app.antmechanic.activity.rewards.RewardsPunishmentsListActivity;
import com.app.antmechanic.activity.setting.SettingActivity;
import com.app.antmechanic.activity.shoppingmall.ShoppingMallActivity;
import com.app.antmechanic.activity.work.WorkListActivity;
import com.app.antmechanic.floatwindow.main.ImprovePersonalFloatWindow;
import com.app.antmechanic.util.data.PersonUserInfo;
import com.app.antmechanic.util.data.UserInfo;
import com.app.antmechanic.view.own.HeadView;
import com.app.antmechanic.view.own.OwnStartView;
import com.yn.framework.activity.YNAutomaticFragment;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.data.DataUtil;
import com.yn.framework.data.JSON;
import com.yn.framework.data.YNSharedPreferences;
import com.yn.framework.imageLoader.ImageUtil;
import com.yn.framework.system.ContextManager;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;
import com.yn.framework.system.TimeUtil;
import com.yn.framework.system.ViewUtil;

import java.util.Date;

/** 个人中心 */
public class OwnFragment extends YNAutomaticFragment {

    /**
     * Public and static, so it holds the last formatted amount across instances; it stays "0.00"
     * until the first response arrives.
     */
    public static String AMOUNT = "0.00";
    private TextView mCheckTextView;//未签约，认证，实名认证
    private View mMasonryView;//瓦师
    private TextView mMoneyTextView;//钱
    private OwnStartView mOwnStartView;//星星
    private TextView mScoreTextView;//评分
    private ImprovePersonalFloatWindow mImprovePersonalFloatWindow;//浮窗
    private TextView mOperationValue, mOperationKey;//提示的内容
    private View mOperationLayout, mGuideLayout, mImageTopView, mSealView, mShopView;
    /**
     * Each row is {prompt, action}; the row index is the banner tag that onClick switches on.
     */
    private String[][] OPERATION = {
            {"您的资料尚未完善 ", "去完善 >"}, {"您已获得特优技工邀请资格", "点击查看 >"},
            {"缴纳诚信保证金获取优质订单", "去缴纳 >"}
    };
    /**
     * Starts true, so before any response the badge click opens the level page; onHttpSuccess
     * resets it each time.
     */
    boolean isNoSign = true;//未签约
    @Override
    protected int[] getHttpId() {
        // Same root layout id that showGuide measures the highlighted entry against.
        return new int[]{R.id.layout};
    }

    @Override
    public boolean onRemindItemClick(int position, int id) {
        // 100 is the request code of the stale-profile dialog; storing "1" under a key built from
        // updatedAt hides that dialog until updatedAt changes.
        if (id == 100) PersonUserInfo.putUserValue(getUpdateOwnInfoKey(), "1");
        return super.onRemindItemClick(position, id);
    }

    @Override
    protected void onRemindBoxRightButtonClick(int requestCode) {
        super.onRemindBoxRightButtonClick(requestCode);
        // Only the code-100 dialog's right button leads to the base info editor.
        if (requestCode == 100) UserBaseInfoActivity.open(getContext());
    }

    /**
     * 三个月没更新,提醒技工更新详情信息
     */
    private String getUpdateOwnInfoKey() {
        // Because the key embeds the update time, a new profile update yields a fresh, empty key
        // and the 90-day check can fire again.
        return "update_own_info_" + UserInfo.getUserMode().getUpdatedAt();
    }

    @Override
    protected void initTopBar() {
        super.initTopBar();
        // This tab has no top bar of its own.
        mBarView.setVisibility(View.GONE);
    }

    @Override
    protected void initView() {
        super.initView();
        mGuideLayout = findById(R.id.guideLayout);
        mOperationKey = (TextView) findViewById(R.id.operationKey);
        mOperationValue = (TextView) findViewById(R.id.operationValue);
        mOperationLayout = findViewById(R.id.operationLayout);
        mImageTopView = findViewById(R.id.imageTop);
        HeadView headView = (HeadView) findViewById(R.id.head);
        mCheckTextView = (TextView) findViewById(R.id.certification);
        mMasonryView = findViewById(R.id.masonry);//瓦
        mMoneyTextView = (TextView) findViewById(R.id.amount);
        mOwnStartView = (OwnStartView) findViewById(R.id.ownStartView);
        mScoreTextView = (TextView) findViewById(R.id.serviceScore);
        mShopView = findById(R.id.shopping);//商城
        mSealView = findById(R.id.seal);//公章
        // Created eagerly here; onHttpSuccess recreates it only if it is null.
        mImprovePersonalFloatWindow = new ImprovePersonalFloatWindow(mActivity);//实例化浮窗
    }




    @Override
    protected void setViewData() {
        super.setViewData();
        if (mActivity != null && mActivity.isStatusBar()) mBarView.setValueView();
        setOnClickListeners(new int[]{R.id.ownOrder, R.id.helpCenter, R.id.setting, R.id.makeMoney, R.id.head, R.id.ownWork, R.id.antStudy, R.id.operationLayout, R.id.certification, R.id.weChatNotice, R.id.jc, R.id.seal, R.id.shopping, R.id.know});
        mCheckTextView.setOnClickListener(this);
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mImageTopView.getLayoutParams();
        // Height is 0.5413333 times the first value from getPhoneScreenWH, e.g. 1080 gives 584.64,
        // truncated to 584 px.
        layoutParams.height = (int) (0.5413333F * SystemUtil.getPhoneScreenWH(ContextManager.getContext())[0]);//顶部图片高度比例
        mImageTopView.setLayoutParams(layoutParams);//设置顶部图片
        // The flag is saved before the guide is posted, so it shows at most once even if this
        // screen is left early; the 500 ms delay gives the layout time to measure, since showGuide
        // reads view sizes.
        if (StringUtil.isEmpty(YNSharedPreferences.getInfo("own_tip2", "ant_guide_tip"))) {
            YNSharedPreferences.saveInfo("own_tip2", "1", "ant_guide_tip");
            new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
                @Override
                public void run() {
                    showGuide();
                }
            }, 500);
        }
    }

    /**
     * 点击提醒带蓝框,不能操作后面的
     */
    private void showGuide() {
        mGuideLayout.setVisibility(View.VISIBLE);
        // The empty listener swallows taps on the overlay so views underneath cannot be used; only
        // "know" closes it.
        mGuideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        ImageView guideButton = (ImageView) findById(R.id.guideButton);
        final View antStudyView = findById(R.id.antStudy1);
        ImageView guideImage = (ImageView) findById(R.id.guideImage);
        View know = findById(R.id.know);
        // Position of the antStudy1 entry inside the root layout, moved up 10 dp before being used
        // as the button's margins.
        ViewUtil.ScreenInfo screenInfo = ViewUtil.getScreenInfo(antStudyView, mActivity.findViewById(R.id.layout));
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) guideButton.getLayoutParams();
        screenInfo.y -= SystemUtil.dipTOpx(10);
        layoutParams.leftMargin = screenInfo.x;
        layoutParams.topMargin = screenInfo.y;
        layoutParams.width = antStudyView.getWidth();
        layoutParams.height = antStudyView.getHeight();
        guideButton.setLayoutParams(layoutParams);
        // A rounded snapshot of the entry is drawn at its own position so it appears lit above the
        // overlay.
        guideButton.setImageBitmap(ImageUtil.getRoundedBitmap(ViewUtil.getScreenFromParent(antStudyView)));
        RelativeLayout.LayoutParams guideImageLayoutParams = (RelativeLayout.LayoutParams) guideImage.getLayoutParams();
        // Leaves room for the entry plus 2 dp below the guide image.
        guideImageLayoutParams.bottomMargin = antStudyView.getHeight() + SystemUtil.dipTOpx(2);//蓝框高度
        guideImage.setLayoutParams(guideImageLayoutParams);
        RelativeLayout.LayoutParams knowLayoutParams = (RelativeLayout.LayoutParams) know.getLayoutParams();
        // Places "know" above the entry: with y 800, height 100 and 20 dp at density 3 (60 px),
        // topMargin is 640.
        knowLayoutParams.topMargin = screenInfo.y - know.getHeight() - SystemUtil.dipTOpx(20);//"我知道了"按钮
        know.setLayoutParams(knowLayoutParams);
    }

    @Override
    public int getViewResource() {
        return R.layout.fragment_own;
    }

    @Override
    protected int getSwipeRefreshLayoutId() {
        return R.id.swipeRefresh;
    }

    @Override
    public void onHttpSuccess(Object result, View requestView) {
        super.onHttpSuccess(result, requestView);
        JSON json = new JSON(result.toString());
        // The raw "amount" text is parsed to a double and reformatted; the result is also kept in
        // AMOUNT.
        AMOUNT = DataUtil.getMoneyString(StringUtil.parseDouble(json.getString("amount")));
        mMoneyTextView.setText("￥" + AMOUNT);
        UserInfo.setInfo(result.toString());
        // Hidden by default and shown again only in the real-name branch below.
        mMasonryView.setVisibility(View.GONE);
        String finish = json.getStrings("work_info.grade_total");
        mScoreTextView.setText(finish);
        mCheckTextView.setText("未认证");
        mCheckTextView.setTextColor(0xff999da4);
        // Checked in order, so only the first matching state applies; apart from the real-name
        // branch these only set the grey colour.
        if (UserInfo.isCheckRealNameing()) {//审核中
            mCheckTextView.setTextColor(0xff999da4);
        } else if (UserInfo.isRealName()) {
            mMasonryView.setVisibility(View.VISIBLE);
        } else if (UserInfo.isCheckRealNameing()) {
            mCheckTextView.setTextColor(0xff999da4);
        } else if (UserInfo.isCheckNoPassRealName()) {

        }
        // Agents, and signed members who are not fired, keep isNoSign true; everyone else gets
        // "未签约" and false, unless contract is "1", which forces it back to true.
        isNoSign = true;
        if (UserInfo.isAgents()) {//是否是代理,特优技工
            mCheckTextView.setTextColor(getResources().getColor(R.color.ant_orange));
            mCheckTextView.setText("特优技工");
            mCheckTextView.setBackgroundResource(R.drawable.ant_solid_border_color_orange_1);
        } else if (UserInfo.isZhiMoney() && !UserInfo.isFire()) {
            mCheckTextView.setTextColor(getResources().getColor(R.color.ant_orange));
            mCheckTextView.setText("签约技工");
            mCheckTextView.setBackgroundResource(R.drawable.ant_solid_border_color_orange_1);
        } else {
            isNoSign = false;
            mCheckTextView.setText("未签约");
            mCheckTextView.setTextColor(getResources().getColor(R.color.ant_gray));
            mCheckTextView.setBackgroundResource(R.drawable.ant_solid_border_f1f3f8_con_1);
        }
        if ("1".equals(UserInfo.getUserMode().getContract())) isNoSign = true;
        // Member level text replaces the badge; a level above 0 switches to white text on the
        // agents background.
        if (isNoSign) {//显示会员等级
            mCheckTextView.setText(json.getString("member_level_str"));
            if (json.getInt("member_level") > 0) {//VIP等级
                mCheckTextView.setTextColor(0xffffffff);
                mCheckTextView.setBackgroundResource(R.drawable.ant_own_agents_bg);
            }
        }
        // Checked last, so a trial user always shows "试单" whatever was set above.
        if (UserInfo.isTryUse()) {//试单
            mCheckTextView.setText("试单");
            mCheckTextView.setTextColor(getResources().getColor(R.color.ant_orange));
            mCheckTextView.setBackgroundResource(R.drawable.ant_solid_border_color_orange_1);
        }
        int TipsType = -1;
        // Tip codes "1", "2", "3", "0" map to 0..3; any other code leaves -1, so the banner keeps
        // its current state.
        switch (UserInfo.getUserMode().getTipsType()) {
            case "1":
                TipsType = 0;
                break;
            case "2":
                TipsType = 1;
                break;
            case "3":
                TipsType = 2;
                break;
            case "0"://信息完整
                TipsType = 3;
                break;
        }
        switch (TipsType) {
            case 0://"您的资料尚未完善 ","去完善 >"
                setOperationValue(0);
                break;
            case 1:
                // Code "2" shows the deposit row only once study is finished; otherwise the banner
                // is left unchanged.
                if (UserInfo.isStudy()) setOperationValue(2);//是否学习完成
                break;
            case 2:
                setOperationValue(1);
                break;
            case 3://信息完整
                mOperationLayout.setVisibility(View.GONE);
                break;
        }
        mOwnStartView.setScore(json.getString("score"));
        // With no resident address the float window shows only while tab index 3 is selected;
        // otherwise, if the reminder was not dismissed for this updatedAt and that time is at
        // least 90 days old, the code-100 dialog opens.
        if (StringUtil.isEmpty(UserInfo.getUserMode().getWorkInfo().getResidentAddress())) {//地址为空，弹出浮窗
            if (mImprovePersonalFloatWindow == null) {
                mImprovePersonalFloatWindow = new ImprovePersonalFloatWindow(mActivity);
            }
            if (((MainActivity) mActivity).getYNFragmentManager().getSelectIndex() == 3) {//当前选中的是我的
                mImprovePersonalFloatWindow.show();
            }
        } else if (StringUtil.isEmpty(PersonUserInfo.getUserValue(getUpdateOwnInfoKey())) && new Date().getTime() - TimeUtil.parseDate(UserInfo.getUserMode().getUpdatedAt()).getTime() >= 7776000000L) {
        //时间差 = 当前时间-上次更新时间，如果大于3个月 = 90天 * 24小时 * 60分钟 * 60秒 * 1000毫秒
             showRemindBox(new String[]{"无需修改", "马上修改"}, "您的资料已经长时间没有更新，是否需要修改？", "温馨提示", 100);
        }
        // Runs after every response so the two entries track the latest user flags.
        dealInShanghaiUser();
    }

    /**
     * 处理上海用户
     */
    private void dealInShanghaiUser() {
        // Both entries show only for a Shanghai user who is not a bus owner; INVISIBLE keeps their
        // layout space when hidden.
        if ("1".equals(UserInfo.getUserMode().getIsShangHaiUser()) && !UserInfo.isBusOwn()) {
            mSealView.setVisibility(View.VISIBLE);
            mShopView.setVisibility(View.VISIBLE);
        } else {
            mSealView.setVisibility(View.INVISIBLE);
            mShopView.setVisibility(View.INVISIBLE);
        }
    }


    private void setOperationValue(int type) {
        // Type 1 returns with no change, so tip code "3" never alters the banner.
        if (type == 1) return;
        // The tag is what the banner click reads to pick its destination.
        mOperationLayout.setTag(type);
        mOperationLayout.setVisibility(View.VISIBLE);
        mOperationValue.setText(OPERATION[type][1]);
        mOperationKey.setText(OPERATION[type][0]);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.ownOrder: {//订单
                OwnOrderActivity.open(getActivity());
                break;
            }
            case R.id.jc: {//奖惩
                RewardsPunishmentsListActivity.open((YNCommonActivity) getActivity());
                break;
            }
            case R.id.shopping: {//商城
                ShoppingMallActivity.open((YNCommonActivity) getActivity(), "");
                break;
            }
            case R.id.seal: {//公章
                openNewActivity(SealOrderActivity.class);
                break;
            }
            case R.id.helpCenter: {//服务与问题
                ServiceAndQuestionWebActivity.open(getContext());
                break;
            }
            case R.id.setting: {//设置
                SettingActivity.open(getActivity());
                break;
            }
            case R.id.certification: {//等级页面
                // Badge taps do nothing when isNoSign is false, i.e. for unsigned users without a
                // contract.
                if (isNoSign) {
                    OwnLevelActivity.open((YNCommonActivity) getActivity());
                }
                break;
            }
            case R.id.makeMoney: {//邀请好友
                mActivity.openNewActivity(InvitationFriendsJoinActivity.class);
                break;
            }
            case R.id.know: {//我知道了
                mGuideLayout.setVisibility(View.GONE);
                break;
            }
            case R.id.head: {//个人资料
                PersonalDataActivity.open(getActivity());
                break;
            }
            case R.id.ownWork: {//工作列表
                WorkListActivity.open(getActivity());
                break;
            }
            case R.id.weChatNotice: {
                openNewActivity(AddWeChatNoticeActivity.class);//添加微信通知
                break;
            }
            case R.id.antStudy: {
                openNewActivity(AntStudyActivity.class);//蚂蚁学堂
                break;
            }
            case R.id.operationLayout: { //：完善资料  查看优待  优质订单
                // The tag set by setOperationValue selects the screen: 0 profile, 1 level page, 2
                // deposit.
                switch (((Integer) v.getTag())) {
                    case 0: //："您的资料尚未完善","去完善 >"
                        PersonalDataActivity.open(getActivity());
                        break;
                    case 1:
                        OwnLevelActivity.open((YNCommonActivity) getContext());
                        break;
                    case 2://：缴纳诚信保证金获取优质订单
                        mActivity.openNewActivity(QualityRetentionMoneyActivity.class);
                        break;
                }
                break;
            }
        }
    }

}
