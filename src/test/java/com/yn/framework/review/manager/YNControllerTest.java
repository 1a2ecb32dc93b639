/*
 * Exercises YNController against the test server. request() takes a lambda that gets success,
 * code, result and message, and the test waits until either arm fills mBack. The test logs in by
 * fetching a code, sending a wrong code, then the right one, and saves the returned token.
 * sendMessage then delivers answers to the onSuccess1 or onError1 methods of the Callbacks object
 * passed to the controller.
 */
package com.yn.framework.review.manager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.app.antmechanic.R;
import com.app.antmechanic.TestServer;
import com.yn.framework.data.JSON;
import com.yn.framework.data.UserSharePreferences;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import antserver.AntServer;

@RunWith(RobolectricTestRunner.class)
public class YNControllerTest {

    public static class Callbacks {
        String mUser;
        String mError;

        public void onSuccess1(String user) {
            mUser = user;
        }

        public void onError1(String error) {
            mError = error;
        }
    }

    private final String[] mBack = new String[2];

    private void request(int arrayId, String... values) {
        // Cleared so the wait below ends on this request's answer, not an earlier one.
        mBack[0] = mBack[1] = null;
        // On success the result is kept in slot 0; on failure the message is kept in slot 1.
        new YNController(null).request(arrayId, values, (success, code, result, msg) -> mBack[success ? 0 : 1] = success ? result : msg);
        TestServer.await(() -> mBack[0] != null || mBack[1] != null);
    }

    @Test
    public void valuesGoUnderTheArrayNamesAndAnswersReachTheNamedMethods() {
        AntServer server = TestServer.get();
        request(R.array.ant_http_login_code, "13800000001");
        String code = server.mCodes.get("13800000001");
        // Appending "9" makes the code wrong, so a non-empty failure message is expected.
        request(R.array.ant_http_login, "13800000001", code + "9");
        assertFalse(mBack[1].isEmpty());
        request(R.array.ant_http_login, "13800000001", code);
        JSON worker = new JSON(mBack[0]);
        // Saving the token makes later requests carry it, which the last recorded request shows.
        UserSharePreferences.saveToken(worker.getString("token"));

        Callbacks callbacks = new Callbacks();
        new YNController(callbacks).sendMessage(R.array.ant_get_user_1, worker.getString("id"));
        TestServer.await(() -> callbacks.mUser != null);
        assertEquals(worker.getString("id"), new JSON(callbacks.mUser).getString("id"));
        assertTrue(server.mRequests.get(server.mRequests.size() - 1).contains(worker.getString("token")));

        new YNController(callbacks).sendMessage(R.array.ant_get_user_1, "nobody");
        TestServer.await(() -> callbacks.mError != null);
        // An unknown id reaches onError1 with the server's message.
        assertEquals("用户不存在", callbacks.mError);
    }
}
