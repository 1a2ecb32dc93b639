/*
 * Shows the mechanic's home screen: a nearby-order list, a work/rest toggle, a daily quota notice
 * and a pager of prompt pages. The framework loads two requests, the order list and the user info,
 * with parameters from getHttpValue; the user-info reply drives the toggle, the notice banner and
 * the membership hint. The map controller's first location, the type menu and a granted location
 * permission each call reSend, which reloads the list with the current type filter and
 * coordinates. The order-list reply updates the quota text and isCanGetOrder, which item clicks
 * then check before grabbing.
 */
package com.app.antmechanic.fragment.home;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.home.MainActivity;
import com.app.antmechanic.activity.order.OrderDetailActivity;
import com.app.antmechanic.controller.GrabSingleController;
import com.app.antmechanic.controller.MapController;
import com.app.antmechanic.floatwindow.main.ImprovePersonalFloatWindow;
import com.app.antmechanic.model.UserModel;
import com.app.antmechanic.util.data.UserInfo;
import com.app.antmechanic.view.PageListView;
import com.app.antmechanic.view.home.OrderListView;
import com.yn.framework.activity.YNAutomaticFragment;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.review.manager.OnYNBackListener;
import com.yn.framework.review.manager.YNController;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;
import com.yn.framework.view.ListMenuFloatWindow;
import com.yn.framework.view.YNFragmentStateClassPageAdapter;
import com.yn.framework.view.YNSwipeRefreshLayout;
import com.yn.framework.view.YNViewPager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 功能：首页
 */
public class GrabSingleFragment extends YNAutomaticFragment {
    private MapController mMapController;

    private OrderListView mOrderListView;
    private TextView mWorkView;
    private View mOpenHuiView;

    private GrabSingleController mGrabSingleController;
    private ImprovePersonalFloatWindow mImprovePersonalFloatWindow;
    private YNController mHttpController;
    private ListMenuFloatWindow mListMenuFloatWindow;
    // 订单类型筛选，空为全部
    private String mOrderType = "";

    /**
     * Working state shown on the toggle; onWorkSuccess flips it and writes it to UserInfo, so
     * callers set it to the opposite of the wanted state first.
     */
    private boolean mIsWork = true;

    /**
     * True while the server says the mechanic is resting; while set, showLoadDataNullView keeps
     * the empty-list hint hidden behind the rest layout.
     */
    private boolean isRest = false;

    private YNSwipeRefreshLayout mYNSwipeRefreshLayout;
    private TextView mNoticeTitleView;
    private TextView mNumTextView;
    // 没有订单的提示
    private View mNullView;
    private View mHeaderView;
    private YNViewPager mViewPager;

    /**
     * Cleared by setNoticeTitleView once today's grabbed count reaches the daily maximum; trial
     * users skip this check on item click.
     */
    private boolean isCanGetOrder = true;
    /**
     * Quota text shown in the limit-reached dialog.
     */
    private String mLimitOrderNumStr = "";

    @Override
    public int getViewResource() {
        return R.layout.fragment_grab_single;
    }

    @Override
    protected int getSwipeRefreshLayoutId() {
        return R.id.swipeRefresh;
    }

    @Override
    protected int[] getHttpId() {
        return new int[] { R.id.orderListView, R.id.layoutUserInfo };
    }

    @Override
    protected String[][] getHttpValue() {
        String localtion = UserInfo.getLocation();
        // 定位默认上海的经纬度
        String[] locations = {"31.11325", "121.38206"};
        if (!StringUtil.isEmpty(localtion)) {
            locations = localtion.split(",");
        }

        // One parameter row per id from getHttpId, in the same order: the order list gets type
        // filter, latitude and longitude, and the user-info block gets the user id.
        return new String[][] { {mOrderType, locations[0], locations[1]}, {UserInfo.getUserMode().getId()} };
    }

    @Override
    public void onHttpSuccess(Object result, View view) {
        super.onHttpSuccess(result, view);
        // Only the user-info reply needs handling here; the order-list reply is handled by the
        // list's own listeners.
        if (view.getId() == R.id.layoutUserInfo) {
            UserInfo.setInfo(result.toString());
            // 上线下线状态
            mOrderListView.notifyDataSetChanged();

            UserModel userModel = UserInfo.getUserMode();
            mOpenHuiView.setVisibility(View.VISIBLE);
            // The membership hint is hidden for level-3 members and for trial users.
            if (userModel.getMemberLevel() == 3 || UserInfo.isTryUse()) {
                mOpenHuiView.setVisibility(View.GONE);
            }

            if (UserInfo.isZhiMoney()) {
                findViewById(R.id.noticeView).setVisibility(View.VISIBLE);
            } else {
                findViewById(R.id.noticeView).setVisibility(View.GONE);
            }
            // Set to the inverse of the stored state because onWorkSuccess flips it back, so the
            // toggle ends up matching UserInfo.isWork().
            mIsWork = !UserInfo.isWork();
            onWorkSuccess("");

            mImprovePersonalFloatWindow.show(1);
        }
    }

