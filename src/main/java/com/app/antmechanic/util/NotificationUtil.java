/*
 * Posts, cancels and clears system notifications through the NotificationManager obtained from the
 * global context. showNotification chooses the tap target, builds a PendingIntent keyed by the
 * notification id, and posts the notification with the app logo, vibration, lights and sound.
 * Posting again with the same id replaces the earlier notification.
 */
package com.app.antmechanic.util;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.support.v4.app.NotificationCompat;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.home.MainActivity;
import com.app.antmechanic.activity.order.OrderDetailActivity;
import com.yn.framework.system.ContextManager;
import com.yn.framework.system.StringUtil;

public class NotificationUtil {

    private NotificationManager mNotificationManager;
    public static final int NOTIFICATION_MONEY = 1001;
    /**
     * Not final; SocketController passes it for every type-0 message, so those all share one slot.
     */
    public static int NOTIFICATION_OTHER = 1002;
    public static final String NOTIFICATION_ID = "notification_id";
    public static final String NOTIFICATION_CHATID = "notification_chatid";
    public static String CHAT_ID = "";

    /**
     * A null activity sends the tap to MainActivity, or to OrderDetailActivity when orderId is
     * set, and in that case the parsed order id also becomes the notification id. Example: (1001,
     * t, c, null, "42") opens OrderDetailActivity under id 42. A non-null activity keeps the id
     * passed in.
     */
    public static void showNotification(int id, String title, String content, Class activity, String orderId) {
        NotificationManager manager = (NotificationManager) ContextManager.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        Bitmap icon = BitmapFactory.decodeResource(ContextManager.getContext().getResources(),
                R.drawable.ant_s_logo);
        Intent intent = null;
        Class nextActivity = activity;
        if (nextActivity == null) {
            nextActivity = MainActivity.class;
            if (!StringUtil.isEmpty(orderId)) {
                nextActivity = OrderDetailActivity.class;
                // Keying on the order id gives each order its own notification and its own
                // PendingIntent slot.
                id = StringUtil.parseInt(orderId);
            }
        }
        intent = new Intent(ContextManager.getContext(), nextActivity);
        // The order id is stored under both "orderId" and "id" extras, even when it is empty.
        intent.putExtra("orderId", orderId);
        intent.putExtra("id", orderId);
        // SINGLE_TOP with CLEAR_TOP reuses an existing instance of the target and removes the
        // activities above it, rather than stacking a new copy.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // The request code equals the notification id, so intents for different ids stay distinct.
        // FLAG_UPDATE_CURRENT makes a repeated id carry the newest extras.
        PendingIntent pendingIntent = PendingIntent.getActivity(ContextManager.getContext(), id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        Notification builder = new NotificationCompat.Builder(ContextManager.getContext())
                .setContentTitle(title)
                .setTicker(title)
                .setContentText(content)
                .setContentIntent(pendingIntent)
                .setAutoCancel(true)
                .setLights(0x00FF00, 500, 500)
                .setSmallIcon(R.drawable.ant_s_logo)
                .setLargeIcon(icon)
                .build();
        // defaults is a bit mask; each following line ORs in one more flag instead of overwriting
        // the previous ones.
        builder.defaults = Notification.DEFAULT_VIBRATE;
        builder.defaults |= Notification.DEFAULT_LIGHTS;
        builder.defaults |= Notification.DEFAULT_SOUND;
        manager.notify(id, builder);
    }

    public static void cancelNotification(int id) {
        NotificationManager manager = (NotificationManager) ContextManager.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancel(id);
    }

    public static void cancelAllNotification() {
        NotificationManager manager = (NotificationManager) ContextManager.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
        manager.cancelAll();
    }
}
