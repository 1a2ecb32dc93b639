/*
 * Single shared controller that starts the igexin push SDK, binds or unbinds the user id as an
 * alias, and turns incoming push text into UI actions. dealInfo skips repeated text, parses the
 * JSON into a SocketModel, then posts the dispatch to the main thread. That dispatch only acts
 * while MainActivity.instance is set.
 */
package com.app.antmechanic.socket;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.home.MainActivity;
import com.app.antmechanic.model.SocketModel;
import com.app.antmechanic.util.NotificationUtil;
import com.igexin.sdk.PushManager;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.data.MyGson;
import com.yn.framework.system.ContextManager;
import com.yn.framework.system.StringUtil;
import com.yn.framework.system.SystemUtil;
import com.yn.framework.system.TimeUtil;

import java.util.HashSet;

public class SocketController {

    /**
     * Bound to the main looper, so the dispatch touches activities and notifications on the UI
     * thread even when dealInfo is called from the push service.
     */
    private Handler mHandler;
    /**
     * Class-name string constant used as the monitor for the lazy creation below.
     */
    private final static String SYNCHRONIZED = "com.app.antmechanic.socket.SocketController";
    private boolean mIsLoad = false;
    private static SocketController SOCKET_CONTROLLER;
    private TimeUtil mTimeUtil = new TimeUtil();
    /**
     * Texts seen since the last reset; the else branch below empties it, so it only ever holds one
     * recent run of messages.
     */
    private HashSet<String> mHistoryData = new HashSet<>();

    private SocketController() {
        mHandler = new Handler(Looper.getMainLooper());
    }

    /**
     * Double-checked lazy creation. AntApplication.onCreate calls this early, so the instance
     * exists before push callbacks arrive.
     */
    public static SocketController getSocketController() {
        if (SOCKET_CONTROLLER == null) {
            synchronized (SYNCHRONIZED) {
                if (SOCKET_CONTROLLER == null) {
                    SOCKET_CONTROLLER = new SocketController();
                }
            }
        }
        return SOCKET_CONTROLLER;
    }

    /**
     * The activity argument is not used; both calls go through the application context. They
     * register AntPushService and AntIntentService with the SDK.
     */
    public void init(YNCommonActivity activity) {
        PushManager.getInstance().initialize(ContextManager.getContext(), AntPushService.class);
        PushManager.getInstance().registerPushIntentService(ContextManager.getContext(), AntIntentService.class);
    }

    public void register(YNCommonActivity activity, String userId) {
        PushManager.getInstance().bindAlias(ContextManager.getContext(), userId);
    }

    public void logout(Activity activity, String userId) {
        PushManager.getInstance().unBindAlias(ContextManager.getContext(), userId, true);
    }

    /**
     * While checkoutTime(500) returns true, text equal to any stored entry returns early. When it
     * returns false, the set is reset to hold just this text, and the text is handled. Example:
     * "A" arriving twice while the check passes is handled once.
     */
    public void dealInfo(final String info, final int from) {
        if (StringUtil.isEmpty(info)) return;
        // drop messages repeated within a short interval
        if (mTimeUtil.checkoutTime(500)) {
            for (String str : mHistoryData) {
                if (info.equals(str)) {
                    return;
                }
            }
            mHistoryData.add(info);
        } else {
            mHistoryData.clear();
            mHistoryData.add(info);
        }
        SystemUtil.printlnInfo("获取到推送消息%s", info);
        // Text that does not parse can leave model null; the posted task checks for that before
        // using it.
        final SocketModel model = new MyGson().fromJson(info, SocketModel.class);
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                // With no live MainActivity, every message is dropped, including plain type-0
                // notifications.
                if (MainActivity.instance == null || model == null) {
                    return;
                }
                // Types other than "0", "1" and "2" match no case, so no action is taken.
                switch (model.getType()) {
                    case "0":           //通知消息
                        // The tap target is NoticeClickManager, so the login check there runs
                        // first. The empty order id keeps the notification id at
                        // NOTIFICATION_OTHER, so each new type-0 message replaces the previous
                        // one.
                        NotificationUtil.showNotification(NotificationUtil.NOTIFICATION_OTHER, "通知", model.getContent(), NoticeClickManager.class, "");
                        break;
                    case "1":           //抢单推送
                        if (from == 0) {
                            MainActivity.instance.refreshGrabInfo();
                            // A sound is played only when the payload carries a non-empty sound
                            // field.
                            if (!StringUtil.isEmpty(model.getSound())) {
                                MainActivity.instance.play();
                            }
                        }
                        break;
                    case "2":           //订单推荐
                        // Order recommendations play the alert tone for any source value.
                        MainActivity.instance.play(R.raw.ant_new_order_alter);
                        MainActivity.instance.showRemind(model);
                        break;
                }
            }
        });
    }
}