    public void setViewParams(String result) {
        JSON json = JSON.json(result);
        String state = json.getStrings("data.is_rest");
        // parseBoolean is true only for the text "true" (any case); a missing field or any other
        // value counts as not resting.
        isRest = Boolean.parseBoolean(state);
        if (isRest) {
            showRest();
        } else {
            closeRest();
        }
    }

    public void showRest() {
        findViewById(R.id.rest).setVisibility(View.VISIBLE);
        // The rest layout and the empty-list hint are not shown together.
        mNullView.setVisibility(View.GONE);
    }

    public void closeRest() {
        findViewById(R.id.rest).setVisibility(View.GONE);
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
        mImprovePersonalFloatWindow = new ImprovePersonalFloatWindow(mActivity);
        mListMenuFloatWindow = new ListMenuFloatWindow(mActivity, new ListMenuFloatWindow.OnItemListener() {
            @Override
            public void onItemClick(ListMenuFloatWindow.Model model) {
                mOrderType = (String) model.content;
                // The chosen menu id becomes the first request parameter; "" lists all types.
                reSend();
            }
        });
        mOpenHuiView = findById(R.id.openHui);
        mViewPager = findById(R.id.viewPager);
        mYNSwipeRefreshLayout = findViewById(R.id.swipeRefresh);
        mNumTextView = findViewById(R.id.num);
        mNoticeTitleView = findById(R.id.noticeTitle);
        mNullView = findViewById(R.id.noOrder);
        mHeaderView = findViewById(R.id.head);
        mWorkView = findViewById(R.id.work);
        mOrderListView = findViewById(R.id.orderListView);
        mOrderListView.setGrabSingleFragment(this);

        Date date = new Date();
        Date dateToday = new Date(date.getYear(), date.getMonth(), date.getDate());
        String today = String.valueOf(dateToday.getTime());
        // 根据今天零点的时间戳计算展示的数字
        if (today.length() >= 10) {
            int month = StringUtil.parseInt(today.substring(4, 6));
            int day = StringUtil.parseInt(today.substring(6, 8));
            mNumTextView.setText(String.valueOf((month + day) * 12));
        } else {
            mNumTextView.setText(0);
        }
    }

    /**
     * 功能：初始化数据
     */
    @Override
    protected void initData() {
        super.initData();
        mIsWork = UserInfo.isWork();
        // 地图控制器
        mMapController = new MapController((YNCommonActivity) getYNActivity());
        // 抢单弹框控制器
        mGrabSingleController = new GrabSingleController(mActivity);
        mHttpController = new YNController(this);
    }

