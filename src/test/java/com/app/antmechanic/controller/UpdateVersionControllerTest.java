/*
 * Checks the version prompt that LoginActivity raises after its app/version request, by setting
 * the server's ver_code before the page opens. updateBox opens the login page, waits for that
 * request, and returns the dialog holding titleVersion, or null when none is shown. The @After
 * hook puts ver_code back to 57, because the server state is shared with the other tests.
 */
package com.app.antmechanic.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.app.antmechanic.R;
import com.app.antmechanic.TestServer;
import com.app.antmechanic.activity.login.LoginActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import antserver.AntServer;

/** The update check that the login page runs. */
@RunWith(RobolectricTestRunner.class)
public class UpdateVersionControllerTest {

    private LoginActivity mLogin;

    /** The box of the version the stand-in gives (the seed's is the app's own, 57). */
    private Dialog updateBox() {
        AntServer server = TestServer.get();
        // The code is read before the page starts, so that the wait knows whether a box is
        // expected.
        int verCode = server.mVersion.get("ver_code").getAsInt();
        mLogin = Robolectric.buildActivity(LoginActivity.class).setup().get();
        long answered = System.currentTimeMillis() + 500;
        // With the same version, no box ever appears, so the wait needs both the request and 500
        // ms past start; a newer version ends the wait as soon as the box shows.
        TestServer.await(() -> server.mRequests.stream().anyMatch(r -> r.contains("app/version"))
                && System.currentTimeMillis() > answered && (verCode == 57 || ShadowDialog.getShownDialogs().stream().anyMatch(d -> d.findViewById(R.id.titleVersion) != null)));
        // The box is picked out by titleVersion, because other dialogs may also have been shown.
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            if (dialog.findViewById(R.id.titleVersion) != null) {
                return dialog;
            }
        }
        return null;
    }

    /** Back to the app's own version, as the seed gives it: the other tests start the app without an update. */
    @After
    public void sameVersion() {
        TestServer.get().mVersion.addProperty("ver_code", 57);
    }

    @Test
    public void aNewerVersionIsOfferedAndItsDownloadHandedToTheInstaller() {
        // Any ver_code above 57 should trigger the offer; 58 is the smallest.
        TestServer.get().mVersion.addProperty("ver_code", 58);
        Dialog box = updateBox();
        assertEquals("发现新版本(v3.5.0)", ((TextView) box.findViewById(R.id.titleVersion)).getText().toString());
        box.findViewById(R.id.button).performClick();
        // The install intent appears only after the download, so the test waits for an ACTION_VIEW
        // intent.
        TestServer.await(() -> shadowOf(mLogin).peekNextStartedActivity() != null
                && Intent.ACTION_VIEW.equals(shadowOf(mLogin).peekNextStartedActivity().getAction()));
        Intent install = shadowOf(mLogin).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The handed file must be exactly 20480 bytes long.
        assertEquals(20480, new File(install.getData().getPath()).length());
    }

    @Test
    public void theSameVersionShowsNothing() {
        assertNull(updateBox());
    }
}
