/*
 * Tests the login page, which each test opens fresh with PHONE typed. A seven-digit number is
 * refused with a toast and no code is stored for it. With a valid number the code request first
 * shows the terms box; no code exists until the protocol page comes back with agree set to true.
 * The login button is enabled once a code is typed; a wrong code gets a toast and saves no token,
 * and the right one finishes the page, saves the mobile and a token the server knows, and starts
 * MainActivity. There each of the four tab buttons must show its fragment in R.id.content.
 */
package com.app.antmechanic.activity.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.EditText;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.TestServer;
import com.app.antmechanic.activity.home.MainActivity;
import com.app.antmechanic.fragment.home.CalendarFragment;
import com.app.antmechanic.fragment.home.GrabSingleFragment;
import com.app.antmechanic.fragment.home.NeedDealReplyMainFragment;
import com.app.antmechanic.fragment.home.OwnFragment;
import com.app.antmechanic.util.data.UserInfo;
import com.yn.framework.data.UserSharePreferences;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import antserver.AntServer;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

    private static final String PHONE = "13912345678";
    private AntServer mServer;
    private LoginActivity mActivity;

    /**
     * Runs before each test, so each has its own server handle and a new LoginActivity with PHONE
     * in the phone field.
     */
    @Before
    public void open() {
        mServer = TestServer.get();
        mActivity = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(R.id.phone, PHONE);
    }

    private void type(int id, String text) {
        ((EditText) mActivity.findViewById(id)).setText(text);
    }

    /**
     * idle runs only what is already posted on the main looper; answers that come back from
     * request threads are waited for with TestServer.await.
     */
    private void click(int id) {
        mActivity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Returns the first visible fragment held in R.id.content, or null when none is, which makes
     * the isInstance check below fail.
     */
    private static Fragment visibleTab(MainActivity home) {
        for (Fragment fragment : home.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible() && fragment.getId() == R.id.content) {
                return fragment;
            }
        }
        return null;
    }

    @Test
    public void aPhoneThatIsNotANumberIsRefused() {
        type(R.id.phone, "1391234");
        click(R.id.getCode);
        assertEquals("请输入正常的手机号码", ShadowToast.getTextOfLatestToast());
        // Codes are stored under the phone number itself, as the next test reads them with
        // mCodes.get(PHONE).
        assertNull(mServer.mCodes.get("1391234"));
    }

    @Test
    public void logInWithTheSmsCodeAfterAgreeingToTheTerms() {
        click(R.id.getCode);
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue(((TextView) terms.findViewById(R.id.msg)).getText().toString().contains("《蚂蚁技工服务协议》"));
        // Before the terms are agreed to, no code has been requested.
        assertNull(mServer.mCodes.get(PHONE));
        // The left button starts ProtocolDetailActivity for a result, read next.
        terms.findViewById(R.id.leftButton).performClick();
        Intent protocol = shadowOf(mActivity).getNextStartedActivityForResult().intent;
        assertEquals(ProtocolDetailActivity.class.getName(), protocol.getComponent().getClassName());
        // The protocol page's answer is given by hand, with agree set to true; the code request is
        // only sent after it.
        shadowOf(mActivity).receiveResult(protocol, Activity.RESULT_OK, new Intent().putExtra("agree", true));
        TestServer.await(() -> mServer.mCodes.get(PHONE) != null);

        assertFalse(mActivity.findViewById(R.id.login).isEnabled());
        // One typed character is enough to enable login; this code is expected to be refused.
        type(R.id.pwd, "0");
        assertTrue(mActivity.findViewById(R.id.login).isEnabled());
        click(R.id.login);
        TestServer.await(() -> "验证码错误，请重新输入".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("", UserSharePreferences.getToken());

        type(R.id.pwd, mServer.mCodes.get(PHONE));
        click(R.id.login);
        // A successful login finishes the page, so await polls until then.
        TestServer.await(() -> mActivity.isFinishing());
        assertEquals(PHONE, UserInfo.getMobile());
        assertTrue(mServer.mTokens.containsKey(UserSharePreferences.getToken()));
        Intent main = shadowOf(mActivity).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());

        MainActivity home = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertNotNull(home.findViewById(R.id.grabSingle));
        // tabs and buttons are paired by index: clicking buttons[i] must show a fragment of class
        // tabs[i].
        Class<?>[] tabs = {GrabSingleFragment.class, NeedDealReplyMainFragment.class, CalendarFragment.class, OwnFragment.class};
        int[] buttons = {R.id.grabSingle, R.id.needDealAndReply, R.id.calendar, R.id.own};
        for (int i = 0; i < tabs.length; i++) {
            home.findViewById(buttons[i]).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(tabs[i].isInstance(visibleTab(home)));
        }
        TestServer.await(() -> ((TextView) home.findViewById(R.id.amount)).getText().length() > 0); // the 我的 tab's answer lands in this test
    }
}