    /**
     * 功能：设置数据
     */
    @Override
    protected void setViewData() {
        super.setViewData();
        // 地图控制器监听
        mMapController.setOnLocationListener(new MapController.OnLocationListener() {

            @Override
            public void onFirstLocation() {
                // 做没有位置之前,列表不能请求接口
                if (mOrderListView != null) {
                    // Reloads the list now that a location exists to send.
                    reSend();
                }
            }
        });

        // 设置刷新控制器
        mGrabSingleController.setListView(mOrderListView);
        // 发送定位信息
        mMapController.sendLocation();

        if (MainActivity.instance.isStatusBar()) {
            mHeaderView.setVisibility(View.VISIBLE);
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mHeaderView.getLayoutParams();
            lp.height = (int) SystemUtil.getStatusHeight();
            mHeaderView.setLayoutParams(lp);
        }

        // Same flip-then-toggle step as after the user-info reply, so the toggle shows the state
        // read in initData.
        boolean isWork = mIsWork;
        mIsWork = !mIsWork;
        onWorkSuccess("");
        UserInfo.setWork(isWork);
        mWorkView.setOnClickListener(this);
        mOrderListView.setType(100);
        mOrderListView.setOnBackListener(new OnYNBackListener() {

            @Override
            public boolean onItemClick(View view, final int position, Object object) {
                JSON json = JSON.json(object.toString());
                int buttonType = json.getInt("button_type");
                // Type 1 shows a reminder with the publish time and type 2 one with the worker
                // score; both return the inverse of the base listener's result.
                switch (buttonType) {
                    case 1:
                        mGrabSingleController.show(GrabSingleController.REMIND_TIME, json.getString("publish_time"));
                        return !super.onItemClick(view, position, object);
                    case 2:
                        mGrabSingleController.show(GrabSingleController.REMIND_SCORE, json.getString("worker_score"));
                        return !super.onItemClick(view, position, object);
                    default:
                        // 可以正常抢单
                        if (isCanGetOrder || UserInfo.isTryUse()) {
                            // 如果上线,抢单
                            return !UserInfo.isWork() || super.onItemClick(view, position, object);
                            // 不能抢单
                        } else {
                            String remind = String.format("很抱歉，您的抢单数量已达上限（%s)，无法再接新订单，您可提高会员等级来增加抢单数量！", mLimitOrderNumStr);
                            showRemindBox(new String[]{"我知道了"}, remind, "");
                            return !super.onItemClick(view, position, object);
                        }
                }
            }

            // 抢单成功
            @Override
            public void onHttpSuccess(final View view, final int position, Object object) {
                super.onHttpSuccess(view, position, object);
                view.findViewById(R.id.button);
                // Only while working does a successful grab open the order detail.
                if (UserInfo.isWork()) {
                    String id = JSON.json((String) mOrderListView.getItem(position)).getString("id");
                    // 跳转到订单详情
                    OrderDetailActivity.open(getContext(), id);
                    // Posted so the row is marked grabbed ("is_robbing" = "1") and redrawn after
                    // the current call returns.
                    getHandler().post(new Runnable() {

                        @Override
                        public void run() {
                            mOrderListView.changeData("is_robbing", "1", position);
                            mOrderListView.notifyDataSetChanged();
                        }
                    });
                }
            }
        });
        mOrderListView.setOnDataJsonListener(new PageListView.OnDataJsonListener() {

            @Override
            public void onDataJson(JSON dataJson) {
                final JSON memberJson = new JSON(dataJson.getString("member_info"));
                // Posted to the main handler so the notice text view is changed on the main
                // thread.
                mActivity.getMainHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        setNoticeTitleView(memberJson);
                    }
                });
            }
        });
        showSignLayout();
    }

    private void setNoticeTitleView(JSON memberJson) {
        String title;
        if (UserInfo.isTryUse()) {
            title = String.format("您已抢%s/%s单，试单完成后可获得更高抢单权限", memberJson.getString("already_order_day_num"),
                    UserInfo.getUserMode().getWorkerTryOrderNum());
        } else {
            int maxNum = memberJson.getInt("order_day_num");
            int orderNum = memberJson.getInt("already_order_day_num");
            // 是否能够抢单
            isCanGetOrder = (maxNum == -1 || orderNum < maxNum);
            String maxStr = maxNum == -1 ? "无限" : memberJson.getString("order_day_num");
            mLimitOrderNumStr = String.format("%s/%s", maxStr, maxStr);
            // -1 for the unfinished-order limit is also shown as unlimited.
            String unfinished = memberJson.getInt("order_limit_num") == -1 ? "无限" : memberJson.getString("order_limit_num");

            title = String.format("您今日已抢单%s/%s，未完工%s/%s。", memberJson.getString("already_order_day_num"), maxStr,
                    memberJson.getString("already_order_limit_num"), unfinished);
        }

        mNoticeTitleView.setText(title);
    }

    @Override
    public void onResume() {
        super.onResume();
        // With GPS off, a box with request code 1000 is shown, which onKey and the left button
        // handle.
        if (!SystemUtil.isStartGPS()) {
            String message = "APP需要有定位权限，请打开";
            showRemindBox(new String[]{"去打开"}, message, "提示", 1000);
        }
    }

    /**
     * 功能：权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 权限
        if (requestCode == 1 && StringUtil.isExitsSource(permissions, Manifest.permission.ACCESS_FINE_LOCATION)) {
            // 同意权限
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                reSend();
            } else {
                String message = "APP需要有定位权限，请打开";
                showRemindBox(new String[]{"去打开"}, message, "提示", 1000);
            }
        }
    }

    /**
     * 功能：点击返回键调用
     */
    @Override
    public boolean onKey(DialogInterface dialog, int buttonNum, int requestCode, KeyEvent event) {
        // Back on the GPS box sends the user to the GPS settings only when the list has nothing to
        // show.
        if (requestCode == 1000) {
            if (mOrderListView == null || mOrderListView.getCount() == 0) {
                jumpAppOpenGps();
            }
        }
        return super.onKey(dialog, buttonNum, requestCode, event);
    }

    @Override
    protected void onRemindBoxLeftButtonClick(int requestCode) {
        super.onRemindBoxLeftButtonClick(requestCode);
        // 定位失败、去打开gps
        if (requestCode == 1000) {
            jumpAppOpenGps();
        }
    }

    private void jumpAppOpenGps() {
        SystemUtil.startGPS();
        // Sets the map controller's first-location flag back to true before the user turns GPS on.
        mMapController.setFirstLocation(true);
    }

    /**
     * 功能：重新发送
     */
    public void reSend() {
        // The list's first-request flag is cleared for this one request and set again afterwards.
        mOrderListView.setFirstHttp(false);
        sendHttp();
        mOrderListView.setFirstHttp(true);
    }

    private void showSignLayout() {
        YNFragmentStateClassPageAdapter pagerAdapter = getViewPagerAdapter();
        if (pagerAdapter == null) {
            mViewPager.setVisibility(View.GONE);
        } else {
            mViewPager.setAdapter(pagerAdapter);
            mViewPager.setVisibility(View.VISIBLE);
        }
    }

    /**
     * On every later resume the list is refreshed and the prompt pages are rebuilt, since the
     * user's flags may have changed.
     */
    @Override
    public void onNotFirstResume() {
        super.onNotFirstResume();
        mYNSwipeRefreshLayout.onRefresh();
        showSignLayout();
    }

    /**
     * Returns null, which hides the pager, for a user with isBusOwn set or when no page applies.
     * Type 0 is added when not studied and type 1 when not real-named with identity 1. If neither
     * was added and none of the money, agent or fire flags is set, one fallback type-1 page is
     * added. For example, a user who has studied and is real-named, with no other flag set, gets
     * one type-1 page.
     */
    private YNFragmentStateClassPageAdapter getViewPagerAdapter() {
        if (UserInfo.isBusOwn()) {
            return null;
        }
        final List<Class> floatFragments = new ArrayList();
        final List<Integer> types = new ArrayList();

        boolean isExist = false;

        if (!UserInfo.isStudy()) {
            floatFragments.add(FloatFragment.class);
            types.add(0);
            isExist = true;
        }

        if (!UserInfo.isRealName() && UserInfo.getUserMode().getIdentity() == 1) {
            floatFragments.add(FloatFragment.class);
            types.add(1);
            isExist = true;
        }

        if (!isExist && !UserInfo.isZhiMoney() && !UserInfo.isAgents() && !UserInfo.isFire()) {
            floatFragments.add(FloatFragment.class);
            types.add(1);
        }

        if (floatFragments.size() == 0) {
            return null;
        }

        final Class[] fragmentClasses = new Class[floatFragments.size()];
        floatFragments.toArray(fragmentClasses);
        return new YNFragmentStateClassPageAdapter<FloatFragment>(getChildFragmentManager()) {
            @Override
            public void setData(FloatFragment fragment, int i) {
                fragment.setType(types.get(i));
                // Each page is told how many pages there are in all.
                fragment.setNum(floatFragments.size());
            }

            @Override
            public Object getFragmentClass() {
                return fragmentClasses;
            }
        };
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        int id = v.getId();
        if (id == R.id.orderType) {
            mListMenuFloatWindow.show(getListItemModel());
        } else if (id == R.id.work) {
            // Disabled until onWorkSuccess enables it again, so a second tap cannot send a second
            // request while the first is pending.
            mWorkView.setEnabled(false);
            JSON json = new JSON();
            // Asks for the opposite of the current state: "0" to stop working, "1" to start.
            json.put("is_working", mIsWork ? "0" : "1");
            mHttpController.sendMessage(R.array.ant_http_work, new String[]{json.toString()});
        }
    }

    public void onWorkSuccess(String value) {
        // Flips rather than sets, so each call toggles once; the state is written to UserInfo and
        // the list is redrawn, as rows depend on it.
        mIsWork = !mIsWork;
        mWorkView.setEnabled(true);
        UserInfo.setWork(mIsWork);
        mWorkView.setSelected(mIsWork);
        if (mIsWork) {
            mWorkView.setText("工作中");
            mWorkView.setBackgroundResource(R.drawable.ant_work);
            mWorkView.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            mWorkView.setPadding(SystemUtil.dipTOpx(3.0F), 0, 0, 0);
        } else {
            mWorkView.setBackgroundResource(R.drawable.ant_sleep);
            mWorkView.setText("休息中");
            mWorkView.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            mWorkView.setPadding(0, 0, SystemUtil.dipTOpx(3.0F), 0);
        }
        mOrderListView.notifyDataSetChanged();
    }

    private List<ListMenuFloatWindow.Model> mModels;
    /**
     * Built once and cached; ids match the type values sent as the first list parameter, ""
     * meaning all.
     */
    private List<ListMenuFloatWindow.Model> getListItemModel() {
        if (mModels != null) {
            return mModels;
        }

        String[] ids = {"", "1", "2", "3"};
        String[] names = {"全部", "安装", "配送", "配送+上楼+安装"};
        mModels = new ArrayList<ListMenuFloatWindow.Model>();
        for (int i = 0; i < ids.length; i++) {
            mModels.add(new ListMenuFloatWindow.Model(names[i], ids[i]));
        }
        return mModels;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Frees the grab-dialog controller along with the view.
        mGrabSingleController.onDestroy();
    }

    @Override
    public void showLoadDataNullView() {
        if (!isRest) {
            mNullView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void closeLoadDataNullView() {
        mNullView.setVisibility(View.GONE);
    }

}
