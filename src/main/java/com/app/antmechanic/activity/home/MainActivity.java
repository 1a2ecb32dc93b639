/*
 * Main tabbed screen that swaps four fragments in one content container, chosen by four bottom
 * buttons. onClick tags each button with its fragment index before setViewSelect switches to it.
 * initData builds the fragment manager and controllers, initView finds the views, and setViewData
 * uses both to wire the fragments, request permissions and register the socket. The static
 * instance and the static official controller let other code reach this screen. mStateEnable
 * follows the lifecycle so clicks are ignored once the activity is stopped or its state is saved.
 * mIsOut decides whether the back key leaves to the launcher.
 */
package com.app.antmechanic.activity.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.login.RegisterActivity;
import com.app.antmechanic.activity.order.OrderDetailActivity;
import com.app.antmechanic.controller.GrabSheetController;
import com.app.antmechanic.controller.MainController;
import com.app.antmechanic.controller.OfficialController;
import com.app.antmechanic.controller.UpdateVersionController;
import com.app.antmechanic.floatwindow.main.AntRemindAlertDialog;
import com.app.antmechanic.floatwindow.main.FirstFloatWindow;
import com.app.antmechanic.floatwindow.main.NeedDealWorkFloatWindow;
import com.app.antmechanic.floatwindow.order.AddMoneyDetailTitleFloatWindow;
import com.app.antmechanic.fragment.home.CalendarFragment;
import com.app.antmechanic.fragment.home.GrabSingleFragment;
import com.app.antmechanic.fragment.home.NeedDealReplyMainFragment;
import com.app.antmechanic.fragment.home.OwnFragment;
import com.app.antmechanic.model.SocketModel;
import com.app.antmechanic.model.order.OfficialModel;
import com.app.antmechanic.socket.SocketController;
import com.app.antmechanic.util.data.UserInfo;
import com.umeng.analytics.MobclickAgent;
import com.yn.framework.activity.YNAutomaticActivity;
import com.yn.framework.data.JSON;
import com.yn.framework.manager.FragmentParams;
import com.yn.framework.manager.YNFragmentManager;
import com.yn.framework.remind.RemindAlertDialog;
import com.yn.framework.system.PermissionManager;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;
import com.yn.framework.system.TimeUtil;

public class MainActivity extends YNAutomaticActivity {
    private YNFragmentManager mYNFragmentManager;//fragment管理器
    /**
     * The currently selected bottom button; setViewSelect compares against it so a repeated click
     * on the same tab does nothing.
     */
    private View mSelectView;//选中按钮

    /**
     * Assigned only in initData; getOfficialModel and getOfficialHttp dereference it, so calling
     * them before initData has run throws NullPointerException.
     */
    private static OfficialController OFFICIAL_CONTROLLER;
    private AntRemindAlertDialog mAntRemindAlertDialog = new AntRemindAlertDialog(this);
    /**
     * While true, onKeyUp sends the app to the launcher on back instead of the default handling;
     * notRunStartResume sets it true again after 500 ms.
     */
    private boolean mIsOut = true;

    public static final boolean OPEN_CONTACT_BUS = false;

    private GrabSheetController mGrabSheetController;

    private View mGrabView;

    /**
     * Set to the most recently created instance in onCreate; the lint warning about keeping a
     * Context in a static field is suppressed.
     */
    @SuppressLint("StaticFieldLeak")
    public static MainActivity instance;//activity

    /**
     * mFloatView holds floatViewJC and mFloatView1 holds floatView; every handled click hides
     * mFloatView1 and shows mFloatView except on the grab and own tabs.
     */
    private View mFloatView;
    private View mFloatView1;
    /**
     * False after onStop or onSaveInstanceState and true again in onStart and onResume; while
     * false, onClick returns early so no tab switch is attempted after state is saved.
     */
    private boolean mStateEnable = true;

