/*
 * Drives the app's launch path through the logo page. A first run leads to the guide, whose last
 * page opens login. Later runs open login, or the main screen once a token is saved. The shared
 * start helper builds the logo page, lets two seconds pass, checks that the page closed itself,
 * and returns the intent it started.
 */
package com.app.antmechanic.activity.logo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;

import com.app.antmechanic.R;
import com.app.antmechanic.activity.home.MainActivity;
import com.app.antmechanic.activity.login.LoginActivity;
import com.yn.framework.data.UserSharePreferences;
import com.yn.framework.view.YNViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

/** Starts the app from its launcher, as a user does (also the README's start command). */
@RunWith(RobolectricTestRunner.class)
public class LogoActivityTest {

    private Intent start() {
        LogoActivity logo = Robolectric.buildActivity(LogoActivity.class).setup().get();
        // Two seconds of main-looper time let the logo page's delayed step run, so the page has
        // finished and started its successor before the checks below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(logo.isFinishing());
        return shadowOf(logo).getNextStartedActivity();
    }

    @Test
    public void firstStartShowsTheGuideWhoseLastPageOpensLogin() {
        Intent guideIntent = start();
        assertEquals(GuideActivity.class.getName(), guideIntent.getComponent().getClassName());
        GuideActivity guide = Robolectric.buildActivity(GuideActivity.class, guideIntent).setup().get();
        YNViewPager pager = guide.findViewById(R.id.viewPager);
        assertEquals(5, pager.getAdapter().getCount());
        pager.setCurrentItem(4);
        shadowOf(Looper.getMainLooper()).idle();
        // instantiateItem on a page the pager has already set up returns that page's fragment,
        // whose view holds the start button of the last guide page.
        View start = ((Fragment) pager.getAdapter().instantiateItem(pager, 4)).getView().findViewById(R.id.start);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(guide).getNextStartedActivity().getComponent().getClassName());
        assertTrue(guide.isFinishing());
    }

    @Test
    public void laterStartsOpenLoginWithoutTokenAndMainWithOne() {
        // The first launch goes to the guide, so the second one takes the later-start path; saving
        // a token then turns the third launch from login into the main screen.
        start();
        assertEquals(LoginActivity.class.getName(), start().getComponent().getClassName());
        UserSharePreferences.saveToken("token");
        assertEquals(MainActivity.class.getName(), start().getComponent().getClassName());
    }
}
