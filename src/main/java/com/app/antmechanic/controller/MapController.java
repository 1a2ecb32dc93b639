/*
 * Fetches the device location on a timer and sends it to the server. sendLocation starts a Timer
 * that sends an empty message to a main-looper handler at once and then once per period, 60 s by
 * default. For each message, if reminding is on and location permission is missing, the handler
 * shows a dialog that leads to the app's settings. Otherwise it asks MapUtil for the location,
 * saves it in UserInfo and, once the user is loaded, calls the first-location listener once and
 * sends one of two upload requests, chosen by whether the user is working. stop() cancels the
 * timer.
 */
package com.app.antmechanic.controller;

import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;

import com.app.antmechanic.R;
import com.app.antmechanic.util.data.UserInfo;
import com.app.antmechanic.util.map.MapUtil;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.feedmission.PermissionsChecker;
import com.yn.framework.remind.RemindAlertDialog;
import com.yn.framework.review.manager.YNController;
import com.yn.framework.system.SystemUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 地图帮助类
 */
public class MapController extends YNController
{

    private RemindAlertDialog mRemindAlertDialog;
    private MapUtil mMapUtil;
    private Timer mTimer;
    /**
     * When false, the permission check is skipped and the handler goes straight to requesting a
     * location.
     */
    private boolean mIsRemind = true;
    /**
     * Makes onFirstLocation fire only once; setFirstLocation(true) allows it to fire again.
     */
    private boolean mFirstLocation = true;
    private Handler mHandler = new Handler(Looper.getMainLooper())
    {
        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);
            if (mIsRemind && !PermissionsChecker.isCheckLocation())
            {
                // A tick that arrives while the dialog is still open adds no second dialog.
                if (mRemindAlertDialog != null && mRemindAlertDialog.isShowing())
                {
                    return;//提示框还开着，不再叠一个
                }
                mRemindAlertDialog = new RemindAlertDialog(mActivity, new String[]{"去打开"}, "提示", "APP需要有定位权限，请打开", new RemindAlertDialog.OnClickListener()
                {
                    @Override
                    public boolean onRemindItemClick(int position, int id)
                    {
                        // Opens the app's detail settings so the user can grant location
                        // permission, then closes the dialog.
                        SystemUtil.startAppDetailSettingActivity(mActivity);
                        mRemindAlertDialog.close();
                        return false;
                    }
                });
                // A key press on the dialog, such as back, also opens the settings page.
                mRemindAlertDialog.setOnKeyListener(new RemindAlertDialog.OnKeyListener()
                {
                    @Override
                    public boolean onKey(DialogInterface dialogInterface, int keyCode, int id, KeyEvent keyEvent)
                    {
                        SystemUtil.startAppDetailSettingActivity(mActivity);
                        return false;
                    }
                });
                mRemindAlertDialog.show();
            } else
            {
                if (mMapUtil == null)
                {
                    // Created on the first tick that needs it and reused on every later tick.
                    mMapUtil = new MapUtil();
                }
                mMapUtil.getLocation(new MapUtil.OnLocationListener()
                {
                    @Override
                    public void onLocation(String address, double latitude, double longitude)
                    {
                        SystemUtil.printlnInfo("address = " + address + "location = " + latitude + "," + longitude);
                        // Stored as "latitude,longitude", e.g. "31.2,121.5".
                        UserInfo.saveLocation(latitude + "," + longitude);
                        UserInfo.saveLocationAddress(address);
                        // The location is always saved, but the callback and the upload happen
                        // only when UserInfo.isLoad() is true.
                        if (UserInfo.isLoad())
                        {
                            if (mFirstLocation && mOnLocationListener != null)
                            {
                                mOnLocationListener.onFirstLocation();
                                mFirstLocation = false;
                            }
                            // A working user uploads both coordinates; otherwise the
                            // ant_upload_location_no request is sent with no parameters.
                            if (UserInfo.isWork())
                            {
                                MapController.this.sendMessage(R.array.ant_upload_location, new String[]{latitude + "", longitude + ""});
                            } else
                            {
                                MapController.this.sendMessage(R.array.ant_upload_location_no, new String[]{});
                            }
                        }
                    }
                });
            }
        }
    };
    private OnLocationListener mOnLocationListener;

    /**
     * 位置监听
     */
    public interface OnLocationListener
    {
        //首次拿到位置
        void onFirstLocation();
    }

    public MapController(YNCommonActivity activity)
    {
        super(activity);
    }

    public void setFirstLocation(boolean isFirst){
        mFirstLocation = isFirst;
    }

    public void setOnLocationListener(OnLocationListener listener)
    {
        mOnLocationListener = listener;
    }

    public void setRemind(boolean isRemind)
    {
        this.mIsRemind = isRemind;
    }

    public void sendLocation()
    {
        sendLocation(60000);
    }

    public void sendLocation(long time)
    {
        // Each call creates a new Timer and mTimer keeps only the newest one, so call stop()
        // before calling this again.
        mTimer = new Timer();
        TimerTask task = new TimerTask()
        {
            @Override
            public void run()
            {
                mHandler.sendEmptyMessage(0);
            }
        };
        // A delay of 0 makes the first check run at once; later checks run every time ms.
        mTimer.schedule(task, 0, time);
    }

    public void stop()
    {
        if (mTimer != null)
            mTimer.cancel();
    }

}