    private boolean mIsFirstClickOwn = false;//是否第一次点击我的

    private MainController mMainController;//消息控制器
    private RemindAlertDialog mRemindAlertDialog = new RemindAlertDialog(this);
    /**
     * play(int) plays only when checkoutTime(4000) returns false on this instance.
     */
    private TimeUtil mTimeUtil = new TimeUtil(0);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState, R.layout.activity_main);
        instance = this;
        if (UserInfo.isNoRealName() && UserInfo.isJumpRealName()) {
            UserInfo.setJumpRealName();
            RegisterActivity.open(this);
        }
        // Passes the "json" extra from open() to the socket controller with 1 as the second
        // argument; open(Context) supplies "" here.
        SocketController.getSocketController().dealInfo(getIntentString("json"), 1);
        // When the app's notifications are disabled, shows a float window whose right button opens
        // the system notification settings.
        if (!SystemUtil.areNotificationsEnabled()) {
            AddMoneyDetailTitleFloatWindow addMoneyDetailTitleFloatWindow = new AddMoneyDetailTitleFloatWindow(this);
            addMoneyDetailTitleFloatWindow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v.getId() == R.id.rightButton) {
                        SystemUtil.jumpNotificationManager(MainActivity.this);
                    }
                }
            });
            addMoneyDetailTitleFloatWindow.show("16");
        }
    }

    /**
     * Falls back to a new empty OfficialModel when the controller has none, so callers always get
     * a non-null model.
     */
    public static OfficialModel getOfficialModel() {
        OfficialModel model = OFFICIAL_CONTROLLER.getOfficialModel();
        if (model == null) {
            model = new OfficialModel();
        }
        return model;
    }

    /**
     * Called from onResume, so official data is requested again every time the screen comes back
     * to the foreground.
     */
    public static void getOfficialHttp() {
        OFFICIAL_CONTROLLER.getOfficial();
    }

    @Override
    protected void initData() {
        super.initData();
        mYNFragmentManager = new YNFragmentManager(this);//fragment管理器
        mMainController = new MainController(this);
        OFFICIAL_CONTROLLER = new OfficialController(this);
        mGrabSheetController = new GrabSheetController(this);
    }

    @Override
    protected void initView() {
        super.initView();
        mGrabView = findViewById(R.id.grabSingle);
        mFloatView1 = findView(R.id.floatView);
        mFloatView = findView(R.id.floatViewJC);
    }

    @Override
    protected void setViewData() {
        super.setViewData();
        mGrabSheetController.setFloatView(mFloatView1);
        mFloatView.setVisibility(View.GONE);

        SystemUtil.setTranslucentStatus(this, true);
        mFloatView1.setVisibility(View.GONE);

        final FirstFloatWindow floatWindow = new FirstFloatWindow(this);
        floatWindow.show();
        FragmentParams fragmentParams = new FragmentParams();//fragment参数
        // Array order defines the fragment indices: 0 grab, 1 need-deal, 2 calendar, 3 own,
        // matching the tags onClick sets on each button.
        fragmentParams.cls = new Class[]{GrabSingleFragment.class, NeedDealReplyMainFragment.class, CalendarFragment.class, OwnFragment.class};
        fragmentParams.contentViewId = R.id.content;
        mYNFragmentManager.setFragmentParams(fragmentParams);
        // setViewSelect switches fragments only if the button already carries a tag; in this class
        // tags are set in onClick, so this first call may only mark the button selected.
        setViewSelect(mGrabView);//默认选中第一个按钮
        setClickListeners(new int[]{R.id.needDealAndReply, R.id.grabSingle, R.id.own
                , R.id.calendar});
        new UpdateVersionController(this).checkUpdateVerison();
        // The permission results come back through onRequestPermissionsResult, which forwards them
        // to fragment 0.
        PermissionManager.getInstance().requestPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CALL_PHONE, Manifest.permission.VIBRATE, Manifest.permission.READ_PHONE_STATE);
        SocketController.getSocketController().register(this, UserInfo.getUserMode().getId());
    }

    @Override
    public void finish() {
        if (mMainController != null) {
            mMainController.stop();
        }
        super.finish();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the fragment at index 0 receives the results; with the cls list above that is
        // GrabSingleFragment.
        mYNFragmentManager.getBaseFragment(0).onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Both float views are null until initView runs, hence the checks.
     */
    public void setFloatSelect(boolean is) {
        if (mFloatView1 != null) {
            mFloatView1.setSelected(is);
        }
        if (mFloatView != null) {
            mFloatView.setSelected(is);
        }
    }

    public YNFragmentManager getYNFragmentManager() {
        return mYNFragmentManager;
    }

    @Override
    protected void notRunStartResume() {
        super.notRunStartResume();
        getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                setOut(true);
            }
        }, 500);
    }

    /**
     * Example: {"ver":"3","need":"1"} gives a single "去更新" button with what 1002, a forced update.
     * Any other need value gives "去更新" and "取消" with what 1001. An empty "ver" shows nothing.
     */
    public void onVersionSuccess(String result) {
        JSON json = new JSON(result);
        String need = json.getString("need");
        if (StringUtil.isEmpty(json.getString("ver"))) {
            return;
        }
        String[] button;
        int what;
        if ("1".equals(need)) {
            button = new String[]{"去更新"};
            what = 1002;
        } else {
            button = new String[]{"去更新", "取消"};
            what = 1001;
        }
        showRemindBox(button, "有新的版本发布，请更新", "新版本", what);
    }

    @Override
    protected void onStart() {
        // Re-enables tab clicks as soon as the activity becomes visible again.
        mStateEnable = true;
        super.onStart();
    }

    @Override
    protected void onResume() {
        mStateEnable = true;
        super.onResume();
        // The grab controller is started here and stopped in onPause, so it only runs while the
        // screen is in the foreground.
        mGrabSheetController.start();
        getOfficialHttp();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mGrabSheetController.stop();
    }

    @Override
    protected void onStop() {
        mStateEnable = false;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mGrabSheetController.onDestroy();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Cleared before super saves state, so clicks arriving after this point skip fragment
        // switching.
        mStateEnable = false;
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onHttpSuccess(Object http, View parent) {
        super.onHttpSuccess(http, parent);
    }

    @Override
    protected void onRemindBoxLeftButtonClick(int what) {
        super.onRemindBoxLeftButtonClick(what);
        SystemUtil.toEvaluationApplication(this);
    }

    @Override
    public void showLoadDataNullView() {

    }

    public void setOut(boolean out) {
        mIsOut = out;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, int what, KeyEvent event) {
        if (what == 1002 && keyCode == KeyEvent.KEYCODE_BACK) {
            SystemUtil.toEvaluationApplication(this);
        }
        return super.onKey(dialogInterface, keyCode, what, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (mIsOut) {//点击退出按钮
                SystemUtil.backLauncher(this);
                return true;
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * Selecting the new view before deselecting the old one keeps one button selected throughout.
     * The tag must be an Integer fragment index, or the cast throws ClassCastException.
     */
    private void setViewSelect(View view) {
        if (mSelectView == view) {
            return;
        }
        view.setSelected(true);
        if (mSelectView != null) {
            mSelectView.setSelected(false);
        }
        mSelectView = view;
        if (view.getTag() != null) {
            mYNFragmentManager.switchFragment((Integer) view.getTag());
        }
    }

    /**
     * Does nothing before initData has created the manager, or when fragment 0 is not a
     * GrabSingleFragment.
     */
    public void refreshGrabInfo() {
        if (mYNFragmentManager != null) {
            Fragment f = mYNFragmentManager.getBaseFragment(0);
            if (f != null) {
                if (f instanceof GrabSingleFragment) {
                    ((GrabSingleFragment) f).reSend();
                }
            }
        }
    }

    public void play() {
        if (!isFinishing()) {
            mMainController.play();
        }
    }

    public void play(int rawId) {
        // Skipped while finishing or when the 4000 ms check on mTimeUtil returns true, which
        // throttles repeated sounds.
        if (!isFinishing() && !mTimeUtil.checkoutTime(4000)) {
            mMainController.play(rawId);
        }
    }


    /**
     * Closes any reminder still showing before opening a new one for this socket message.
     */
    public void showRemind(final SocketModel socketModel) {
        if (mRemindAlertDialog != null) {
            mRemindAlertDialog.close();
        }
        if (!isFinishing()) {
            // Vibrates for 1000 ms on a separate thread; VIBRATE is among the permissions
            // requested in setViewData.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Vibrator vibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
                    vibrator.vibrate(1000);
                }
            }).start();
            mRemindAlertDialog.show(new String[]{"取消", "查看"}, "", socketModel.getContent(), -1, new RemindAlertDialog.OnClickListener() {
                @Override
                public boolean onRemindItemClick(int which, int what) {
                    // A which value of 2 opens the order detail for the message's order id;
                    // returning false leaves the dialog's default handling in place.
                    if (which == 2) {
                        OrderDetailActivity.open(MainActivity.this, socketModel.getOrderId());
                    }
                    return false;
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // Ignores tab clicks after onStop or onSaveInstanceState until onStart or onResume sets
        // the flag again.
        if (!mStateEnable) {
            return;
        }
        mFloatView.setVisibility(View.VISIBLE);
        mFloatView1.setVisibility(View.GONE);
        switch (view.getId()) {
            case R.id.needDealAndReply://需处理回复
                view.setTag(1);
                setViewSelect(view);
                // A new need-deal float window is shown on every click of this tab.
                NeedDealWorkFloatWindow needDealWorkFloatWindow = new NeedDealWorkFloatWindow(this);
                needDealWorkFloatWindow.show();
                break;
            case R.id.grabSingle://抢单
                mFloatView.setVisibility(View.GONE);
                // Before switching back to the grab tab, the existing grab fragment resends its
                // request and runs onNotFirstResume.
                Fragment fragment = mYNFragmentManager.getBaseFragment(0);
                if (fragment != null) {
                    if (fragment instanceof GrabSingleFragment) {
                        GrabSingleFragment f = (GrabSingleFragment) fragment;
                        f.reSend();
                        f.onNotFirstResume();
                    }
                }
                view.setTag(0);
                setViewSelect(view);
                MobclickAgent.onEvent(this, "single");
                break;
            case R.id.own:
                view.setTag(3);
                setViewSelect(view);
                // The first click only records the visit; later clicks call onResume on fragment 3
                // directly after switching.
                if (mIsFirstClickOwn) {
                    mYNFragmentManager.getBaseFragment(3).onResume();
                }
                mIsFirstClickOwn = true;
                mFloatView.setVisibility(View.GONE);
                break;
            case R.id.calendar:
                view.setTag(2);
                setViewSelect(view);
                MobclickAgent.onEvent(this, "calendar");
                // Switching to the calendar tab also calls setCount on the grab controller.
                mGrabSheetController.setCount();
                break;
        }
        // Re-applied after every click, whichever tab was chosen.
        SystemUtil.setTranslucentStatus(this, true);
    }

    /**
     * Stores type under extra key "1" and json under "json"; onCreate reads "json" and hands it to
     * the socket controller.
     */
    public static void open(Context context, int type, String json) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.putExtra("1", type);
        intent.putExtra("json", json);
        context.startActivity(intent);
    }

    public static void open(Context context, String json) {
        open(context, 0, json);
    }

    /**
     * Defaults to type 0 and an empty json payload.
     */
    public static void open(Context context) {
        open(context, 0, "");
    }
}
