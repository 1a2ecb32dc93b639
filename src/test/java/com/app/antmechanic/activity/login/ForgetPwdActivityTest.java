/*
 * Resets a password from the login page. A code is requested for MOBILE and the test waits until
 * the server holds one under "reset " plus the mobile. A wrong code is tried first and the reset
 * step answers with the 验证码错误 toast. The right code then carries MOBILE into ForgetPwd1Activity,
 * where a new password is sent; the server's worker 1001 must then hold its MD5. The success box's
 * left button starts LoginActivity, which resolves as singleTask, and the saved mobile is MOBILE.
 */
package com.app.antmechanic.activity.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.TestServer;
import com.app.antmechanic.util.data.UserInfo;
import com.yn.framework.file.MD5Util;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import antserver.AntServer;

@RunWith(RobolectricTestRunner.class)
public class ForgetPwdActivityTest {

    private static final String MOBILE = "13800138000";

    /**
     * Idles the main looper so posted work runs, then returns the next started intent, or null if
     * the click started none.
     */
    private static Intent click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(activity).getNextStartedActivity();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    @Test
    public void resetThePasswordWithTheSmsCodeFromTheLoginPage() {
        AntServer server = TestServer.get();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        Intent intent = click(login, R.id.forgetPwd);
        ForgetPwdActivity forget = Robolectric.buildActivity(ForgetPwdActivity.class, intent).setup().get();
        type(forget, R.id.mobile, MOBILE);
        click(forget, R.id.getCode);
        TestServer.await(() -> server.mCodes.containsKey("reset " + MOBILE));
        String code = server.mCodes.get("reset " + MOBILE);
        // The wrong code is picked to differ from the real one: a real "0000" gives "1111",
        // anything else gives "0000".
        type(forget, R.id.code, code.equals("0000") ? "1111" : "0000");
        // The first page does not refuse the wrong code: next still starts step two, and the error
        // only comes once the new password is sent.
        ForgetPwd1Activity wrong = Robolectric.buildActivity(ForgetPwd1Activity.class, click(forget, R.id.next)).setup().get();
        // On this page the new password goes in the field whose id is mobile.
        type(wrong, R.id.mobile, "abc123");
        click(wrong, R.id.ok);
        TestServer.await(() -> "验证码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));

        // The first page is still open, so the right code is typed there and next pressed again.
        type(forget, R.id.code, code);
        intent = click(forget, R.id.next);
        assertEquals(MOBILE, intent.getStringExtra("mobile"));
        ForgetPwd1Activity reset = Robolectric.buildActivity(ForgetPwd1Activity.class, intent).setup().get();
        type(reset, R.id.mobile, "abc123");
        click(reset, R.id.ok);
        // getLatestDialog may be null or lack a msg view while the answer is pending, hence the
        // checks before reading its text.
        TestServer.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.msg) != null
                && "密码修改成功，请重新登录".equals(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.msg)).getText().toString())); // other boxes may come first
        Dialog box = ShadowDialog.getLatestDialog();
        assertEquals("密码修改成功，请重新登录", ((TextView) box.findViewById(R.id.msg)).getText().toString());
        // The server keeps the MD5 of the typed password, not the password itself.
        assertEquals(MD5Util.md5("abc123"), AntServer.str(server.worker(TestServer.WORKER), "password"));
        box.findViewById(R.id.leftButton).performClick();
        // The left button is read as the one that leads back to login.
        Intent back = shadowOf(reset).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), back.getComponent().getClassName());
        // the open login page comes back, the reset pages above it closed: the task holds one login page
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, reset.getPackageManager().resolveActivity(back, 0).activityInfo.launchMode);
        // After the reset the locally saved mobile is the one used for it.
        assertEquals(MOBILE, UserInfo.getMobile());
    }
}
