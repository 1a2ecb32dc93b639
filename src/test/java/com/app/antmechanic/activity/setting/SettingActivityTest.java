/*
 * Covers two actions on the settings page. In the first test the voice switch is turned off, and
 * the logout box is confirmed. That finishes the page, clears the push alias and the token, and
 * leads through LogoActivity to the login. In the second test the log upload first reports that
 * there is no file. After a crash.txt is written, it zips and stores that file on the server,
 * records its URL for the worker and deletes the local copy.
 */
package com.app.antmechanic.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.Switch;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.TestServer;
import com.app.antmechanic.activity.login.LoginActivity;
import com.app.antmechanic.activity.logo.LogoActivity;
import com.app.antmechanic.socket.SocketController;
import com.app.antmechanic.util.data.PersonUserInfo;
import com.app.antmechanic.util.data.UserInfo;
import com.google.gson.JsonArray;
import com.igexin.sdk.PushManager;
import com.yn.framework.data.UserSharePreferences;
import com.yn.framework.system.SystemUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.zip.ZipInputStream;

import antserver.AntServer;

@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {

    @Test
    public void turnTheVoiceOffThenLogOutBackToTheLogin() {
        TestServer.login();
        UserInfo.setFirstUse(); // not the first start: the guide was seen
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        SocketController.getSocketController().register(setting, TestServer.WORKER); // as the main screen does
        // The version label is "V" plus the project version.
        assertEquals("V" + SystemUtil.getProjectVersion(), ((TextView) setting.findViewById(R.id.version)).getText().toString());
        Switch voice = setting.findViewById(R.id.offSwitch);
        assertTrue(voice.isChecked());
        // One tap turns voice off in PersonUserInfo and sets the label to 关闭.
        voice.performClick();
        assertFalse(PersonUserInfo.isVoiceStatus());
        assertEquals("关闭", ((TextView) setting.findViewById(R.id.offOPen)).getText().toString());

        setting.findViewById(R.id.loginOut).performClick();
        Dialog box = ShadowDialog.getLatestDialog();
        assertEquals("是否退出当前账号", ((TextView) box.findViewById(R.id.msg)).getText().toString());
        // The right button confirms the logout.
        box.findViewById(R.id.rightButton).performClick();
        assertTrue(setting.isFinishing());
        assertNull(PushManager.getInstance().mAlias);
        assertEquals("", UserSharePreferences.getToken());
        Intent logo = shadowOf(setting).getNextStartedActivity();
        assertEquals(LogoActivity.class.getName(), logo.getComponent().getClassName());
        LogoActivity next = Robolectric.buildActivity(LogoActivity.class, logo).setup().get();
        // Two seconds of main-looper time let LogoActivity move on; with the guide marked seen and
        // no token, it starts the login.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertEquals(LoginActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void uploadTheLogsThroughQiniu() throws IOException {
        AntServer server = TestServer.login();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        setting.findViewById(R.id.uploadLog).performClick();
        // With no log file yet, the upload only shows a toast.
        assertEquals("没有可以上传log文件", ShadowToast.getTextOfLatestToast());
        File log = new File(SystemUtil.getSDCardPath() + "/log", "crash.txt");
        log.getParentFile().mkdirs();
        Files.write(log.toPath(), "java.lang.NullPointerException".getBytes());
        setting.findViewById(R.id.uploadLog).performClick();
        TestServer.await(() -> "上传成功".equals(ShadowToast.getTextOfLatestToast()));
        JsonArray logs = server.worker(TestServer.WORKER).getAsJsonArray("error_logs");
        String url = logs.get(logs.size() - 1).getAsString();
        // The recorded URL's last path segment is the key of the stored bytes, which are a zip
        // whose first entry is crash.txt.
        try (ZipInputStream zip = new ZipInputStream(new ByteArrayInputStream(server.mFiles.get(url.substring(url.lastIndexOf('/') + 1))))) {
            assertEquals("crash.txt", zip.getNextEntry().getName());
        }
        // The local log is removed once the upload succeeds.
        assertFalse(log.exists());
    }
}
