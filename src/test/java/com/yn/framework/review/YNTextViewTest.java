/*
 * Checks the request protocol of YNTextView. button() binds a view to the login-code request and
 * attaches a listener that supplies the dialog text and the phone value. That listener records
 * success data in mBack[0] and failure data in mBack[1]. Each click is followed by idling the main
 * looper, so the confirm dialog exists before its left or right button is pressed. The server's
 * mCodes map shows whether a code was actually sent.
 */
package com.yn.framework.review;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.TestServer;
import com.yn.framework.activity.YNCommonActivity;
import com.yn.framework.review.manager.OnYNBackListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

import antserver.AntServer;

/** The request protocol of a YN button: confirm first, send on the right button, failures to onHttpFail. */
@RunWith(RobolectricTestRunner.class)
public class YNTextViewTest {

    /**
     * Index 0 holds onHttpSuccess data and index 1 holds onHttpFail data, both as text; null means
     * not called.
     */
    private final String[] mBack = new String[2];

    private YNTextView button(final String phone) {
        YNTextView button = new YNTextView(Robolectric.buildActivity(YNCommonActivity.class).setup().get());
        button.setHttpId(R.array.ant_http_login_code);
        button.setOnClick(1);
        button.setOnBackListener(new OnYNBackListener() {
            @Override
            public Object[] getTitleAndMsgValue() {
                // The second entry is the text shown in R.id.msg; the first is left empty.
                return new String[]{"", "发送验证码到" + phone + "？"};
            }

            @Override
            public String[] getHttpValue() {
                // Request values, in the order the request's field names expect.
                return new String[]{phone};
            }

            @Override
            public void onHttpSuccess(View view, int what, Object data) {
                mBack[0] = String.valueOf(data);
            }

            @Override
            public void onHttpFail(View view, int code, Object data) {
                mBack[1] = String.valueOf(data);
            }
        });
        return button;
    }

    private Dialog clickAndGetBox(YNTextView button) {
        button.performClick();
        // Idling runs the posted work, so the dialog is showing before getLatestDialog is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void confirmsFirstAndSendsOnlyOnTheRightButton() {
        AntServer server = TestServer.get();
        YNTextView button = button("13700000002");
        Dialog box = clickAndGetBox(button);
        assertEquals("发送验证码到13700000002？", ((TextView) box.findViewById(R.id.msg)).getText().toString());
        box.findViewById(R.id.leftButton).performClick();
        assertTrue(!box.isShowing());
        // The left button only dismisses: no code was stored for the phone.
        assertNull(server.mCodes.get("13700000002"));
        // Each click opens a fresh dialog; this time the right button sends.
        clickAndGetBox(button).findViewById(R.id.rightButton).performClick();
        TestServer.await(() -> mBack[0] != null);
        assertTrue(server.mCodes.containsKey("13700000002"));
    }

    @Test
    public void aRefusalReachesOnHttpFailWithTheServersMessage() {
        TestServer.get();
        // The server refuses "12", and its message arrives as onHttpFail's data.
        clickAndGetBox(button("12")).findViewById(R.id.rightButton).performClick();
        TestServer.await(() -> mBack[1] != null);
        assertEquals("请输入正确的手机号码", mBack[1]);
        // A refused request never reaches onHttpSuccess.
        assertNull(mBack[0]);
    }
}
