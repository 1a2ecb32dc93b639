/*
 * Checks a password change from the settings page. ChangePwdActivity answers with a toast until
 * both a new password and the SMS code are entered. It then stores the MD5 of the new password on
 * the server, drops the used code and shows a box whose left button returns to the login with the
 * token cleared.
 */
package com.app.antmechanic.activity.setting;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.TestServer;
import com.app.antmechanic.activity.login.LoginActivity;
import com.yn.framework.data.UserSharePreferences;
import com.yn.framework.file.MD5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import antserver.AntServer;

@RunWith(RobolectricTestRunner.class)
public class ChangePwdActivityTest {

    /**
     * Taps a view, runs the main looper's pending work and returns the next started intent, which
     * is how each screen is built from the one before; the intent is null when the tap starts
     * nothing.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void changeThePasswordFromTheSettingsWithTheSmsCode() {
        AntServer server = TestServer.login();
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        ChangePwdActivity change = Robolectric.buildActivity(ChangePwdActivity.class, click(setting, R.id.changePwd)).setup().get();
        // An empty form is refused first for the password, then, once the password is set, for the
        // code.
        click(change, R.id.ok);
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        ((EditText) change.findViewById(R.id.newPwd)).setText("new456");
        click(change, R.id.ok);
        assertEquals("请填写验证码", ShadowToast.getTextOfLatestToast());

        // The server keeps reset codes under "reset " plus the worker's mobile, so the test can
        // read the code the app asked for.
        String key = "reset " + AntServer.str(server.worker(TestServer.WORKER), "mobile");
        click(change, R.id.getCode);
        TestServer.await(() -> server.mCodes.containsKey(key));
        ((EditText) change.findViewById(R.id.code)).setText(server.mCodes.get(key));
        click(change, R.id.ok);
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.msg) != null
                && "密码修改成功，请重新登录".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg)).getText().toString())); // other boxes may come first
        Dialog box = ShadowDialog.getLatestDialog();
        assertEquals("密码修改成功，请重新登录", ((TextView) box.findViewById(R.id.msg)).getText().toString());
        // The server holds the MD5 of the new password, and the code is removed, so it cannot be
        // used twice.
        assertEquals(MD5Util.md5("new456"), AntServer.str(server.worker(TestServer.WORKER), "password"));
        assertNull(server.mCodes.get(key));
        box.findViewById(R.id.leftButton).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(change).getNextStartedActivity().getComponent().getClassName());
        // Leaving through the box clears the saved token before the login opens.
        assertEquals("", UserSharePreferences.getToken());
    }
}
