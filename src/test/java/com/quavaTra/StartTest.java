/*
 * Checks the first-run flow. WelcomActivity routes by the stored isGuide value, and SplashActivity
 * turns its two guide pages by itself, stores the flag and opens the home screen from its last
 * picture.
 */
package com.quavaTra;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.ViewGroup;

import com.quavaTra.activity.MainActivity;
import com.quavaTra.activity.SplashActivity;
import com.quavaTra.activity.WelcomActivity;
import com.torberen.R;

import org.junit.Test;

import java.time.Duration;

public class StartTest extends ShopTestBase {

    @Test
    public void firstStartShowsTheGuideAndLaterStartsGoHome() {
        WelcomActivity welcome = open(WelcomActivity.class);
        assertEquals(SplashActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());

        // app.dbCache keeps this value for the rest of the test, so the second WelcomActivity sees
        // it and goes home instead of to the guide.
        app.dbCache.putValue("isGuide", "true");
        welcome = open(WelcomActivity.class);
        assertEquals(MainActivity.class.getName(), nextStarted(welcome).getComponent().getClassName());
    }

    @Test
    public void guideTurnsToItsSecondPageWhichStoresIsGuideAndItsPictureOpensHome() {
        SplashActivity splash = open(SplashActivity.class);
        ViewPager pager = splash.findViewById(R.id.splash_viewPage);
        assertEquals(2, ((ViewGroup) splash.findViewById(R.id.splash_pageIndicator)).getChildCount());
        assertEquals(0, pager.getCurrentItem());
        // Boolean.valueOf gives false for a missing (null) value too, so this holds whether the
        // key is absent or false.
        assertFalse(Boolean.valueOf(app.dbCache.getValue("isGuide")));

        // Three seconds of main-looper time let the pager's timed turn to its second page run;
        // storing isGuide happens with that turn.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertEquals(1, pager.getCurrentItem());
        assertEquals("true", app.dbCache.getValue("isGuide"));

        // The pager's last child is taken as the second page's view.
        pager.getChildAt(pager.getChildCount() - 1).findViewById(R.id.splash_itme_img).performClick();
        assertEquals(MainActivity.class.getName(), nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing());
    }
}
