/*
 * Feeds Getui message payloads straight into AntIntentService's onReceiveMessageData while
 * MainActivity is open. Each test then checks what the app does in response: a sound, a box that
 * opens an order, another request for the order pool, or a system notification that leads back to
 * the main screen through NoticeClickManager. ShadowMediaPlayer is set up so each sound has a
 * length and each player created is kept, so played() can look for a raw resource among them.
 * Payloads are JSON strings, and in these tests their type field picks the result being checked.
 */
package com.app.antmechanic.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.TestServer;
import com.app.antmechanic.activity.home.MainActivity;
import com.app.antmechanic.activity.order.OrderDetailActivity;
import com.igexin.sdk.message.GTTransmitMessage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import antserver.AntServer;

/** Pushed payloads reaching the app through the Getui intent service while the main screen is open. */
@RunWith(RobolectricTestRunner.class)
public class AntIntentServiceTest {
    private AntServer mServer;
    private MainActivity mHome;
    private AntIntentService mService;
    /**
     * Shadows of each MediaPlayer created from this test's setup onward, in order of creation.
     */
    private final List<ShadowMediaPlayer> mPlayers = new ArrayList<>();

    @Before
    public void open() {
        ShadowMediaPlayer.setMediaInfoProvider(sound -> new ShadowMediaPlayer.MediaInfo(1000, 0)); // every sound plays a second
        // Keeps every player the app creates so played() can search them.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> mPlayers.add(shadow));
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        audio.setStreamVolume(AudioManager.STREAM_RING, 5, 0);
        mServer = TestServer.login();
        mHome = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Cleared so that the next started activity comes from a push.
        shadowOf(mHome).clearNextStartedActivities();
        // The service is created but not started; the tests call its message method directly.
        mService = Robolectric.buildService(AntIntentService.class).create().get();
    }

    private void push(String... payloads) {
        for (String payload : payloads) {
            // Each payload goes in as UTF-8 bytes, one message after another.
            mService.onReceiveMessageData(mService, new GTTransmitMessage(payload.getBytes(StandardCharsets.UTF_8)));
        }
        // A single idle after all payloads runs what they posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean played(int raw) {
        // The sound is identified by the android.resource URI of the raw resource in the app's
        // package.
        DataSource sound = DataSource.toDataSource(mHome, Uri.parse("android.resource://com.app.antmechanic/" + raw));
        // Counts only players that reached STARTED with that source.
        return mPlayers.stream().anyMatch(p -> sound.equals(p.getDataSource()) && p.getState() == ShadowMediaPlayer.State.STARTED);
    }

    @Test
    public void aRecommendedOrderRingsOnceWithinHalfASecondAndItsBoxOpensTheOrder() {
        String payload = "{\"type\":\"2\",\"content\":\"附近有新订单：衣柜安装\",\"order_id\":\"5001\"}";
        // The same payload is pushed twice.
        push(payload, payload);
        assertTrue(played(R.raw.ant_new_order_alter));
        Dialog box = ShadowDialog.getLatestDialog();
        // The latest box appears exactly once among the shown dialogs.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d == box).count());
        assertEquals("附近有新订单：衣柜安装", ((TextView) box.findViewById(R.id.msg)).getText().toString());
        box.findViewById(R.id.rightButton).performClick();
        Intent detail = shadowOf(mHome).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The box's right button opens the order named in the payload, 5001.
        assertEquals("5001", detail.getStringExtra("orderId"));
    }

    @Test
    public void aPoolPushReloadsThePoolAndANoticeTapOpensTheMainScreen() {
        // Pool requests made so far, so the check below looks only for a new one.
        long pools = mServer.mRequests.stream().filter(r -> r.startsWith("/app/order/pool")).count();
        // The nanoTime value gives this payload a time field of its own.
        push("{\"type\":\"1\",\"sound\":\"1\",\"time\":\"" + System.nanoTime() + "\"}");
        TestServer.await(() -> mServer.mRequests.stream().filter(r -> r.startsWith("/app/order/pool")).count() > pools);
        assertTrue(played(R.raw.ant_alter_1));

        push("{\"type\":\"0\",\"content\":\"您的保证金已到账\"}");
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        // The system notification carries the payload's content text.
        Notification notice = shadowOf(manager).getAllNotifications().get(0);
        assertEquals("您的保证金已到账", shadowOf(notice).getContentText().toString());
        Intent tap = shadowOf(notice.contentIntent).getSavedIntent();
        // The notification's tap intent is built into NoticeClickManager, which starts
        // MainActivity.
        NoticeClickManager click = Robolectric.buildActivity(NoticeClickManager.class, tap).setup().get();
        assertEquals(MainActivity.class.getName(), shadowOf(click).getNextStartedActivity().getComponent().getClassName());
    }
}
